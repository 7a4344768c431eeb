/*
 * List adapter for entries keyed by "itemText" and "itemId" that marks one selected row with a
 * visible image and a different text colour, and can swap in a whole new list through changeData.
 * Selection state is selectIndex plus ITEMTEXT, the selected entry's label; while they are -1 and
 * empty, row 0 is drawn as selected. changeData replaces the list and selects its first entry, so
 * getITEMTEXT afterwards returns the new first label. Each row's text view carries its entry's
 * itemId as its tag.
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
 * 关注主题科目
 */
public class KnowledgeAttachGradeAdapter extends BaseAdapter {

	private LayoutInflater lf;
	private Context context;
	private ArrayList<HashMap<String, Object>> dataList;

	public KnowledgeAttachGradeAdapter(Context context,
			ArrayList<HashMap<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.lf = LayoutInflater.from(context);
	}
	
	private ViewsHolder viewHolder = null;
	
	/**
	 * Package-private, so same-package code can assign it directly without updating ITEMTEXT.
	 */
	int selectIndex = -1;
	String ITEMTEXT = "";
	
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
		// Reading the label first means an invalid index throws before selectIndex changes.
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
	
	/**
	 * 修改当前列表数据
	 * @param dataList
	 */
	public void changeData(ArrayList<HashMap<String, Object>>dataList){
		this.dataList = dataList;
		// An empty list makes setSelectIndex(0) throw IndexOutOfBoundsException after dataList has
		// already been replaced.
		setSelectIndex(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewsHolder();
			convertView = lf.inflate(R.layout.settingtopic_list, null);
			viewHolder.item_textview = (TextView) convertView.findViewById(R.id.item_textview);
			viewHolder.item_imageView = (ImageView) convertView.findViewById(R.id.item_imageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder =  (ViewsHolder) convertView.getTag();
		}
		// Every branch sets both visibility and colour because a recycled row keeps whatever its
		// previous position left.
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
		
		Map map = dataList.get(position);
		viewHolder.item_textview.setText((CharSequence) map.get("itemText"));
		// The tag is the raw itemId object, or null when the key is absent.
		viewHolder.item_textview.setTag(map.get("itemId"));

		return convertView;
	}
	
	/**
	 * Static holder with accessors; getView reads and writes its package-private fields directly.
	 */
	public static class ViewsHolder {
		
		public TextView getItem_textview() {
			return item_textview;
		}

		public void setItem_textview(TextView item_textview) {
			this.item_textview = item_textview;
		}

		public ImageView getItem_imageView() {
			return item_imageView;
		}

		public void setItem_imageView(ImageView item_imageView) {
			this.item_imageView = item_imageView;
		}

		ImageView item_imageView;
		TextView item_textview;
	}

}
