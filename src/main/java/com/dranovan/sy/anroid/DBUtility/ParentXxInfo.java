/*
 * Plain holder for one message shown to a parent: an int id, a name, an info text, the icon's URL
 * and the icon bytes; icondata is stored and returned as the same array, not copied.
 */
package com.dranovan.sy.anroid.DBUtility;

/**
 * 家长消息提醒: one of the newest messages that a parent received
 */
public class ParentXxInfo {

	private int id;
	private String name;
	private String info;
	private String iconurl;
	private byte[] icondata;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public byte[] getIcondata() {
		return icondata;
	}

	public void setIcondata(byte[] icondata) {
		this.icondata = icondata;
	}
}
