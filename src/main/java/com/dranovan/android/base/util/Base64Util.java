/*
 * Base64-encodes bytes with Android's Base64 using NO_WRAP, so the result has no line breaks.
 */
package com.dranovan.android.base.util;

import android.util.Base64;

/**
 * Base64编码, on one line
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
