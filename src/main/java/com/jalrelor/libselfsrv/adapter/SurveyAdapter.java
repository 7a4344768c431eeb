/*
 * Lists survey entries as rows with a title and a validity line made of a fixed prefix and the
 * entry's validity-period text. update swaps in a new list and redraws, while removeItem and
 * addItem change the current list without redrawing. Rows are recycled through a Holder kept in
 * the view's tag, so getView looks up the title and date views only when it inflates a new row.
 */
package com.jalrelor.libselfsrv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrelor.http.entity.HSurveyQueryListInfo;
import com.jalrelor.libselfsrv.activity.MResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SurveyAdapter extends BaseAdapter {
    protected static final String TAG = SurveyAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private java.util.List<HSurveyQueryListInfo> list;
    private Activity activity;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public SurveyAdapter(Activity context, java.util.List<HSurveyQueryListInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.activity = context;

    }

    /**
     * Passing null makes getCount report zero rows.
     */
    public void update(java.util.List<HSurveyQueryListInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public HSurveyQueryListInfo getItem(int position) {
        // Returns null only when no list is set, and in that case getCount reports zero rows.
        return this.list == null ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Removes the surveys whose title is the given page name; it does not redraw.
     */
    public void removeItem(String pageName) {
        if (this.list != null) {
            // Removing from the end backward keeps the indices of unchecked entries stable.
            // Several surveys with the same title are all removed.
            for (int i = this.list.size() - 1; i >= 0; i--) {
                if (pageName.equals(this.list.get(i).getTitle())) {
                    this.list.remove(i);
                }
            }
        }
    }

    /**
     * Starts a list when none exists; the added survey appears only after the next redraw.
     */
    public void addItem(HSurveyQueryListInfo pageName) {
        if (this.list == null) {
            this.list = new ArrayList<HSurveyQueryListInfo>();
        }
        this.list.add(pageName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    MResource.getIdByName(activity, "layout", "selfservicesdk_survey_list_item"), null);

            holder.title = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "title"));
            holder.date = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "date"));

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final HSurveyQueryListInfo item = getItem(position);
        holder.title.setText(item.getTitle());
        // The period is shown as the entry gives it, after the fixed prefix and two spaces.
        holder.date.setText("有效日期至  " + item.getValidityPeriod());

        return convertView;

    }


    private class Holder {
        TextView title;
        TextView date;
        TextView num;

    }

}
