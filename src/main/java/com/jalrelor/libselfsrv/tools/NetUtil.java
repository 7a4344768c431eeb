/*
 * Answers connectivity questions through the system ConnectivityManager and manages one
 * PowerManager wake lock, all through a single instance that holds the Application. init must run
 * before getInstance, which otherwise returns null; LibSelfSrvSDKUtils.init makes that call.
 */
package com.jalrelor.libselfsrv.tools;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

public class NetUtil {
	private Application app;
	private static NetUtil instance;
	private NetUtil(Application app) {
		this.app = app;
	}
	public static NetUtil getInstance() {
		return instance;
	}
	public static void init(Application app) {
		instance = new NetUtil(app);
	}

	/**
	 * 网络状态检查
	 **/
	public boolean checkNetWorkStatus() {
		boolean result;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is true only when an active network exists and reports connected; with no
		// active network it is false.
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 用于判断手机是不是联网的
	 * */
	public boolean isWifiOrGprsConn() {
		// Wi-Fi or mobile being connected gives true; any exception, such as a null Wi-Fi
		// NetworkInfo, is printed and gives false.
		try {
			ConnectivityManager connManager = (ConnectivityManager) app
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State stateWiFi = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			boolean bIsGprs = false;
			NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(null != networkInfo){			
				NetworkInfo.State stateGPRS = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
					if (android.net.NetworkInfo.State.CONNECTED == stateGPRS) {
						bIsGprs = true;
					}
				}
			return android.net.NetworkInfo.State.CONNECTED == stateWiFi
					|| bIsGprs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private PowerManager.WakeLock mWakeLock;
	public void setWakeMode(Context context, int mode) {
		// The old lock is released and dropped, and the held state carries over: if it was held,
		// the new lock, built with the requested mode plus ON_AFTER_RELEASE, is acquired in its
		// place.
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, NetUtil.class.getName());
		// Not reference counted, so one release frees it however often it was acquired.
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}
}
