/*
 * Grid adapter that shows one label per map in dataList, read from the "itemText" key, and marks
 * one chosen entry with a visible image and a different text colour. setSelectIndex records both
 * the index and that entry's label, which getITEMTEXT then returns. It does not notify the grid,
 * so the highlight changes only when cells are next redrawn. Until an index is set, selectIndex
 * stays -1 and position 0 is drawn as selected, while ITEMTEXT stays empty.
 */
package com.dranovan.android.base.carouselcontrols;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.sy.anroid.jxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 关注主题年级
 */
public class KnowledgeAttachCourseAdapter extends BaseAdapter {

	private LayoutInflater lf;
	private Context context;
	private ArrayList<HashMap<String, Object>> dataList;

	public KnowledgeAttachCourseAdapter(Context context,
			ArrayList<HashMap<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.lf = LayoutInflater.from(context);
	}

	/**
	 * Shared scratch field: getView reassigns it for every cell, so it only ever holds the last
	 * bound cell's holder.
	 */
	private ViewHolder viewHolder = null;

	private int selectIndex = -1;
	private String ITEMTEXT = "";
	
	public String getITEMTEXT() {
		return ITEMTEXT;
	}

	public void setITEMTEXT(String iTEMTEXT) {
		ITEMTEXT = iTEMTEXT;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		// The label is read before the index is stored, so an out-of-range index throws and leaves
		// both fields unchanged; a missing "itemText" key throws NullPointerException.
		setITEMTEXT(dataList.get(selectIndex).get("itemText").toString());
		this.selectIndex = selectIndex;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView item_imageView;
		TextView item_textview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = lf.inflate(R.layout.settingtopic_grid, null);
			viewHolder.item_textview = (TextView) convertView.findViewById(R.id.item_textview);
			viewHolder.item_imageView = (ImageView) convertView.findViewById(R.id.item_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Example: with selectIndex -1, cell 0 gets the image and highlight colour while cells 1
		// and up get GONE and the plain colour; every branch sets both because recycled views keep
		// the previous cell's state.
		if (this.getSelectIndex() == position) {
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
			viewHolder.item_textview.setTextColor(Color.parseColor("#2C8B27"));
		} else if (this.getSelectIndex() == -1 && position == 0) {
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
			viewHolder.item_textview.setTextColor(Color.parseColor("#2C8B27"));
		} else {
			viewHolder.item_imageView.setVisibility(View.GONE);
			viewHolder.item_textview.setTextColor(Color.parseColor("#646464"));
		}

		Map item = dataList.get(position);
		// The cast requires the itemText value to be a CharSequence such as a String.
		viewHolder.item_textview.setText((CharSequence) item.get("itemText"));
		
		return convertView;
	}

}
