/*
 * Declares callbacks for an incoming MessageInfo and for a MessageInfoReceipt, each answering with
 * a boolean.
 */
package com.jalrelor.custom.intent;

import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.data.trans.MessageInfoReceipt;

public interface ReceiveInfoListener
{
	/**
	 * 通知接收到聊天信息
	 */
	public boolean receive(MessageInfo info);
	
	/**
	 * 通知接收到回执
	 */
	public boolean receiveReceipt(MessageInfoReceipt receipt);
}
