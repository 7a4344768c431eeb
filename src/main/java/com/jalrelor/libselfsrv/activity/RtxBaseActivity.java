/*
 * Broadcasts messages to every consultation screen that has been created and not yet destroyed.
 * onCreate() adds the screen to a static list and onDestroy() removes it. sendMessage() hands a
 * copy of the message to a main-looper handler, which calls processMessage() on each listed
 * screen.
 */
package com.jalrelor.libselfsrv.activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 咨询界面基类: sendMessage() may be called from any thread; the message is handed to
 * processMessage() of every live consultation screen on the main thread.
 */
public abstract class RtxBaseActivity extends BaseActivity {

	private static final List<RtxBaseActivity> alive = new ArrayList<RtxBaseActivity>();
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Iterating over a copy lets a screen be added or removed from inside processMessage()
			// without a ConcurrentModificationException.
			for (RtxBaseActivity activity : new ArrayList<RtxBaseActivity>(alive)) {
				activity.processMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alive.add(this);
	}

	@Override
	protected void onDestroy() {
		alive.remove(this);
		super.onDestroy();
	}

	public static void sendMessage(Message msg) {
		// Sending a copy leaves the caller's Message untouched, so the caller may reuse or resend
		// it.
		handler.sendMessage(Message.obtain(msg));
	}

	public abstract void processMessage(Message msg);

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public void makeTextShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
