/*
 * Holds one list entry: a name, an id, a head id, a type, counts of received and urgent messages,
 * a time, the last message text and a byte sub-type. Its fields are reached either directly or
 * through getters and setters.
 */
package com.jalrelor.data.infos;

import java.io.Serializable;

public class Bean implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The string fields start as "" rather than null, so reading a fresh Bean never yields null
	 * unless a caller sets one.
	 */
	public String 			name = "";
	public String 			id = "";
	protected int 		headID;
	public int 			type;
	public int			receiveMsgNo;
	public String	  	time = "";
	public String		last_msg = "";
	public int 			urgencyMsgNo;   //紧急消息个数
	
	public byte msgSubType = 0;
 

	public int getUrgencyMsgNo() {
		return urgencyMsgNo;
	}

	public void setUrgencyMsgNo(int urgencyMsgNo) {
		this.urgencyMsgNo = urgencyMsgNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHeadID() {
		return headID;
	}

	public void setHeadID(int headID) {
		this.headID = headID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Adds one to the received count in place, with no upper bound; past Integer.MAX_VALUE the int
	 * wraps to a negative value.
	 */
	public void receiveMsgNoPP(){
		receiveMsgNo++;
	}
	
	public int getReceiveMsgNo() {
		return receiveMsgNo;
	}

	public void setReceiveMsgNo(int receiveMsgNo) {
		this.receiveMsgNo = receiveMsgNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLast_msg() {
		return last_msg;
	}

	public void setLast_msg(String last_msg) {
		this.last_msg = last_msg;
	}
	
	
	public byte getMsgSubType()
	{
		return msgSubType;
	}

	public void setMsgSubType(byte msgSubType)
	{
		this.msgSubType = msgSubType;
	}

	public Bean(){
		
	}
}
