/*
 * Reads, writes and removes string values in the activity's default SharedPreferences, fetching
 * the preferences anew on every call.
 */
package com.dranovan.android.base.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 
 * 读写默认 SharedPreferences 中的字符串
 */
public class SharePreference {
	public void setSharedPreference(Activity actiivity, String key,
			String value) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(actiivity);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously.
		edit.commit();
	}

	public String getSharedPreference(Activity activity, String key) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// "error" comes back for a missing key, so an absent key and a stored "error" look the
		// same.
		String info = sp.getString(key, "error");
		return info;
	}

	public void deleteSharedPreference(Activity activity, String key) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(key);
		edit.commit();
	}

}
