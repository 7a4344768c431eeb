/*
 * Hosts a Cordova web view inside a secondary pop-up window and loads pages into it with the
 * session's access token attached. onCreate reads the token, then hackSuperOnCreate builds a
 * size-tracking root, runs Cordova init and places the root in the ViewWebman container.
 * redirectPage appends the token, calls addCookie to check login expiry and set the client cookie,
 * then loads the URL.
 */
package com.dranovan.sy.anroid.jxt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.util.DateField;
import com.dranovan.android.base.util.DcDateUtils;
import com.dranovan.android.base.view.dialog.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;

/**
 * 
 * 加载新窗口引用 此窗口为二级弹出框显示webviewpage打开的url。
 */
public class BaseClientWindowPage extends CordovaActivity {
	LinearLayout viewWebman ;
	LinearLayout viewWebmanBg; 
	/**
	 * Turns download result codes into long toasts: 0 means saved, -1 means failed, 1 means the
	 * file already exists; any other code shows nothing.
	 */
	Handler downLoadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.toastLong(BaseClientWindowPage.this, "文件已成功下载至：sdcard/yxt文件夹.");
				break;
			case -1:
				ToastUtil.toastLong(BaseClientWindowPage.this, "文件下载失败.");
				break;
			case 1:
				ToastUtil.toastLong(BaseClientWindowPage.this,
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
		// The application context must hold an access_token param, otherwise toString throws a
		// NullPointerException; it is read before any redirect so the token can be appended.
		access_token = ((DcAndroidContext)this.getApplicationContext()).getParam("access_token").toString();
		this.hackSuperOnCreate();
	}
	protected String access_token = "";
	protected String NowIndexUrl = "";
	protected void hackSuperOnCreate() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		root = new HackLinearLayoutSoftKeyboardDetect(this, width, height);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 0.0F));
		// Cordova init runs before setContentView, and the root is only attached once that layout
		// has been inflated.
		this.init();
		setContentView(R.layout.main_windowpage);
		viewWebman = (LinearLayout) findViewById(R.id.ViewWebman);
		viewWebmanBg = (LinearLayout) findViewById(R.id.ViewWebmanBg);
		// 8 is View.GONE, so the background view takes no space.
		viewWebmanBg.setVisibility(8);//隐藏透明背景
		viewWebman.addView(root);
		// 设置url打开等待60秒
		 
		
		super.setIntegerProperty("loadUrlTimeoutValue", 60000);//设置打开连接的最大超时时间（60s）  
		keepRunning = true;
	}
	@Override
	public void onDestroy() {
		stopService(new Intent(BaseClientWindowPage.this,
				BackRunService.class));
	super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("ResourceAsColor")
	protected void redirectPage(String url){		 
		// For token T, page.html?id=5 becomes page.html?id=5&access_token=T, and page.html becomes
		// page.html?access_token=T.
		if(url.indexOf("?") > 0){
			this.NowIndexUrl = url + "&access_token="+access_token;		 
			}else{		 
				this.NowIndexUrl = url + "?access_token="+access_token;	
			}		 
		// The cookie is set for NowIndexUrl before loadUrl, so it is in place for the first
		// request.
		this.addCookie();
		super.loadUrl(this.NowIndexUrl);
	}
	

	protected void addCookie(){	
		//先判断登录是否超时，如超时则关闭当前窗口重新登录
		DcAndroidContext dc = ((DcAndroidContext)this.getApplication());
		Date logintime = (Date) dc.getParam("logintime");
		Long expires_in = (Long)dc.getParam("expires_in");//多长时间后过期
		// Expiry is login time plus expires_in seconds: a login at 10:00:00 with expires_in 7200
		// expires at 12:00:00; the value must fit in an int or parseInt throws
		// NumberFormatException.
		logintime = DcDateUtils.add(logintime, DateField.SECOND, Integer.parseInt(expires_in.toString()));
		Date now = DcDateUtils.now();
		// Only an expiry strictly before now closes the window; finish does not return, so the
		// cookie below is still written.
		if(logintime.compareTo(now) == -1){
			 Toast.makeText(this, "登录已超时,请重新登录.", Toast.LENGTH_SHORT).show();
			 finish();//关闭当前窗口
		}		
		
		 CookieManager.getInstance().setCookie(this.NowIndexUrl,
				 "njgt_zhxy_ckey=" + "CLIENT_KEY_PLACEHOLDER");//保存授信的客户端key，服务端判断来源是否为客户端应用或浏览器页面
		 CookieSyncManager.getInstance().sync();//同步cookie
		  try {
			    // Blocks the calling thread for 300 ms after the sync request, before redirectPage
			    // loads the URL.
			    Thread.sleep(300);
			  } catch (InterruptedException e) {
			    e.printStackTrace();
			  }	 
	}
	
	/**
	 * Returns config.squares from the app-private jxt.squaresconfig file, or null when the file
	 * cannot be read or the key is absent, because the IOException is swallowed.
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
		 final BaseClientWindowPage page = this;
       
        // The dialog is built on the UI thread, always shows the same timeout text and can only be
        // closed with its button.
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
	 /**
		 * 记录布局尺寸变化，屏幕旋转时交换屏幕宽高。
		 */
		class HackLinearLayoutSoftKeyboardDetect extends LinearLayout {
			private static final String TAG = "SoftKeyboardDetect";

			private int oldHeight = 0; 
			private int oldWidth = 0; 

			/**
			 * Display size at creation; onMeasure swaps these two values when the screen turns.
			 */
			private int screenWidth = 0;
			private int screenHeight = 0;
			public HackLinearLayoutSoftKeyboardDetect(Context context, int width,
					int height) {
				super(context);
				screenWidth = width;
				screenHeight = height; 
			}
 

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				int height = MeasureSpec.getSize(heightMeasureSpec);
				int width = MeasureSpec.getSize(widthMeasureSpec); 
				// The first measure (oldHeight 0) and unchanged heights are ignored. On a 480x800
				// screen turned sideways, the measured width of 800 equals screenHeight, so the
				// stored size becomes 800x480.
				if (oldHeight == 0 || oldHeight == height) { 
					if (BuildConfig.DEBUG)
						LOG.d(TAG, "Ignore this event"); 
				} else if (screenHeight == width) {
					int tmp_var = screenHeight;
					screenHeight = screenWidth;
					screenWidth = tmp_var;
					 
				} else if (height > oldHeight) { 
				} else if (height < oldHeight) {  
				}
				 
				oldHeight = height;
				oldWidth = width;
			}
		}
}
