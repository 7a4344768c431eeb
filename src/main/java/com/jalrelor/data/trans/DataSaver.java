/*
 * Saves AppErrorInfo records on a background thread. addPacket puts a record on a concurrent queue
 * and notifies the thread. run drains the queue into AppErrorInfoDao with the current user id and
 * then waits for the next notify. Exceptions are logged and the loop keeps running.
 */
package com.jalrelor.data.trans;

import android.util.Log;

import com.jalrelor.data.infos.AppErrorInfo;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataSaver extends Thread {
	private final static String TAG = "DataSaver";
	private AppErrorInfoDao appErrorInfoDao = null;
	private Queue<AppErrorInfo> appErrorInfoQueue = null;
	public DataSaver() {
		this.appErrorInfoQueue = new ConcurrentLinkedQueue<AppErrorInfo>();
		appErrorInfoDao = AppErrorInfoDao.getDBProxy(LibSelfSrvSDKUtils.appContext);
	}

	public void addPacket(AppErrorInfo appErrorInfoData) {
		
		Log.d(TAG, "--- addPacket ---");
		this.appErrorInfoQueue.add(appErrorInfoData);
		wakeUp();
	}

	/**
	 * notify requires this object's monitor. run holds that monitor while it is saving, so a
	 * caller blocks here until run reaches wait.
	 */
	protected synchronized void wakeUp() {
		notify();
	}

	@Override
	public synchronized void run() {
		while (true) {
			try {
				Log.d(TAG, "--- run ！！！ ---");
				while (this.appErrorInfoQueue.size() > 0) {
					AppErrorInfo data = this.appErrorInfoQueue.poll();

					if (data != null) {
						Log.d(TAG, "--- save db ---");
						appErrorInfoDao.save(data, LibSelfSrvSDKUtils.userID);
					}

				}
				wait();
			} catch (Exception e) {
				Log.e(TAG, "Error DataSaver ", e);
			}
		}
	}
}
