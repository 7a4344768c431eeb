/*
 * Static helpers that show a toast with the given text from any Context, for the platform's short
 * or long duration.
 */
package com.dranovan.android.base.view.dialog;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void toastShort(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
