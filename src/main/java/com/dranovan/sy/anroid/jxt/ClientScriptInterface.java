/*
 * Exposes methods to JavaScript in a web view: one plays a media file already saved under the
 * local "yxt/" folder by handing it to an external viewer, the other downloads several files by id
 * on a background thread. While downloading, the worker posts REFRESH_PROCESS once per file and
 * DOWNLOAD_OVER at the end to progressHandler. The handler then advances or dismisses the
 * horizontal progress dialog on the thread that built this object. The dialog field is shared
 * state: showProgressDialog must set it before the worker starts posting.
 */
package com.dranovan.sy.anroid.jxt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.consts.ApplicationGlobal;
import com.dranovan.android.base.http.HttpDownloader;
import com.dranovan.android.base.util.FileUtils;
import com.dranovan.android.base.view.dialog.ToastUtil;

import java.io.File;

public class ClientScriptInterface {
	@SuppressWarnings("unused")
	public static final int DOWNLOAD_OVER = 0;
	@SuppressWarnings("unused")
	public static final int REFRESH_PROCESS = 1;
	private Context context;
	private ProgressDialog dialog;

	/**
	 * 构造函数
	 * @param context
	 */
	public ClientScriptInterface(Context context){
		this.context = context;
	}
	
	/**
	 * 播放音频文件
	 * @param str
	 */
	@JavascriptInterface
	public void playMusic(String str){
		String fileUrl = "yxt/" + str;
		if(!new FileUtils().isFileExist(fileUrl)){
			ToastUtil.toastShort(context, "请先下载文件后,再进行播放!");
			return;
		}
		fileUrl = ApplicationGlobal.SAVE_IMAGE_PATH+fileUrl;
		Intent it = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse("file://"+fileUrl);
		it.setDataAndType(uri, "video/*");
		context.startActivity(it);
	}
	
	@SuppressWarnings("unused")
	private Handler progressHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//下载完成
			case DOWNLOAD_OVER:
				dialog.dismiss();
				ToastUtil.toastLong(context, "文件已成功下载至：sdcard/yxt文件夹.");
				break;
			case REFRESH_PROCESS:
				Object obj = msg.obj;
				// With the maximum set to the file count, the bar is full after the last file's
				// message.
				dialog.incrementProgressBy(1);
				break;
			}
		};
	};
	
	/**
	 * 一次性下载多个文件
	 * @param action 下载地址Action
	 * @param preName 文件名前的标签
	 * @param ids 文件ID
	 * @param filenames 文件名
	 */
	@JavascriptInterface
	public void downLoadAllByIds(String action,String preName,final String ids,final String filenames){
		String url = "http://files.example:7009/mobile/"+action;
		// Ids and file names are pipe-separated and paired by index, so "1|2" with "a.mp3|b.mp3"
		// gives two downloads; a count mismatch returns before any dialog or thread is created.
		final String[] idArr = ids.split("\\|");
		final String[] filenameArr = filenames.split("\\|");
		if(filenameArr.length != idArr.length){
			return;
		}
		
		// Cookie and access token are read on the calling thread and captured by the worker for
		// every request.
		final String cookieString = (String)((DcAndroidContext)context.getApplicationContext()).getParam("cookie");
		final String access_token=(String)((DcAndroidContext)context.getApplicationContext()).getParam("access_token");
		showProgressDialog(idArr.length);
		new Thread(new Runnable() {
			public void run() {
				//正式下载
				try {
					for(int i=0;i<idArr.length;i++){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						String localFilename;
						if(preName ==null){
							localFilename=filenameArr[i];
						}else{
							localFilename=preName +"_"+filenameArr[i];
						}
						// getName keeps only the last path segment, so "pre_dir/a.mp3" is saved as
						// "yxt/a.mp3".
						localFilename=new File(localFilename).getName();
						HttpDownloader downloader=new HttpDownloader();  
						downloader.downFile(url +"?access_token="+access_token+"&id=" +idArr[i],
								"yxt/"+localFilename,cookieString);
						Message msg = Message.obtain(); 
						msg.obj = localFilename;
						msg.what = REFRESH_PROCESS;
						progressHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Sent even when a download throws, so the non-cancelable dialog is always
					// dismissed; after a failure on the third of three files the bar stops at 2.
					progressHandler.sendEmptyMessage(DOWNLOAD_OVER);
				}
			}
		}).start();
	}
	
	/**
	 * 显示进度条提示框
	 * @param maximum 下载文件总数
	 */
	@JavascriptInterface
	public void showProgressDialog(int maximum){
		// Each call replaces the field, and the handler acts on the most recently created dialog.
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setTitle("文件下载");
		dialog.setMessage("文件下载中,请稍后……");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setProgress(0);
		dialog.setMax(maximum);
		dialog.show();
	}
}
