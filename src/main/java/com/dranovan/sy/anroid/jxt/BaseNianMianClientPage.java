/*
 * Hosts the Cordova app view inside the squares_main layout and keeps its own list of URLs opened
 * through redirectPage, so that back navigation can step through them. redirectPage appends the
 * access token, shows the splash drawable behind the view, loads the page and pushes its URL.
 * GoBackWeb pops that list, using the web view's own history once and then reloading earlier saved
 * URLs. It returns false when there is nothing left to handle.
 */
package com.dranovan.sy.anroid.jxt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.dranovan.android.base.view.dialog.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.cordova.CordovaActivity;

/**
 *   Description：平滑过度页面BaseNianMianClientPage，此页面使用Cordova的appview内核显示。<br>
 */
public class BaseNianMianClientPage extends CordovaActivity {
	LinearLayout viewWebman ;
	LinearLayout viewWebmanBg; 
	ArrayList urllist = new ArrayList(); 
	/**
	 * Same download result codes as the window page: 0 saved, -1 failed, 1 already exists.
	 */
	Handler downLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.toastLong(BaseNianMianClientPage.this, "文件已成功下载至：sdcard/yxt文件夹.");
				break;
			case -1:
				ToastUtil.toastLong(BaseNianMianClientPage.this, "文件下载失败.");
				break;
			case 1:
				ToastUtil.toastLong(BaseNianMianClientPage.this,
						"文件已存在,请删除后再重新下载.");
				break;
			}
		}
	};

	/**
	 * 通过Oncreate()方法来启动Cordova引擎
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CookieSyncManager.createInstance(this);//实例化
		// 设置url打开等待60秒
		super.setIntegerProperty("loadUrlTimeoutValue", 60000);//设置打开连接的最大超时时间（60s）  
		keepRunning = true;
		this.init();
		setContentView(R.layout.squares_main);
		viewWebman = (LinearLayout) findViewById(R.id.ViewWebman);
		// The parent of appView, not appView itself, is moved into ViewWebman, after init has
		// created it.
		viewWebman.addView((View)appView.getParent());
		viewWebmanBg = (LinearLayout) findViewById(R.id.ViewWebmanBg);
		viewWebmanBg.setVisibility(8);//隐藏透明背景
	}
	@Override
	public void onDestroy() {
    stopService(new Intent(BaseNianMianClientPage.this,
				BackRunService.class));
	super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	protected String access_token = "";
	protected String NowIndexUrl = "";
	/**
	 * isback is true after a back step and is reset by redirectPage; isIndex marks that the list
	 * is down to its first page.
	 */
	protected boolean isback = false;
	protected boolean isIndex = true;
	@SuppressLint("ResourceAsColor")
	protected void redirectPage(String url){		 
	
			if(url.indexOf("?") > 0){
				this.NowIndexUrl = url + "&access_token="+access_token;		 
				}else{		 
					this.NowIndexUrl = url + "?access_token="+access_token;	
				}		 
			appView.setBackgroundColor(R.color.w_bg);
			appView.setBackgroundResource(R.drawable.splashscreen);
		super.loadUrl(this.NowIndexUrl);
		// The list grows by one on each redirect, duplicates included, and serves as the stack
		// that GoBackWeb pops.
		this.urllist.add(this.NowIndexUrl);//将当前所有已加载过的子页面保存到index数组
		this.isback = false;
	}
	protected boolean GoBackWeb() {

		// Web history is used only when the last action was not a back step. With the list
		// [A,B,C], the first call goes back and leaves [A,B]; the next drops B, reloads A and sets
		// isIndex; a third returns false.
		if (appView.canGoBack()&&!this.isback) {// 如果有上一个页面且用户没有导航过
			appView.goBack();// 后退

			this.urllist.remove(this.urllist.size() - 1);// 移除下标 			 
			int size = this.urllist.size();
			if(this.urllist.size() == 1)
				this.isIndex = true;			
			this.isback = true;
			return true;
		} else if (this.urllist.size() > 0) {
			 
			int size = this.urllist.size();
			if (size != 1) {
				this.urllist.remove(this.urllist.size() - 1);// 移除下标 
				String strurlh = (String) this.urllist.get(this.urllist.size() - 1);
				super.loadUrl(strurlh);
				if(this.urllist.size() == 1)
					this.isIndex = true;
			} else {
				// 如果为首页则不需要重新打开首页url。
				//如果当前页面不在首页 ，且除导航的情况下可以允许返回首页 
				String strurlh = (String) this.urllist.get(this.urllist.size() - 1);//首页
				// On the first page, returning false lets the caller handle the key itself;
				// otherwise the first page is reloaded.
				if(this.isIndex)
					return false;//首页下一步进行点击
				super.loadUrl(strurlh);
				this.isIndex = true;
			}
			this.isback = true;
			return true;

		} 
		// Reached when the list is empty and the web-history branch was not taken.
		return false;

	}
	/**
	 * Same lookup as the window page: returns null when the file cannot be read or config.squares
	 * is missing.
	 */
	public String readSquaresConfig(){		
		 Properties pp = new Properties();
         InputStream is;
		try {
			is = this.openFileInput("jxt.squaresconfig");
			pp.load(is);    
		} catch (IOException e) {
		}  		 
		String url = pp.getProperty("config.squares");
		return url;		 
	}
	
	 @Override
		public void displayError(final String title, final String message,
				final String button, final boolean exit) {
		 final BaseNianMianClientPage page = this;
        
        page.runOnUiThread(new Runnable() {
			public void run() {
						AlertDialog.Builder dlg = new AlertDialog.Builder(page);
				dlg.setMessage("对不起,您的网速较慢.连接已超时!");
				dlg.setCancelable(false);
				dlg.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dlg.create();
				dlg.show();
				
			}
		});
	}
}
