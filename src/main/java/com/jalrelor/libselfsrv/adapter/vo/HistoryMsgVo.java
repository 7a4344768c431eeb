/*
 * Widget holder for one history message row; implementing MsgVo lets it share one reference type
 * with the other message holders.
 */
package com.jalrelor.libselfsrv.adapter.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class HistoryMsgVo implements MsgVo{
	public TextView sendTime;
	public TextView sender;
	public TextView txtMsgInfo;
	public ImageView horn;
}
