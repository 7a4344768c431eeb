/*
 * Holds one check result as a status code, a title and a message, each set and read through
 * accessors.
 */
package com.jalrelor.data.infos;

/**
 * 一键检修的一项: status 0 is abnormal, 1 normal.
 */
public class KeyOverhaulInfo {

	private int status;
	private String title;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
