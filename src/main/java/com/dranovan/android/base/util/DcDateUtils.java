/*
 * add() shifts a date by a DateField amount through Calendar, which carries into larger fields:
 * HOUR by 25 moves the date one day and one hour.
 */
package com.dranovan.android.base.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DcDateUtils {

	public static Date now() {
		return new Date();
	}

	public static Date add(Date date, DateField field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field.calendarField, amount);
		return calendar.getTime();
	}
}
