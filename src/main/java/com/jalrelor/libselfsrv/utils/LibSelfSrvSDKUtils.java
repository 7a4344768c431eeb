/*
 * Keeps the SDK's shared state in static fields: the context, device, app and user identity,
 * service phone numbers and a preferences file. The first init builds the single instance, which
 * reads the IMEI and system version. That first call also opens the database, starts the message
 * saver thread and NetService, and sets up AppHandler and NetUtil. Later calls only redo image
 * loader setup and replace the broadcast intent. Login and behaviour logs go to logic objects and
 * the NetService worker, which finish asynchronously. Notification settings are read and written
 * through the instance from getInstance.
 */
package com.jalrelor.libselfsrv.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import com.jalrelor.custom.http.HttpRequestHelper;
import com.jalrelor.data.infos.BehaviorLogInfo;
import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.data.trans.MessageSaver;
import com.jalrelor.libselfsrv.activity.SelfServiceVoidActivity;
import com.jalrelor.libselfsrv.app.handler.AppHandler;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.SubmitBehaviorLogLogic;
import com.jalrelor.libselfsrv.logic.SysLoginLogic;
import com.jalrelor.libselfsrv.service.NetService;
import com.jalrelor.libselfsrv.tools.DatabaseManager;
import com.jalrelor.libselfsrv.tools.NetUtil;
import com.jalrelor.libselfsrv.widget.graphic.CircleDrawable;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.L;

/**
 * 向App提供的接口以及基本数据管理
 * 
 */
public class LibSelfSrvSDKUtils {
	public static final String PREFERENCE_NAME = "saveInfo";
	public static SelfServiceVoidActivity page;
	/**
	 * Set by the constructor from the Application given to init; sendBroacastInfo and exit use it.
	 */
	public static Context appContext;
	private static LibSelfSrvSDKUtils mLibSelfSrvSDKUtils;
	
	/** 客户 */
	public static String customerId = "selfsrvcid"; 
	public static String customerName = "selfsrvcid";
	/** 设备号 */
	public static String deviceID = "2";
	/** 应用id */
	public static String applicationID = "1";
	/** 应用版本号 */
	public static String appVersion;
	/** 系统版本号 */
	public static String systemVersion = "4.1.1";
	/** 设备名称 */
	public static String deviceName;
	/**
	 * Device type code passed with every login query.
	 */
	public final static String deviceType = "1";
	/** 手机号码 */
	public static String phoneNum = "empty";
	/** 用户账号 */
	public static String userID = "userID";

	/** 返回码 */
	private static String result;
	/**
	 * Created and started by the first init; saveMessage throws NullPointerException before that.
	 */
	public static MessageSaver messageSaver;
	
	
	/* 系统模块 */
	private static SysLoginLogic mSysLoginLogic;

	/* 工具模块 */
	private static SubmitBehaviorLogLogic mSubmitBehaviorLogLogic;

	/** 广播意图 */
	public static Intent intent = null;
	public static String appCustSrvPhoneNum = "4001234567";
	public static String chargeCustSrvPhoneNum = "10000";
	
	private static SharedPreferences mSharedPreferences;
	/**
	 * One editor shared by all setting setters, each committing right after its put.
	 */
	private static SharedPreferences.Editor editor;
	/**
	 * Keys of boolean settings in the saveInfo file.
	 */
	private static String SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE = "shared_key_setting_chatroom_owner_leave";
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";
	private String SHARED_KEY_SETTING_DISABLED_GROUPS = "shared_key__setting_disabled_groups";
	private String SHARED_KEY_SETTING_DISABLED_IDS = "shared_key_setting_disabled_ids";

	/** 私有化构造方法 */
	// 初始化应用信息与Context
	private LibSelfSrvSDKUtils(Context cxt) {
		// The context and preferences are set first, because the IMEI lookup below reads
		// appContext.
		appContext = cxt;
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		// When an IMEI is available, it becomes deviceID and also replaces userID; when it is
		// null, both keep their current values.
		String deviceNum = CommonUtils.getIMEI(appContext); // 设备号
		if (deviceNum != null) {
			deviceID = deviceNum;
			if (userID.equals(userID)) {
				userID = deviceID;
			}
		}
		
		// Index 1 of the version array is the system version and index 2 the device name; a null
		// system version falls back to the field's default.
		String[] version = CommonUtils.getVersion();
		systemVersion = version[1];
		deviceName = version[2];
		
		if (systemVersion == null) {
			systemVersion = "4.1.1";
		}
	}
	
	// 初始化
	public static synchronized void init(Application cxt) {
		// Synchronized with the null check, so concurrent first calls build one instance and start
		// the services once.
		if (mLibSelfSrvSDKUtils == null) {
			/* 创建系统单例 */
			mLibSelfSrvSDKUtils = new LibSelfSrvSDKUtils(cxt);
			DatabaseManager.initializeInstance(cxt, "selfsrv.db");
			DatabaseManager dbm = DatabaseManager.getInstance();
			Log.d("LibSelfSrvSDKUtils", "---- dbm=" + dbm + " ----");
			// A saver already running is kept rather than started twice.
			if (messageSaver == null) {
				messageSaver = new MessageSaver();
			    messageSaver.start();
			}
			Intent service = new Intent(cxt, NetService.class);
			cxt.startService(service);
			AppHandler appHandler = AppHandler.getInstance();
			appHandler.init(cxt.getApplicationContext());
			NetUtil.init(cxt);
		}
		// Runs on every call, not only the first: the image loader is configured again, and the
		// shared intent is swapped for an empty one, dropping anything set on the old one.
		if (mLibSelfSrvSDKUtils != null) {
			mLibSelfSrvSDKUtils.initImageLoader(appContext);
			intent = new Intent();
		}
	}

	/* 获取系统单例 */
	public static LibSelfSrvSDKUtils getInstance() {
		if (mLibSelfSrvSDKUtils == null) {
			// Instance methods need mSharedPreferences, which only the constructor sets, so access
			// before init is refused.
			throw new RuntimeException("please init first!");
		}
		return mLibSelfSrvSDKUtils;
	}
	
	public static void saveMessage(MessageInfo packet) {
		messageSaver.addPacket(packet);
	}

	/* 接口函数 */
	/**
	 * 方法名称 : setPage()    
	 * 功能说明 : 设置当前视图
	 * @param context
	 */
	@SuppressWarnings("static-access")
	public static void setPage(Context context) {
		page = new SelfServiceVoidActivity(null);
	}

	/*
	 * 方法名称 : setAppInfo() 功能说明 : 设置 APP 信息
	 * 
	 * @param appID 应用ID
	 * 
	 * @param aVersion 应用版本号
	 */
	public static void setAppInfo(String appID, String aVersion) {
		// Values that CommonUtils.isEmpty rejects leave the current value, so one field can change
		// alone.
		if (!CommonUtils.isEmpty(appID))
			applicationID = appID;

		if (!CommonUtils.isEmpty(aVersion))
			appVersion = aVersion;
	}

	/*
	 * 方法名称 : setUserInfo() 功能说明 : 设置 用户信息
	 * 
	 * @param phoneNumber 手机号码
	 * 
	 * @param userAcct 用户账号
	 */
	public static void setUserInfo(String phoneNumber, String userAcct) {
		if (!CommonUtils.isEmpty(userAcct))
			userID = userAcct;

		if (!CommonUtils.isEmpty(phoneNumber))
			phoneNum = phoneNumber;
	}

	/**
	 * 方法名称 : sysLogin() 功能说明 : 系统登录接口
	 * 
	 * @return 返回状态
	 */
	public static String sysLogin() {
		// No result is known until the callback arrives later and changes the static field then.
		result = null;
		Context appContext = LibSelfSrvSDKUtils.appContext;
		String deviceNum = LibSelfSrvSDKUtils.deviceID;
		Log.d("sysLogin", "deviceNum = " + deviceID + ", systemVersion = " + systemVersion);
		// The logic object is made lazily and reused; a request still running is cancelled and the
		// object replaced before the new query.
		if (mSysLoginLogic == null) {
			mSysLoginLogic = new SysLoginLogic();
		}

		if (mSysLoginLogic.isRequesting()) {
			mSysLoginLogic.cancel();
			mSysLoginLogic = new SysLoginLogic();
		}
		mSysLoginLogic.query(applicationID, deviceNum, deviceType, appVersion,
				systemVersion, phoneNum, deviceName, new AbsCallback() {
					@Override
					protected void onResult(int id, Object data) {
						Log.d("==== sysLogin data = ", data + " id = " + id + " ====");
						result = (String)data;
						Log.d("= 1: result ", result + " =");
						if (1 == id) {
							result = (String) data;
							Log.d("= 2: result ", result + " =");
						}
					}
				}, 1, -1);
		// Returns before the asynchronous query completes, so this is usually null.
		return result;
	}
	
	public static void setCustSrvInfo(String appNum, String chargeNum) {
		// No empty check here, unlike setAppInfo; arguments are stored as given.
		appCustSrvPhoneNum = appNum;
		chargeCustSrvPhoneNum = chargeNum;
	}

	/* 广播函数 */
	public static void sendBroacastInfo() {
		// Broadcasts whatever has been put on the shared intent since init last replaced it;
		// before init, appContext and intent are null.
		appContext.sendBroadcast(intent);
	}
	
	/** 
	 * save whether msg notification enabled
	 * @param paramBoolean
	 */
	public void setSettingMsgNotification(boolean paramBoolean){
		// commit writes synchronously before returning; its success flag is ignored.
		editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
		editor.commit();
	}

	/**
	 * 是否提示消息推送
	 * @return
	 */
	public boolean getSettingMsgNotification(){
		// Falls back to true when the key was never written, as do the other getters below.
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION, true);
	}

	
	/**
	 * 设置是否推送提示音
	 * 
	 * @param paramBoolean
	 */
	public void setSettingMsgSound(boolean paramBoolean){
		editor.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
		editor.commit();
	}
	
	/**
	 * 是否推送提示音
	 * @return
	 */
	public boolean getSettingMsgSound(){
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	/**
	 * 设置是否允许 震动提示
	 * 
	 * @param paramBoolean
	 */
	public void setSettingMsgVibrate(boolean paramBoolean){
		editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
		editor.commit();
	}

	/**
	 * 是否允许 震动提示
	 * @return
	 */
	public boolean getSettingMsgVibrate(){
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	/**
	 * 设置 语音提示
	 * 
	 * @param paramBoolean
	 */
	public void setSettingMsgSpeaker(boolean paramBoolean){
		editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
		editor.commit();
	}
	
	/**
	 * 是否 语音提示
	 * @return
	 */
	public boolean getSettingMsgSpeaker(){
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}
	
	/**
	 * 设置是否允许群聊自己主动拂袖而去
	 * 
	 * @param value
	 */
	public void setSettingAllowChatroomOwnerLeave(boolean value){
		editor.putBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, value);
		editor.commit();
	}
	
	/**
	 * 是否允许群聊自己主动拂袖而去，默认true
	 * @return
	 */
	public boolean getSettingAllowChatroomOwnerLeave(){
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, true);
	}
	
	// 初始化图片加载配置
	private void initImageLoader(Context context) {
		Log.d("LibSelfSrvSDKUtils", "---- !!!initImageLoader!!! ----");
		BitmapDisplayer bd = new BitmapDisplayer() {
			@Override
	        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
	            if (!(imageAware instanceof ImageViewAware)) {
	                throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
	            }

	            imageAware.setImageDrawable(new CircleDrawable(bitmap));
	        }
		};

		// Images use the disk cache only, are scaled to exactly the target size, follow EXIF
		// orientation, and decode as RGB_565 at 2 bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Three loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), newest request first.
		// Disk files are named by MD5, and the memory cache is capped at 5 × 1024 × 1024 =
		// 5,242,880 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSize(5 * 1024 * 1024)
				.threadPoolSize(3)
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// through the jxt.server setting, like every other request
						return super.getStreamFromNetwork(HttpRequestHelper.toServer(imageUri), extra);
					}
				})
				.build();
		L.disableLogging();
		ImageLoader.getInstance().init(config);
	}
	
	// 所有APP行为产生 -> 向服务端上传
	public static String submitBehaviorLog(String content, String type) {
		// Clears the shared result, and nothing below sets it, so the return is null unless a
		// login callback writes it meanwhile.
		result = null;
		String userAcct = LibSelfSrvSDKUtils.userID;
		String appId = LibSelfSrvSDKUtils.applicationID;
		String deviceNum = LibSelfSrvSDKUtils.deviceID;
		String time = "" + CommonUtils.getTimeMill();
		BehaviorLogInfo blp = new BehaviorLogInfo();
		blp.setUserAcct(userAcct);
		blp.setAppId(appId);
		blp.setDeviceNum(deviceNum);
		blp.setType(type);
		blp.setContent(content);
		blp.setTime(time);
		// The log is queued on the NetService worker, not sent here, so this depends on
		// NetService.messageWorker already existing.
		NetService.messageWorker.addPacket(blp);
		return result;
	}
	
	synchronized static public void exit() {
		// Flags the worker's timer to stop, then stops the service that init started.
		NetService.messageWorker.isRunTimer = false;
		Context cxt = appContext;
		Intent service = new Intent(cxt, NetService.class);
		cxt.stopService(service);
	}
}
