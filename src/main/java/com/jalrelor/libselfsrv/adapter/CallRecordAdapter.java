/*
 * Shows call records in a list, one row per CallRecordContentObj, with the phone number, a
 * labelled call duration and the call date. The list passed in is kept by reference. update swaps
 * it and refreshes, while addItem changes it without refreshing, so the caller has to call
 * notifyDataSetChanged afterwards. Each row keeps its looked-up child views in a Holder stored as
 * the view tag.
 */
package com.jalrelor.libselfsrv.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelor.data.infos.CallRecordContentObj;
import com.jalrelor.libselfsrv.activity.MResource;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CallRecordAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    /**
     * Replaced by the constructor argument, which may be null. getCount and getItem treat null as
     * an empty list.
     */
    private List<CallRecordContentObj> list = new ArrayList<CallRecordContentObj>();;

    private Activity activity;
    public CallRecordAdapter(Activity activity, List<CallRecordContentObj> list)
    {
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
        this.activity = activity;

    }

    public void update(List<CallRecordContentObj> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return null == list ? 0 : list.size();
    }

    @Override
    public CallRecordContentObj getItem(int position)
    {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    public void removeItem(String item){
    	if(list != null)
    		list.remove(item);
    }
    
    /**
     * Creates the list lazily when it is null, so adding works even after a null was passed to the
     * constructor or to update. No refresh is triggered here.
     */
    public void addItem(CallRecordContentObj item){
    	if(list == null){
    		list = new ArrayList<CallRecordContentObj>();
    	}
    	list.add(item);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder vo;
        
        if (convertView == null)
        {
            vo = new Holder();

            // The layout and view ids are resolved by name at runtime through MResource, not
            // through R constants.
            convertView = inflater.inflate(MResource.getIdByName(activity, "layout","selfservicesdk_callrecord_list_item" ), null);

            vo.head = (ImageView)convertView.findViewById(MResource.getIdByName(activity, "id", "icon1"));
            vo.num = (TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "num"));
            vo.time = (TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "time"));
            vo.date = (TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "date"));

            convertView.setTag(vo);
        }
        else
        {
            // A recycled row already carries its Holder, so the findViewById lookups run once per
            // inflated view.
            vo = (Holder) convertView.getTag();
        }

        
        vo.num.setText(list.get(position).getPhoneNumber());

        // The duration is shown as its raw value after a fixed label, with no unit conversion.
        vo.time.setText("通话时长 " + String.valueOf(list.get(position).getDuration()));

        // only the date part (yyyy/MM/dd) is shown
        long date = list.get(position).getDate();
        // getDate is treated as epoch milliseconds and formatted in the default time zone. The
        // first ten characters of this pattern are exactly yyyy/MM/dd, so substring(0, 10) drops
        // the time part.
        SimpleDateFormat format = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
        Date d1 = new Date(date);
        String date1 = format.format(d1).substring(0, 10);
        vo.date.setText(date1);

        // A fresh listener is set on every bind, and it only logs.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("CallRecordAdapter", "Click Item");
			}
		});
        return convertView;
    }

    private class Holder
    {
        ImageView head;
        TextView num;
        TextView time;
        TextView date;        
    
    }

}
