/*
 * Orders users by comparing their sortKey strings. mood and sortKey start empty, so compareTo
 * throws NullPointerException only when a key was set to null.
 */
package com.jalrelor.data.infos;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo extends Bean implements Serializable, Comparable<UserInfo> {

	private static final long serialVersionUID = 1L;
	private String mood = "";
	private String sortKey = "";

	public String getMood() {
		return mood;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public int compareTo(UserInfo another) {
		return sortKey.compareTo(another.sortKey);
	}
}
