/*
 * Shows an image and a button; clicking the button swaps the image and asks DownloadService to
 * download an update described by an UpdateInfo. Before starting the service, downloadApk checks
 * free storage through FileUtils. If there is too little space it gives up, and exits the process
 * if the update is marked mandatory. A broadcast receiver for download results is registered in
 * onCreate and removed in finish. finish also cancels the service's notifications and stops the
 * service.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalrelor.data.infos.UpdateInfo;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.SysLoginLogic;
import com.jalrelor.libselfsrv.service.DownloadService;
import com.jalrelor.libselfsrv.tools.FileUtils;

public class SelfServiceImageViewActivity extends Activity {

	public static final String TAG = "ImageViewActivity";
    private ImageView mImageView01 = null;
    private Button mButton01 = null;
    private Button mButton02 = null;
	private IntentFilter updateFilter = null;
	private IntentFilter downloadFilter = null;
	/**
	 * Non-null only while registered; initReceiver and clearReceiver rely on this to avoid
	 * registering or unregistering twice.
	 */
	private BroadcastReceiver updateReceiver = null;
	private BroadcastReceiver downloadReceiver = null;
	private SysLoginLogic mSysLoginLogic = null;
	public double totalSize;
	public double availSize;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context mContext = getApplication();
		String strPackageName = getPackageName();
		Log.d(TAG,"strPackageName:" + strPackageName);
        setContentView(MResource.getIdByName(getApplication(), "layout", "selfservicesdk_activity_imageview"));
        mImageView01 = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "myImageView1"));
        mButton01 = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "myButton1"));
        
        // The drawable is resolved by name in the app's package. If no drawable has that name,
        // getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
        mImageView01.setImageDrawable(getResources().getDrawable(mContext.getResources().getIdentifier("selfsevicesdk_right", "drawable", mContext.getPackageName())));
        mButton01.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mImageView01.setImageDrawable(getResources().getDrawable(getApplication().getResources().getIdentifier("selfsevicesdk_left", "drawable", getPackageName())));
				UpdateInfo mUpdateInfo = new UpdateInfo();
				mUpdateInfo.setVersion("3.13");
				mUpdateInfo.setDownloadUrl("");
				downloadApk(mUpdateInfo);
			}
        });
        
        // Registered last in onCreate and paired with clearReceiver in finish.
        initReceiver();
    }

    public void finish(){
    	super.finish();

	    // Runs after super.finish(), so the receiver is unregistered while the activity is still
	    // finishing.
	    clearReceiver();

		// The notification manager is a static field of DownloadService and may be null if the
		// service never set it.
		if(DownloadService.mNotificationManager != null){
			DownloadService.mNotificationManager.cancelAll();
		}

	    Intent service = new Intent(this, DownloadService.class);
		stopService(service);
    }

    void readSDCard() {
		totalSize = FileUtils.getSdCardTotalSize();
		availSize = FileUtils.getSdCardAvailSize();
    	Log.d("", "totalSize大小:"+totalSize+",availSize大小:"+availSize);
	}

	private void clearNotify(){
    	NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
    	}
    }

	private void initReceiver(){
		if(downloadReceiver == null){
			downloadReceiver = new DownloadBroadcastReceiver();
			registerReceiver(downloadReceiver,getDownloadFilter());
		}
	}

	private void clearReceiver(){
		if(downloadReceiver != null){
			unregisterReceiver(downloadReceiver);
			// Nulled so that a second call skips unregisterReceiver, which throws
			// IllegalArgumentException for a receiver that is not registered.
			downloadReceiver = null;
		}
	}

	public IntentFilter getDownloadFilter(){
		// Built once and reused; it matches only the one action string added below.
		if(downloadFilter == null){
			downloadFilter = new IntentFilter();
			downloadFilter.addAction("com.ailk.youxin.download.action");
		}
		return downloadFilter;
	}

	private void downloadApk(UpdateInfo mUpdateInfo){
		readSDCard();
    	// Compared against 20 in whatever unit FileUtils returns. For example, an availSize of
    	// 19.5 logs, then exits the process if the update is mandatory, and otherwise just returns
    	// without starting the service.
    	if(availSize < 20){
    		Log.d(TAG, "please clean sdcard");
    		if(mUpdateInfo != null && mUpdateInfo.isMust()){
    			// Notifications are cleared before System.exit, since the process ends at once and
    			// no later cleanup runs.
    			clearNotify();
    			System.exit(0);
    		}
    		return;
    	}
    	Intent service = new Intent(this, DownloadService.class);
		// The service reads the update under the "updateInfo" key; the result broadcast uses a
		// differently cased "UpdateInfo" key.
		service.putExtra("updateInfo", mUpdateInfo);
		startService(service);
    	
	}

	class DownloadBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing SUCC extra counts as failure; only success is logged.
			boolean succ = intent.getBooleanExtra("SUCC", false);
			UpdateInfo mUpdateInfo = (UpdateInfo) intent.getSerializableExtra("UpdateInfo");
			if(succ){
				Log.d(TAG, "download success!");
			}
		}
	}
	
	private void queryPerson(String userId){
		
		if(mSysLoginLogic == null){
			mSysLoginLogic = new SysLoginLogic();
		}
		if(mSysLoginLogic.isRequesting()){
			mSysLoginLogic.cancel();
			mSysLoginLogic = new SysLoginLogic();
		}
        mSysLoginLogic.query("14839", "14839", "M", new AbsCallback() {
				@Override
				protected void onResult(int id, Object obj) {
				}
            }, 1, -1);
	}
}
