/*
 * An ImageView with only the Context constructor, so it can be made in code but not inflated from
 * XML.
 */
package com.jalrelor.libselfsrv.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 消息中的图片
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}
}
