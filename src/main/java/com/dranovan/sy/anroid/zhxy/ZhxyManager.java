package com.dranovan.sy.anroid.zhxy;

import android.content.Context;
import android.webkit.CookieManager;

import com.dranovan.android.base.DcAndroidContext;
import com.jalrelor.custom.http.HttpRequestHelper;

/**
 * 智慧校园: after login, a user with a smart-campus id gets the smart-campus cookie, kept as the
 * session's "cookie" (sent with downloads) and set for the portal's pages; a user without one
 * keeps neither the previous user's.
 */
public class ZhxyManager {

	public static final String COOKIE_NAME = "njgt_zhxy_ckey";
	private static final String PORTAL = "http://portal.example:7009/";
	private final Context context;

	public ZhxyManager(Context context) {
		this.context = context;
	}

	public void gotoZhxy() {
		DcAndroidContext dc = (DcAndroidContext) context.getApplicationContext();
		Object smartId = dc.getParam("smartId");
		String portal = HttpRequestHelper.toServer(PORTAL);
		// Both old values are cleared first, so a user without smartId keeps none of the previous
		// session.
		dc.removeParam("cookie");
		// An expiry date in the past makes the WebView drop the cookie.
		CookieManager.getInstance().setCookie(portal, COOKIE_NAME + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
		if (smartId == null || smartId.toString().length() == 0) {
			return;
		}
		// For example, smartId 42 gives njgt_zhxy_ckey=42.
		String cookie = COOKIE_NAME + "=" + smartId;
		dc.setParam("cookie", cookie);
		CookieManager.getInstance().setCookie(portal, cookie);
	}
}
