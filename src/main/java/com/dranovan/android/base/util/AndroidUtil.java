package com.dranovan.android.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class AndroidUtil {

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Empty, never null, when the package info cannot be read.
			return "";
		}
	}

	public static boolean isHasSDCard() {
		// True only when mounted writable; read-only media count as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isHasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and no active network both mean offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** IMSI; null when there is none or the phone refuses it */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** the SIM's own phone number; null when there is none or the phone refuses it */
	public static String getLine1Number(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/** 运营商: 1 移动, 2 联通, 3 电信, 0 unknown (by the IMSI's network code) */
	public static String getMobileOperatorTypeByImsi(String imsi) {
		// Only the first five digits, country and network code, are compared; a null or shorter
		// IMSI gives 0.
		if (imsi == null) {
			return "0";
		}
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "1";
		}
		if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
			return "2";
		}
		if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
			return "3";
		}
		return "0";
	}
}
