/*
 * Widget holder with a single text view for a separator row.
 */
package com.jalrelor.libselfsrv.adapter.vo;

import android.widget.TextView;

public class SeparatorsMsgVo implements MsgVo {
	
	//Separator 过度 分割符
	public TextView textView;
}
