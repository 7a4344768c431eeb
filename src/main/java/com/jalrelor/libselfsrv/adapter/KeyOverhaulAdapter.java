/*
 * Shows key-overhaul entries as rows with a status icon, a status word and a title; status 0 means
 * abnormal and any other value means normal. The list passed in is held by reference, and
 * removeItem, addItem, add and clear change it directly. Only add and clear call
 * notifyDataSetChanged, so after removeItem or addItem the caller has to trigger the redraw. Row
 * taps only write a debug log line.
 */
package com.jalrelor.libselfsrv.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelor.data.infos.KeyOverhaulInfo;
import com.jalrelor.libselfsrv.activity.MResource;

import java.util.ArrayList;

public class KeyOverhaulAdapter extends BaseAdapter {
    protected static final String TAG = KeyOverhaulAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private java.util.List<KeyOverhaulInfo> list;
    private Activity activity;

    public KeyOverhaulAdapter(Activity context, java.util.List<KeyOverhaulInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.activity = context;
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public KeyOverhaulInfo getItem(int position) {
        return this.list == null ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Removes the entries whose title is the given page name.
     */
    public void removeItem(String pageName) {
        if (this.list != null) {
            // Walking from the end keeps the indices of unchecked entries unchanged by a removal.
            // For titles A, B, A and pageName A: i=2 removes, i=1 keeps, i=0 removes, leaving B. A
            // null pageName throws at equals.
            for (int i = this.list.size() - 1; i >= 0; i--) {
                if (pageName.equals(this.list.get(i).getTitle())) {
                    this.list.remove(i);
                }
            }
        }
    }

    /**
     * Creates the backing list on first use when none was given; it does not redraw.
     */
    public void addItem(KeyOverhaulInfo pageName) {
        if (this.list == null) {
            this.list = new ArrayList<KeyOverhaulInfo>();
        }
        this.list.add(pageName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    MResource.getIdByName(activity, "layout", "selfservicesdk_keyoverhaul_list_item"), null);

            holder.head = (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "face"));
            holder.status = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "status"));
            holder.title = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "name"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        KeyOverhaulInfo item = getItem(position);
        // Status 0 selects the abnormal text, colour and icon; every other value, positive or
        // negative, counts as normal. Both branches set all three, so a recycled row never keeps
        // the previous entry's look.
        if (item.getStatus() == 0) {
            holder.status.setText("异常");
            holder.status.setTextColor(Color.parseColor("#fe8103"));
            holder.head.setImageResource(MResource.getIdByName(activity, "drawable", "selfserivcesdk_state_abnormal"));
        } else {
            holder.status.setText("正常");
            holder.status.setTextColor(Color.parseColor("#68ca33"));
            holder.head.setImageResource(MResource.getIdByName(activity, "drawable", "selfserivcesdk_state_normal"));
        }
        holder.title.setText(item.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "Click Item");
            }
        });

        return convertView;

    }

    /**
     * Skips an item already present by equals, but redraws either way.
     */
    public void add(KeyOverhaulInfo item) {
        if (!list.contains(item)) {
            list.add(item);
        }
        KeyOverhaulAdapter.this.notifyDataSetChanged();
    }

    /**
     * Inserts at position unless the item is already present. Position must lie between 0 and the
     * list size, or the list throws.
     */
    public void add(int position, KeyOverhaulInfo item) {
        if (!list.contains(item)) {
            list.add(position, item);
        }
        KeyOverhaulAdapter.this.notifyDataSetChanged();
    }

    /**
     * Empties the held list itself, so the caller's list object is emptied too.
     */
    public void clear() {
        list.clear();
        KeyOverhaulAdapter.this.notifyDataSetChanged();
    }

    private class Holder {
        ImageView head;
        TextView status;
        TextView title;
    }

}
