/*
 * Drives an expandable list of help questions, each with exactly one answer child. Three
 * caller-owned structures run in parallel by index: question gives the group titles, answer gives
 * the child text, and state tells whether a group's arrow is drawn as open. The adapter only reads
 * state, so whoever expands or collapses groups must update it and refresh the list for the arrow
 * to change. Answer rows are built in code each time.
 */
package com.jalrelor.libselfsrv.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrelor.libselfsrv.activity.MResource;

import java.util.ArrayList;

public class SelfServiceHelerAdapter extends BaseExpandableListAdapter {

    private ArrayList<String> question;
    private ArrayList<String> answer;
    /**
     * Indexed by group position, so it must be at least as long as question or getGroupView
     * throws.
     */
    private boolean[] state;

    private Activity activity;
    private LayoutInflater mInf;

    public SelfServiceHelerAdapter(Activity context, ArrayList<String> question,
                                   ArrayList<String> answer, boolean[] state) {
        mInf = LayoutInflater.from(context);
        this.question = question;
        this.answer = answer;
        this.activity = context;
        this.state = state;
    }

    @Override
    public int getGroupCount() {
        return question.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each question has one answer, stored at the same index in answer.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return question.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return answer.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View view;
        Holder holder;

        if (convertView == null) {
            view = mInf.inflate(
                    MResource.getIdByName(activity, "layout", "selfservicesdk_item_helper_question"), null);
            holder = new Holder();
            view.setTag(holder);

            holder.name = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_name"));
            holder.arrow = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "arrow"));
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        String text = question.get(groupPosition);
        // A null question skips both the title and the arrow, so a recycled row keeps whatever it
        // showed before.
        if (text != null) {
            holder.name.setText(text);
            boolean isOpen = state[groupPosition];
            // True selects the down-arrow drawable and false the up-arrow drawable.
            if (isOpen) {
                holder.arrow.setImageResource(MResource.getIdByName(activity, "drawable", "selfserivcesdk_arrow_down"));
            } else {
                holder.arrow.setImageResource(MResource.getIdByName(activity, "drawable", "selfserivcesdk_arrow_up"));
            }

        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInf.inflate(MResource.getIdByName(activity, "layout", "selfservicesdk_item_helper_answer"),
                    null);
        }

        // The returned child is a new TextView from getTextView on each call, filled with this
        // group's answer. childPosition plays no part because every group has one child.
        TextView tv = getTextView();
        tv.setText(answer.get(groupPosition));

        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class Holder {
        TextView name;
        ImageView arrow;
    }


    private TextView getTextView() {
        // Height starts at 100 and is then set to WRAP_CONTENT, so the row grows with the answer
        // text; the width also wraps.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 100);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        TextView text = new TextView(activity);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Padding is in pixels: 50 on the left, 24 on top, and none on the right or bottom.
        text.setPadding(50, 24, 0, 0);
        text.setTextColor(Color.parseColor("#666666"));
        return text;
    }
}
