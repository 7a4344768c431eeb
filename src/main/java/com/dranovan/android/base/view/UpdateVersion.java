package com.dranovan.android.base.view;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dranovan.android.base.consts.UpdateGlobal;
import com.dranovan.android.base.http.HttpUpload;

/**
 * 检查新版本: sends the current version to the update server. A newer version gives 263 with
 * apkUrl, lastestVersion and versionDesc; the same version gives 264; a failed check gives 263
 * with errorMsg.
 */
public class UpdateVersion extends Thread {

	private final Handler handler;
	private final String curVersion;

	public UpdateVersion(Handler handler, String curVersion) {
		this.handler = handler;
		this.curVersion = curVersion;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("versionName", curVersion);
			JSONObject reply = new JSONObject(HttpUpload.upload(UpdateGlobal.versionServletAddress, params));
			// Anything but update "1", a missing field included, counts as up to date and sends
			// 264 without data.
			if (!"1".equals(reply.optString("update"))) {
				handler.sendEmptyMessage(264);
				return;
			}
			// An empty errorMsg tells the handler the check succeeded.
			data.putString("errorMsg", "");
			data.putString("apkUrl", reply.getString("apkUrl"));
			data.putString("lastestVersion", reply.getString("lastestVersion"));
			data.putString("versionDesc", reply.optString("versionDesc"));
		} catch (Exception e) {
			// A network, HTTP or JSON failure, or a reply lacking apkUrl or lastestVersion, ends
			// here and still sends 263.
			data.putString("errorMsg", "检查新版本失败");
		}
		Message msg = handler.obtainMessage(263);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
