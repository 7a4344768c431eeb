/*
 * Background service that checks with a server whether the stored user has new messages and, when
 * the reply says so, posts a status-bar notification that opens ClientPage. onCreate reads the
 * user name from the application context and builds a polling runnable that reposts itself on its
 * Handler after each run, so polling repeats roughly every 58 seconds. A second runnable only
 * reposts itself every 50 minutes. showNewMessage writes shared application params before
 * notifying.
 */
package com.dranovan.sy.anroid.jxt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.http.HttpUpload;

import java.util.HashMap;

import org.json.JSONObject;

public class BackRunService extends Service {
	/**
	 * Both handlers are created when the service object is built, on the main thread, so their
	 * runnables run on the main looper.
	 */
	Handler handler_update = new Handler();
	Handler handler_auto_login = new Handler();
	Runnable update_task = null;
	Runnable auto_login_task = null;

	@Override
	public void onCreate() {
		super.onCreate();
		final DcAndroidContext dcAndroidContext = (DcAndroidContext) this
				.getApplicationContext();
		final String userName = (String) dcAndroidContext.getParam("userName");
		if (TextUtils.isEmpty(userName)) {
			stopSelf();
		}

		update_task = new Runnable() {
			public void run() {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("userName", userName);
				String menuName = null;
				boolean check_result = false;
				try {
					String mes = HttpUpload
							.upload("http://sms-service.example:7009/app_mobile/client/clientGetUserSms.action",
									hm);
					// A reply of "no" or an empty reply leaves check_result false, so nothing is
					// shown, but polling still continues below.
					if ("no".equals(mes) || TextUtils.isEmpty(mes)) {
					} else {
						JSONObject json = new JSONObject(mes);
						// getBoolean throws if the key is missing; the catch then logs it and the
						// poll is treated as having no news.
						check_result = json.getBoolean("checkSms");
						if (!json.isNull("menuName")) {
							menuName = json.getString("menuName");
						}
					}
				} catch (Exception e) {
					Log.e("[jxt]BackRunService", "获取是否有新信息出错.", e);
				}
				if (check_result) {
					showNewMessage(dcAndroidContext, menuName);
				}

				// Reposting after the request makes the real interval 58 seconds plus request
				// time, and the next poll is scheduled even after a failure.
				handler_update.postDelayed(this, 58000); //(更新时间)
			}
		};
		auto_login_task = new Runnable() {
			@Override
			public void run() {
				handler_auto_login.postDelayed(this, 3000000); // 自动登录(50分钟)
			}
		};

		handler_update.postDelayed(update_task, 58000);
		handler_auto_login.postDelayed(auto_login_task, 3000000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and rereads the user name.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (update_task != null) {
			// Removing the pending poll stops the self-reposting loop.
			handler_update.removeCallbacks(update_task);
		}
	}

	public void showNewMessage(Context context, String menuName) {
		// 状态栏显示及通知求情
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		// If the reply had no menuName, the null is concatenated as the text "null".
		String tickerText = context.getString(R.string.new_sms) + "("
				+ menuName + ")";
		int icon = R.drawable.ic_launcher;
		String contentTitle = context.getString(R.string.app_name);
		String contentText = context.getString(R.string.click_new_sms) + "("
				+ menuName + ")";
		Intent notificationIntent = new Intent(context, ClientPage.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		DcAndroidContext dcAndroidContext = (DcAndroidContext) this
				.getApplication();
		dcAndroidContext.setParam("lasturl", menuName);
		dcAndroidContext.setParam("backservice", "");
		dcAndroidContext.setParam("comfrom9", "");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Auto-cancel dismisses the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// The fixed id 2 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(2, notification);
	}

}
