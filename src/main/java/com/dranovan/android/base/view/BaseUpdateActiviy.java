/*
 * Checks for a newer app version when the screen is created, guides the user through downloading
 * and installing it, then hands control to the subclass through updateFinish. onCreate starts an
 * UpdateVersion worker holding an UpdateHandler, and messages posted to that handler drive the
 * rest. A version message opens a prompt. Accepting it shows the progress dialog, whose
 * preparation starts an UpdateDownload worker. Download messages move the bar until the finished
 * package is opened in the system installer, while refusals, errors and a missing network all end
 * in updateFinish.
 */
package com.dranovan.android.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dranovan.android.base.consts.UpdateGlobal;
import com.dranovan.android.base.util.AndroidUtil;
import com.jalrelor.libselfsrv.tools.SharedFileProvider;

import java.io.File;
import java.io.IOException;

public abstract class BaseUpdateActiviy extends Activity {

	private UpdateHandler mHandler;
	ProgressDialog progressDialog;
	final int PROGRESS_DIALOG = 0;
	private String apkPathServer = "";// 更新包地址
	private String lastestVersion = "";// 最新版本号
	private String versionDesc = "";// 版本更新描述
	Dialog m_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a network the check is skipped and updateFinish runs at once, so subclasses get
		// the same callback either way.
		if (AndroidUtil.isHasNetWork(this)) {
			mHandler = new UpdateHandler();
			String version = AndroidUtil.getVerName(this);
			UpdateVersion updateVersion = new UpdateVersion(mHandler, version);
			updateVersion.start();
		} else {
			Toast.makeText(this, "请先打开3G网络,否则无法正常使用软件", Toast.LENGTH_LONG)
					.show();
			updateFinish();
		}
	}

	/**
	 * 启动安装下载的新版本
	 * 
	 * @return 是否成功启动安装
	 */
	public boolean reboot(String restartPath) {
		// Returns false only when building or starting the install intent throws; the handler then
		// calls updateFinish so the app still continues.
		boolean result = true;
		try {
			if (!AndroidUtil.isHasSDCard()) {
				chmodRw(restartPath);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The package is passed as a content URI with a read grant rather than a raw path, and
			// finishing this activity afterwards leaves the installer in front.
			intent.setDataAndType(SharedFileProvider.uriFor(this, new File(restartPath)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
			this.finish();
		} catch (Exception e) {
			Toast.makeText(this, "程序出错，无法重新安装主程序", Toast.LENGTH_LONG).show();
			Log.e("error", e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * 授权文件
	 * 
	 * @param path 安装包路径
	 */
	private void chmodRw(String path) {
		try {
			// Mode 705 on the folder path and 604 on the package let other users read them; exec
			// does not wait for chmod to finish, and an IOException only prints a stack trace.
			String[] args = { "chmod", "705",
					UpdateGlobal.FilePathHelper.getAblePath(getApplicationContext())
							+ UpdateGlobal.apkPath };
			Runtime.getRuntime().exec(args);
			String[] args2 = { "chmod", "604", path };
			Runtime.getRuntime().exec(args2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Any id returns the progressDialog field, but only PROGRESS_DIALOG builds it, with a
		// maximum of 100 until the size message replaces it.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("软件更新");
			progressDialog.setCancelable(false);
			break;
		}
		return progressDialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case PROGRESS_DIALOG:
			// Runs on every showDialog: subtracting the current progress resets the bar to zero,
			// then a fresh download starts with the URL and version saved from the version
			// message, so the dialog must only be shown after that message.
			progressDialog.incrementProgressBy(-progressDialog.getProgress());
			UpdateDownload down = new UpdateDownload(mHandler, apkPathServer,
					lastestVersion,BaseUpdateActiviy.this);
			down.start();
			break;
		}
	}

	/**
	 * 版本更新处理
	 */
	class UpdateHandler extends Handler {

		int fileSize = 0;

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is finishing, for example after reboot calls
			// finish, are dropped.
			if (!isFinishing()) {
				Bundle data = msg.getData();
				switch (msg.what) {
				// 开始下载数据
				case 0:
					// The size also becomes the bar maximum, so later progress values share its
					// unit; it must be nonzero before any case 1 message, which divides by it.
					fileSize = data.getInt("fileSize");
					progressDialog.setTitle("软件更新" + "(" + fileSize + "k)");
					progressDialog.setMax(fileSize);
					break;
				// 数据下载中
				case 1:
					int downLoadFileSize = data.getInt("downLoadFileSize");
					int result = (downLoadFileSize * 100) / fileSize;
					progressDialog.setProgress(downLoadFileSize);
					progressDialog.incrementProgressBy(result);
					break;
				case 272:// 下载完成
					if (!reboot(data.getString("apkPath"))) {
						updateFinish();
					}
					break;
				case 265:// 更新异常
					Toast.makeText(BaseUpdateActiviy.this, "系统更新异常，未能自动更新",
							Toast.LENGTH_LONG).show();
					// No break here: the error case falls through to 264 so it also calls
					// updateFinish.
					progressDialog.dismiss();
				case 264:
					updateFinish();
					break;
				case 263:// 版本信息
					String errorMsg = data.getString("errorMsg");
					// A non-empty errorMsg ends the check; otherwise the download parameters are
					// kept in fields for onPrepareDialog to use.
					if (!TextUtils.isEmpty(errorMsg)) {
						Toast.makeText(BaseUpdateActiviy.this, errorMsg,
								Toast.LENGTH_LONG).show();
						updateFinish();
					} else {
						// 更新前获取参数
						apkPathServer = data.getString("apkUrl");
						lastestVersion = data.getString("lastestVersion");
						versionDesc = data.getString("versionDesc");
						if (versionDesc.equals("")) {
							versionDesc = "发现新版本，请更新！";
						}
						// Each '@' in the description becomes a line break; the prompt cannot be
						// cancelled, so the user must choose either to update, which shows the
						// progress dialog, or to wait, which calls updateFinish.
						m_dialog = new AlertDialog.Builder(
								BaseUpdateActiviy.this).setTitle("发现新版本")
								.setMessage(versionDesc.replace("@", "\n"))
								.setPositiveButton("立即更新",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												m_dialog.cancel();
												showDialog(PROGRESS_DIALOG);
											}
										})
								.setNegativeButton("稍后再说",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
												updateFinish();
											}
										}).create();
						m_dialog.setCancelable(false);
						m_dialog.show();
					}
					break;
				}
			}

		}
	}

	/**
	 * 更新完成后继续执行启动activity或其他操作
	 */
	public abstract void updateFinish();

}
