/*
 * Formats a millisecond time short for display, with Locale.CHINA patterns.
 */
package com.jalrelor.libselfsrv.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

	/** HH:mm for today, MM-dd HH:mm otherwise. */
	public static String getTimeShort(long time) {
		// Comparing yyyyMMdd strings tests the calendar day in the default time zone, not a
		// 24-hour span, so a time at 23:59 yesterday gets the MM-dd HH:mm form.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		boolean today = day.format(new Date(time)).equals(day.format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
