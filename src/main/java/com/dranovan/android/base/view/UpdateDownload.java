/*
 * Downloads an update package on its own thread and reports progress and outcome through the given
 * Handler. run calls downFile, which builds the URL from a fixed base plus the server path and
 * streams the response into newversion.apk under the directory from UpdateGlobal. While it does so
 * it posts what 0 with the total size in KB, then what 1 after each chunk with the KB received so
 * far. On success it posts what 272 with the saved path; any exception instead reaches run, which
 * posts 265.
 */
package com.dranovan.android.base.view;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranovan.android.base.consts.UpdateGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * 启动软件更新下载
 * 
 */
public class UpdateDownload extends Thread {
	private Handler mHandler;
	private Context context;
	String apkPathServer = "";// 更新包地址
	String apkPath = "";
	String lastestVersion = "";// 最新版本号

	public UpdateDownload(Handler handler, String apkPath,
			String lastestVersion, Context context) {
		this.mHandler = handler;
		this.context = context;
		this.apkPathServer = apkPath;
		this.lastestVersion = lastestVersion;
	}

	@Override
	public void run() {
		try {
			downFile();
		} catch (Exception e) {
			e.printStackTrace();
			// downFile rethrows whatever it catches, so every failure ends here and the Handler
			// gets 265 instead of 272.
			mHandler.sendEmptyMessage(265);// 更新异常
		}
	}

	void downFile() throws Exception {
		FileOutputStream fos = null;
		OutputStreamWriter outs = null;
		boolean fosState = false, outsState = false;
		InputStream is = null;
		String filename = "newversion" + ".apk";

		try {
			String uploadUrl = "http://apk.download.example/ext";
			// Backslashes become forward slashes, so a server path such as \apk\a.apk is appended
			// as /apk/a.apk.
			apkPathServer = apkPathServer.replace("\\", "/");
			uploadUrl += apkPathServer;
			URL url = new URL(HttpRequestHelper.toServer(uploadUrl));
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();
			int count = conn.getContentLength();
			// An unknown length (-1) or an empty body aborts before the directory or file is
			// touched.
			if (count <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			File file = new File(UpdateGlobal.FilePathHelper.getAblePath(context) +
					 UpdateGlobal.apkPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 把数据存入新版本包
			fos = new FileOutputStream(UpdateGlobal.FilePathHelper.getAblePath(context)
					+ UpdateGlobal.apkPath + filename);
			fosState = true;
			byte buf[] = new byte[4096];

			int downLoadFileSize = 0;
			// Sizes are sent in whole KB by integer division; for example, 5,000,000 bytes is sent
			// as 4882.
			sendMsg(0, "fileSize", count / 1024);

			do {

				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;
				sendMsg(1, "downLoadFileSize",
						downLoadFileSize / 1024);
				// Each read of up to 4096 bytes is followed by a 100 ms pause, which caps the rate
				// at about 40 KB per second.
				Thread.sleep(100);
			} while (true);

			try {
				is.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}

			// The file name is the constant newversion.apk, so this branch is taken on every
			// successful download.
			if (filename.endsWith(".apk")) {
				apkPath = UpdateGlobal.FilePathHelper.getAblePath(context)
						+ UpdateGlobal.apkPath + filename;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("-=-------down-=----", e.getMessage());
			throw e;
		} finally {
			try {
				// These flags let the finally block close only the streams that were actually
				// opened; a failure before the file opens leaves fosState false.
				if (fosState) {
					fos.close();
					fos = null;
				}
				if (outsState) {
					outs.close();
					outs = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("-=-------down-=----", e.getMessage());
				throw e;
			}
		}
		// This is reached only when no exception escaped the block above, so 272 always carries a
		// filled apkPath.
		Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("apkPath",apkPath);
        msg.setData(data);
		msg.what = 272;// 下载完成
		mHandler.sendMessage(msg);
	}
	/*
	 * 发信息到Handler处理
	 */
	private void sendMsg(int flag, String key, int value) {
		// Each progress message carries a single int under the given key, with the flag as its
		// what code.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, value);
		msg.what = flag;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

}
