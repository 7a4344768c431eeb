/*
 * Lists common questions as numbered rows, one string per row. The list is held by reference:
 * update replaces it and refreshes, while addItem and removeItem change it without refreshing. Row
 * views are cached in a Holder kept as the view tag and reused when the list recycles a row.
 */
package com.jalrelor.libselfsrv.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrelor.libselfsrv.activity.MResource;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemAdapter extends BaseAdapter
{

    private LayoutInflater inflater;

    /**
     * May be null after construction or update. getCount then reports 0 and getItem returns null.
     */
    private List<String> list = new ArrayList<String>();;

    private Activity activity;
    public CommonProblemAdapter(Activity activity, List<String> list)
    {
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
        this.activity = activity;

    }

    public void update(List<String> list)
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
    public String getItem(int position)
    {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    public void removeItem(String item){
    	// Removes the first equal string only, and no refresh follows.
    	if(list != null)
    		list.remove(item);
    }
    
    public void addItem(String item){
    	// Creates the list on the first add when it is null.
    	if(list == null)
    		list = new ArrayList<String>();
    	list.add(item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder vo;

        if (convertView == null)
        {
            vo = new Holder();

            convertView = inflater.inflate(MResource.getIdByName(activity, "layout","selfservicesdk_commonproblem_list_item" ), null);

            vo.num = (TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "num"));
            vo.question = (TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "question"));
            vo.answer = (TextView)convertView.findViewById(MResource.getIdByName(activity, "id", "answer"));

            convertView.setTag(vo);
        }
        else
        {
            vo = (Holder) convertView.getTag();
        }

        // Numbers are 1-based from the row position, so rows renumber after any removal. The
        // question text is the item string itself.
        vo.num.setText(String.valueOf(position + 1));
        vo.question.setText(getItem(position));
        
        // The listener only logs.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("CommonProAdapter", "Click Item");
			}
		});
        return convertView;
    }

    private class Holder
    {
        TextView num;
        TextView question;
        TextView answer;
    }

}
