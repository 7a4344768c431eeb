/*
 * Plain holder for one message kind's summary: a name, an info text, the count xxnum and the time
 * xxtime as a string, each set and read through its accessor.
 */
package com.dranovan.sy.anroid.DBUtility;

/**
 * 消息汇总: the unread count and newest message of one kind
 */
public class Main2XxInfo {

	private String name;
	private String info;
	private int xxnum;
	private String xxtime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getXxnum() {
		return xxnum;
	}

	public void setXxnum(int xxnum) {
		this.xxnum = xxnum;
	}

	public String getXxtime() {
		return xxtime;
	}

	public void setXxtime(String xxtime) {
		this.xxtime = xxtime;
	}
}
