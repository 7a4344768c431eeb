/*
 * Holds at most one progress dialog in a static field: show() dismisses the held dialog before
 * creating a new one in the given context, and dismiss() clears the field even when the dialog was
 * no longer showing.
 */
package com.dranovan.android.base.carouselcontrols;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示: one shared progress dialog.
 */
public class ProgressDialogUtil {

	private static ProgressDialog dialog;

	public static void show(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
