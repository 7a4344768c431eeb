/*
 * Process-wide crash handler kept as a singleton. init saves the previous default
 * uncaught-exception handler and installs this one in its place, so it must run before any crash
 * for a report to be made. On a non-null throwable it prints the trace and starts a thread that
 * builds an AppErrorInfo from the throwable and the SDK's user, app and device ids. It then sleeps
 * three seconds and kills the process.
 */
package com.jalrelor.libselfsrv.app.handler;

import android.content.Context;
import android.util.Log;

import com.jalrelor.data.infos.AppErrorInfo;
import com.jalrelor.libselfsrv.service.NetService;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

public class AppHandler implements Thread.UncaughtExceptionHandler {
	private static AppHandler INSTANCE = new AppHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private static final String TAG = "AppHandler";

	private AppHandler() {
	}

	public static AppHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns false only for a null throwable; then the saved handler takes
		// over if there is one, and otherwise the process is still killed.
		if (handleException(ex) || mDefaultHandler == null) {
			try {
				// The pause gives the reporting thread time to queue the report before the process
				// dies; nothing joins that thread.
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		ex.printStackTrace();

		new Thread() {
			@Override
			public void run() {
				sendEx(ex);
			}
		}.start();
		return true;
	}

	/** 发送错误信息到服务器 */
	private void sendEx(Throwable e) {
		try {
			Log.d(TAG, "--- sendEx ---");

			// With a null throwable the message stays "null" and the error number "0".
			StringBuffer sb = new StringBuffer("null");

			String err = "0";
			if (e != null) {
				sb = new StringBuffer("");
				err = e.toString();
				StackTraceElement[] arr = e.getStackTrace();
				int len = e.getStackTrace().length;
				// The message is the toString line followed by one tab-indented line per stack
				// frame, or only the toString when the trace is empty.
				if (len > 0) {
					sb.append(err + "\n");
					for (int i = 0; i < arr.length; i++) {
						sb.append("\t" + e.getStackTrace()[i] + "\n");
					}
				} else {
					sb.append(err);
				}
			}
			String errorStr = sb.toString();

			String timeErr = CommonUtils.getTimeForHTTP();
			Log.d(TAG, "--- e1= " + errorStr + " ---");

			AppErrorInfo aep = new AppErrorInfo();
			aep.setUserAcct(LibSelfSrvSDKUtils.userID);
			aep.setAppId(LibSelfSrvSDKUtils.applicationID);
			aep.setDeviceNum(LibSelfSrvSDKUtils.deviceID);
			aep.setErrMsg(errorStr);
			aep.setErrNo(err);
			aep.setTime(timeErr);
			// The same report object is handed to both the network worker and the data saver.
			NetService.messageWorker.addPacket(aep);
			NetService.dataSaver.addPacket(aep);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
