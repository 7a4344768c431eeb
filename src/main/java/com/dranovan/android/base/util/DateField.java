/*
 * Maps each constant to the java.util.Calendar field that DcDateUtils.add() shifts.
 */
package com.dranovan.android.base.util;

import java.util.Calendar;

/**
 * 日期字段
 */
public enum DateField {
	SECOND(Calendar.SECOND), HOUR(Calendar.HOUR_OF_DAY);

	final int calendarField;

	DateField(int calendarField) {
		this.calendarField = calendarField;
	}
}
