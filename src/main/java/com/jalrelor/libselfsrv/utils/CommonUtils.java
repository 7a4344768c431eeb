/*
 * Static helpers for device and system details, SD card capacity text, time strings, XML escaping,
 * dp-to-pixel conversion and random numbers.
 */
package com.jalrelor.libselfsrv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.widget.ListView;

/**
 * 通用工具
 */
public class CommonUtils {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 设备号; null when the phone refuses it. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw SecurityException without phone-state permission; any
			// exception here gives null.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** {内核版本, 系统版本, 机型, 版本号} */
	public static String[] getVersion() {
		// The system property "os.version" holds the kernel version.
		return new String[] { System.getProperty("os.version"), Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY };
	}

	public static boolean isEmpty(String str) {
		// A string of only spaces counts as empty, the same as null.
		return str == null || str.trim().length() == 0;
	}

	public static String getTimeForHTTP() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	public static long getTimeMill() {
		return System.currentTimeMillis();
	}

	/** "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when it can't be read. */
	public static long getTimeInMillis(String time) {
		try {
			// The text must match TIME_FORMAT, as getTimeForHTTP writes it; null is not a
			// ParseException and is not caught here.
			return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static void makeTransparent(ListView listView) {
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
	}

	/** SD卡容量信息 */
	public static String getSDCardInfo() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "SD卡不可用";
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division gives whole megabytes: 1,572,864 bytes is 1 MB, not 1.5.
		long mb = 1024L * 1024L;
		return "总容量:" + stat.getTotalBytes() / mb + "MB, 可用:" + stat.getAvailableBytes() / mb + "MB";
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, which gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 转义XML字符 */
	public static String replaceXml(String str) {
		if (str == null) {
			return null;
		}
		// "&" is replaced first; otherwise the "&" in each entity just added would itself become
		// "&amp;".
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/** 还原XML转义字符 */
	public static String filterXml(String str) {
		if (str == null) {
			return null;
		}
		// "&amp;" is undone last, so "&amp;lt;" comes back as "&lt;" and not "<".
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	public static int createRandom() {
		// The result runs from 0 to Integer.MAX_VALUE - 1 and is never negative.
		return new Random().nextInt(Integer.MAX_VALUE);
	}
}
