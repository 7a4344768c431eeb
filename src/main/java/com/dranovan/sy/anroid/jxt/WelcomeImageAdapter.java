/*
 * Adapter over a fixed array of eight drawable ids. Each position gives an ImageView stretched
 * with FIT_XY to fill the gallery, and getItem returns the drawable id itself.
 */
package com.dranovan.sy.anroid.jxt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 引导页图片: the eight guide pages, each filling the gallery.
 */
public class WelcomeImageAdapter extends BaseAdapter {

	private static final int[] PAGES = { R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3,
			R.drawable.welcome_4, R.drawable.welcome_5, R.drawable.welcome_6, R.drawable.welcome_7,
			R.drawable.welcome_8 };
	private final Context context;

	public WelcomeImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return PAGES.length;
	}

	public Object getItem(int position) {
		return PAGES[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. The resource, scale type and
		// layout params are set on every call, so a reused view shows the right page.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setImageResource(PAGES[position]);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}
}
