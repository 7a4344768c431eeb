/*
 * Application subclass that keeps a process-wide key/value map for passing objects between
 * components, and sets up LibSelfSrvSDKUtils at startup. onCreate calls super first, then
 * initSelfSrvSDK, which calls init with this Application before supplying string-resource values
 * and the app version name.
 */
package com.dranovan.android.base;

import android.app.Application;

import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.dranovan.android.base.util.AndroidUtil;
import com.dranovan.sy.anroid.jxt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 整个应用的初始信息类，记载整个应用的初始信息
 *
 */
public class DcAndroidContext extends Application {

	/**
	 * getParam returns null both for an absent key and for a key stored with a null value.
	 */
	private Map<String, Object> context = new HashMap<String, Object>();

	public Object getParam(String key) {
		return context.get(key);
	}

	public void setParam(String key, Object value) {
		context.put(key, value);
	}

	public void removeParam(String key) {
		context.remove(key);
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		initSelfSrvSDK();
	}
	
	/**
	 * 初始化自助服务SDK
	 */
	public void initSelfSrvSDK(){
		LibSelfSrvSDKUtils.init(this);
		LibSelfSrvSDKUtils.setCustSrvInfo(getString(R.string.selfserivcesdk_appNum), 
				getString(R.string.selfserivcesdk_chargeNum));
		LibSelfSrvSDKUtils.setAppInfo(getString(R.string.selfserivcesdk_id), 
				AndroidUtil.getVerName(this));
			
	}
}
