package com.jalrelor.libselfsrv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrelor.data.trans.DataSaver;
import com.jalrelor.data.trans.MessageWorker;

/**
 * 后台上报服务: runs the MessageWorker (behaviour logs and crash reports to the server) and the
 * DataSaver (crash reports into the database).
 */
public class NetService extends Service {

	public static MessageWorker messageWorker;
	public static DataSaver dataSaver;

	@Override
	public void onCreate() {
		super.onCreate();
		// The workers are static, so a recreated service reuses any that are still set instead of
		// starting second ones.
		if (messageWorker == null) {
			messageWorker = new MessageWorker();
			messageWorker.start();
			messageWorker.start_check_in();
		}
		if (dataSaver == null) {
			dataSaver = new DataSaver();
			dataSaver.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (messageWorker != null) {
			// Only the message worker is stopped and cleared. dataSaver stays set, so the next
			// onCreate keeps it.
			messageWorker.isRunTimer = false;
			messageWorker = null;
		}
		super.onDestroy();
	}
}
