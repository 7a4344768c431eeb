/*
 * Downloads a URL into a file under the external storage root and skips the download when that
 * file already exists; the returned code tells which case happened.
 */
package com.dranovan.android.base.http;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Environment;

import com.jalrelor.custom.http.HttpRequestHelper;
import com.jalrelor.libselfsrv.tools.FileUtils;

/**
 * 文件下载 to the external storage: 0 saved, 1 already there, -1 failed.
 */
public class HttpDownloader {

	public int downFile(String url, String path, String cookie) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (file.exists()) {
			return 1;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestHelper.toServer(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// A non-200 reply returns -1 before any file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			FileUtils.copyStream(conn.getInputStream(), out);
			out.close();
			conn.disconnect();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting drops a partly written file, so the existence check above will not later
			// report it as already downloaded.
			file.delete();
			return -1;
		}
	}
}
