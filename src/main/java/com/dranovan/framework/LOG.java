/*
 * Forwards debug messages to android.util.Log.d with the given tag.
 */
package com.dranovan.framework;

import android.util.Log;

/**
 * 日志
 */
public class LOG {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
