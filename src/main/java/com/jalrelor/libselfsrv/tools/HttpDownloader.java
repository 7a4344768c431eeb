/*
 * Two downFile overloads wrap different progress services in a private Listener and share one
 * download routine. That routine passes the URL through HttpRequestHelper.toServer, GETs it,
 * writes the body to SDCardRoot/dir/fileName, and reports every chunk written.
 */
package com.jalrelor.libselfsrv.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.jalrelor.custom.http.HttpRequestHelper;
import com.jalrelor.libselfsrv.service.DownloadFileService;
import com.jalrelor.libselfsrv.service.DownloadService;

/**
 * 文件下载: GET into SDCardRoot/dir/name, telling the service of each chunk. Returns 0 when
 * done, -1 on failure.
 */
public class HttpDownloader {

	public int downFile(String url, String dir, String fileName, final DownloadService service) {
		return download(url, dir, fileName, new Listener() {
			public void chunk(long bytes) {
				service.listenDowning(bytes);
			}
		});
	}

	public int downFile(String url, String dir, final String fileName, final String md5,
			final DownloadFileService service) {
		return download(url, dir, fileName, new Listener() {
			public void chunk(long bytes) {
				service.listenDowning(fileName, md5, bytes);
			}
		});
	}

	private interface Listener {
		void chunk(long bytes);
	}

	private int download(String url, String dir, String fileName, Listener listener) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestHelper.toServer(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns -1 before any folder or file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			// The folder is made before the file is opened; a file with the same name is
			// overwritten.
			File file = new File(FileUtils.createSDDirs(dir), fileName);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				// The listener gets each chunk's size, not a running total; a 20,000-byte body
				// could arrive as 8192, 8192 and 3616.
				listener.chunk(n);
			}
			in.close();
			out.close();
			conn.disconnect();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
