/*
 * Runs an app-update download as a started service. onStartCommand reads the UpdateInfo extra,
 * posts an ongoing notification and starts DownloadThread on a new thread, which downloads into
 * the .selfsrv folder of external storage as a .apk_tmp file. The thread compares the file length
 * with the size string in UpdateInfo: on a match it renames the file to .apk, otherwise it deletes
 * it, and either way it broadcasts the result and stops the service. The service itself is handed
 * to downFile, and listenDowning redraws the same notification by percentage, so setUpNotification
 * must have run first to set mNotification.
 */
package com.jalrelor.libselfsrv.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;
import android.widget.RemoteViews;

import com.jalrelor.data.infos.UpdateInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.activity.SelfServiceImageViewActivity;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.HttpDownloader;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.io.File;

/**
 * 下载升级文件服务
 */
public class DownloadService extends Service {
	private Context mContext = this;
	private UpdateInfo updateInfo;
	/**
	 * Static so DownloadThread reaches it through the class; assigned in onCreate and null before
	 * that, hence the null checks before each cancelAll.
	 */
	public static NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * Megabytes of external storage, written only by readSDCard when media is mounted; they stay 0
	 * otherwise.
	 */
	public double totalSize;
	public double availSize;

	/**
	 * setUpNotification and listenDowning both post under this id, so each progress update
	 * replaces the earlier notification instead of adding one.
	 */
	private final static int NOTIFY_ID = 0;

	@Override
	public IBinder onBind(Intent arg0) {
		// A started-only service: returning null gives binding clients no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			updateInfo = (UpdateInfo) intent.getSerializableExtra("updateInfo");
			// Dereferences the extra at once, so a missing "updateInfo" throws here and is caught,
			// and no notification or download is started.
			updateInfo.getVersion();
			
			setUpNotification();
			
			// The download runs off the main thread; the thread calls stopSelf itself in its
			// finally block.
			new Thread(new DownloadThread(updateInfo, this)).start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	void readSDCard() {
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			// The first division is on longs and the second on a double; with blockSize 4096 and
			// blockCount 262144 this gives 1073741824 bytes, 1048576 KB, then 1024.0 MB.
			totalSize = blockSize * blockCount / 1024 / 1024.0;
			availSize = availCount * blockSize / 1024 / 1024.0;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	}

	class DownloadThread implements Runnable {

		UpdateInfo info;

		DownloadService service;

		public DownloadThread(UpdateInfo info, DownloadService service) {
			super();
			this.info = info;
			this.service = service;
		}

		public void run() {

			try {

				String newVersion = info.getVersion();

				String PATH = info.getDownloadUrl();

				HttpDownloader httpDown = new HttpDownloader();

				// A return of 0 counts as a finished transfer; any other value takes the failure
				// branch that deletes the temp file.
				int i = httpDown.downFile(PATH, ".selfsrv",
						"youxin_" + newVersion + ".apk_tmp", service);

				Boolean download = false;

				if (i == 0) {

					String SDPATH = Environment.getExternalStorageDirectory().getPath() + "//";

					File apk_file = new File(SDPATH + "/.selfsrv/"
							+ "youxin_" + newVersion + ".apk_tmp");

					if (apk_file.exists()) {

						long s1 = apk_file.length();

						// Reads the size from the service's updateInfo field rather than info;
						// onStartCommand passes the same object to the thread.
						String s2 = updateInfo.getSize();

						String s3 = s1 + "";
						Log.e("s1", s1 + "");
						Log.e("s2", s2);

						// The check is on text: a length of 1024 matches a size of "1024" but not
						// "1,024" or " 1024", and a mismatch discards the file.
						if (s2.equals(s3)) {
							download = true;
						}
					}

					if (download) {
						// 重命名文件
						FileUtils.renameFile(".selfsrv",
								"youxin_" + newVersion + ".apk_tmp",
								"youxin_" + newVersion + ".apk");

						// 发送成功广播到backgroud
						Intent intent = new Intent();
						intent.setAction("com.ailk.youxin.download.action");
						intent.putExtra("SUCC", true);
						intent.putExtra("UpdateInfo", info);
						sendBroadcast(intent);
					} else {
						// Fills totalSize and availSize before the failed file is removed.
						readSDCard();
						if (DownloadService.mNotificationManager != null) {
							DownloadService.mNotificationManager.cancelAll();
						}

						// 删除失败下载的文件
						FileUtils.removeFile("youxin_" + newVersion + ".apk_tmp",
								".selfsrv");
						Intent intent = new Intent();
						intent.setAction("com.ailk.youxin.download.action");
						intent.putExtra("SUCC", false);
						intent.putExtra("UpdateInfo", info);
						sendBroadcast(intent);
					}

				} else {
					if (DownloadService.mNotificationManager != null) {
						DownloadService.mNotificationManager.cancelAll();
					}
					// 删除失败下载的文件
					FileUtils.removeFile("youxin_" + newVersion + ".apk_tmp",
							".selfsrv");
					Intent intent = new Intent();
					intent.setAction("com.ailk.youxin.download.action");
					intent.putExtra("SUCC", false);
					intent.putExtra("UpdateInfo", info);
					sendBroadcast(intent);
				}

			} catch (Exception e) {
				if (DownloadService.mNotificationManager != null) {
					DownloadService.mNotificationManager.cancelAll();
				}
				e.printStackTrace();
			} finally {
				// Runs on success, on failure and after any exception, so the service stops once
				// each download attempt ends.
				DownloadService.this.stopSelf();
			}
		}

	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * Gives 0 when the size is not plain integer text, because the parse error is caught.
	 */
	public int getTotalSize() {
		String num = updateInfo.getSize();
		int total = 0;
		try {
			total = Integer.parseInt(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	private void setUpNotification() {
		if (DownloadService.mNotificationManager != null) {
			DownloadService.mNotificationManager.cancelAll();
		}
		
		int icon = com.jalrelor.libselfsrv.activity.MResource.getIdByName(getApplication(), "drawable", "selfservicesdk_icon_download");
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), com.jalrelor.libselfsrv.activity.MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "layout", "selfservicesdk_download_notification_layout"));
		contentView.setTextViewText(com.jalrelor.libselfsrv.activity.MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "fileName"), "selfsrvsdk_" + updateInfo.getVersion() + ".apk");
		mNotification.contentView = contentView;
		Intent intent = new Intent(this, SelfServiceImageViewActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		DownloadService.mNotificationManager.notify(NOTIFY_ID, mNotification);
	}

	public void listenDowning(long buffer) {

		// downingSize keeps growing across calls and is never reset, so one service instance
		// tracks one download.
		downingSize += buffer;

		String num = updateInfo.getSize();

		long total = Long.parseLong(num);

		// Example: total 2000 and downingSize 500 give 500*100/2000 = 25; the multiplication comes
		// first so the integer division does not round small fractions to 0.
		int rate = (int) ((downingSize * 100) / total);

		if (rate < 100) {
			RemoteViews contentView = mNotification.contentView;
			contentView.setTextViewText(com.jalrelor.libselfsrv.activity.MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "rate"), rate + "%");
			contentView.setProgressBar(com.jalrelor.libselfsrv.activity.MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "progress"), 100, rate, false);
		} else {
			// At 100% or more the custom progress view is dropped and replaced with a plain
			// "download complete" notification that clears itself when tapped.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = null;
			Intent intent = new Intent(mContext, SelfServiceImageViewActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mContext, "下载完成", "文件已下载完毕", contentIntent);
		}

		DownloadService.mNotificationManager.notify(NOTIFY_ID, mNotification);

	}

	private long downingSize = 0;
}
