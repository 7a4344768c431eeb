/*
 * Constants for version updating: where the update server and apks are, message codes for download
 * and version-check outcomes, and directory pieces for storing apks and temp files. The nested
 * helper picks the storage root at run time, using external storage when present and otherwise the
 * app's private files directory.
 */
package com.dranovan.android.base.consts;

import android.content.Context;
import android.os.Environment;

import com.dranovan.android.base.util.AndroidUtil;

import java.io.File;

/**
 * 版本更新相关全局变量
 */
public interface UpdateGlobal {
	
	// 获取服务器端apk版本更新信息
		String versionServletAddress = "http://update-server.example:7009/yxt_mobile/client/autoUpdate.action";
		// 服务器存放apk的地址
		String apkAddress = "http://apk-server.example/ext";
	// 下载文件
		int down_file = 0x107;
	// 用户取消了下载
		int down_cancle = 0x108;
	// 下载出错
		int down_error = 0x109;
	// 下载完，需要重启
		int down_reboot = 0x110;
	// 获取到最新版本信息
		int obtained_version = 0x111;
	// 当前应用程序已是最新版本
		int lastest_version = 0x112;
	// 存放下载过的apk的文件夹
		String apkDirectry = "yxt";
	// android系统下存放文件的目录
		String basePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separatorChar;
	// android系统下存放apk的目录	
		String apkPath = File.separatorChar + apkDirectry + File.separatorChar;
	// android系统下存放临时文件的目录
		String tempPath = File.separatorChar + "tmp" + File.separatorChar;
		
	
	/**
	 * Static helper nested in the interface, so callers reach it as UpdateGlobal.FilePathHelper.
	 */
	static class FilePathHelper {
		/**
		 * 根据存储器能否使用返回可使用的存储器路径
		 * @param context 上下文的应用程序，如果为空，默认返回存储卡存储路径
		 * @return
		 */
		public static String getAblePath(Context context) {
			String basePath;
			// A null context cannot give the private files directory, so the external root is
			// returned without checking for a card.
			if(context == null) {
				return UpdateGlobal.basePath;
			}
			boolean isHasSDCard = AndroidUtil.isHasSDCard();
			if(isHasSDCard) {
				basePath = UpdateGlobal.basePath;
			} else {
				// Unlike the external root, this path has no trailing separator.
				basePath = context.getFilesDir().getAbsolutePath();
			}
			return basePath;
		}
	}
	
}
