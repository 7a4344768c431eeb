/*
 * Plain holder of widget references for one friend row (face image, phone, name and sex texts, an
 * add layout), with no logic.
 */
package com.jalrelor.libselfsrv.adapter.vo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FriendVo {
	public ImageView face;
	public TextView phone;
	public TextView name;
	public TextView sex;
	public LinearLayout add;
}
