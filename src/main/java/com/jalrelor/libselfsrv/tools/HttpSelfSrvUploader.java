package com.jalrelor.libselfsrv.tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Message;

/**
 * 自服务图片上传: each file goes up in its own multipart post with the shared time; the handler,
 * when given, gets what 0 with arg1 files done and arg2 files in all.
 */
public class HttpSelfSrvUploader {

	public static String url = "http://203.0.113.10:80/SelfService/upload/optionPhotoUpload";

	public static boolean post(String url, String time, File[] files, Handler handler) {
		int total = 0;
		// Null entries are skipped and not counted, so arg2 is the number of real files.
		for (File file : files) {
			if (file != null) {
				total++;
			}
		}
		int done = 0;
		try {
			for (File file : files) {
				if (file == null) {
					continue;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("time", time);
				if (!HttpUploader.post(url, params, new FormFile(file.getName(), file, "file", "image/*"))) {
					// Stops at the first failed file. Files already sent stay sent, and no further
					// progress message follows.
					return false;
				}
				done++;
				if (handler != null) {
					// For example, three files give (arg1, arg2) = (1,3), (2,3), (3,3).
					handler.sendMessage(Message.obtain(handler, 0, done, total));
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
