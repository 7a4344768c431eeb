/*
 * Wraps the LibSelfSrvSDKUtils self-service SDK. login registers app and user info and signs in,
 * and the other methods submit behaviour log entries for logout and for opening or closing a named
 * submodule. Every SDK call is wrapped so exceptions are printed rather than thrown.
 */
package com.dranovan.sy.anroid.DBUtility;

import android.content.Context;

import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.util.AndroidUtil;
import com.dranovan.sy.anroid.jxt.R;

public class ZifuwuBLL {
	private Context context;

	public ZifuwuBLL(Context c) {
		context = c;
	}

	/**
	 * Returns true only when the application context's "mobile" parameter is non-null and
	 * non-empty and every SDK call succeeds; that value is passed as both user arguments. If the
	 * application context is not a DcAndroidContext, the cast throws and false is returned.
	 */
	public boolean login() {
		try {
			String api = LibSelfSrvSDKUtils.applicationID;
			Object apiId = ((DcAndroidContext) context
					.getApplicationContext()).getParam("mobile");
			if (apiId != null && !apiId.equals("")) {
				String imei = apiId.toString();
				LibSelfSrvSDKUtils.setAppInfo(
						context.getString(R.string.selfserivcesdk_id), AndroidUtil.getVerName(context));

				
				LibSelfSrvSDKUtils
						.setUserInfo(String.valueOf(imei), String.valueOf(imei));
				LibSelfSrvSDKUtils.submitBehaviorLog("app init","login");
				LibSelfSrvSDKUtils.sysLogin();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}


	public void logout() {
		try {
			LibSelfSrvSDKUtils.submitBehaviorLog("app logout","logout");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**打开子模块发送行为
	 * @param subMoudleName 子模块的名称
	 */
	public void openSubLog(String subMoudleName)
	{
		try{
			LibSelfSrvSDKUtils.submitBehaviorLog(subMoudleName,"open");
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**关闭子模块发送行为
	 * @param subMoudleName 子模块的名称
	 */
	public void closeSubLog(String subMoudleName)
	{
		try{
			LibSelfSrvSDKUtils.submitBehaviorLog(subMoudleName,"close");
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
