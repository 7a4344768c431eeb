/*
 * Widget holder for a message row with two groups: the file attachment fields, and the header,
 * text and horn fields, which include a sender name.
 */
package com.jalrelor.libselfsrv.adapter.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class OtherMsgVo implements MsgVo{

	public TextView fileDownLoadTag;
	public ImageView fileIco;
	public TextView fileName;
	public TextView fileLen;
	
	public ImageView headImg;
	public TextView time;
	public TextView sendName;
	public TextView msgInfo;
	public ImageView horn;
	
}
