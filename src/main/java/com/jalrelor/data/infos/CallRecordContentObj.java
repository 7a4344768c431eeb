/*
 * Holds one call-log entry in public fields; only phoneNumber, duration and date have getters.
 */
package com.jalrelor.data.infos;

/**
 * 通话记录
 */
public class CallRecordContentObj {

	public String name;
	public long date;
	public long duration;
	public int type;
	public String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public long getDuration() {
		return duration;
	}

	public long getDate() {
		return date;
	}
}
