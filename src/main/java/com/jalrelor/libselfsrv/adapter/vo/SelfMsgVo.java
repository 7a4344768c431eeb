/*
 * Widget holder with the same file group as OtherMsgVo, but with a prompt image where OtherMsgVo
 * has a sender name text.
 */
package com.jalrelor.libselfsrv.adapter.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class SelfMsgVo implements MsgVo{

	public TextView fileDownLoadTag;
	public ImageView fileIco;
	public TextView fileName;
	public TextView fileLen;
	
	public ImageView prompt;
	public TextView time;
	public ImageView headImg;
	public TextView msgInfo;
	public ImageView horn;
}
