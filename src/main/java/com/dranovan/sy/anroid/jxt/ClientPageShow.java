/*
 * An Android activity that shows web pages in a Cordova-based WebView and routes their navigation,
 * downloads and JavaScript calls. onCreate adds a download listener that fetches files on a worker
 * thread and passes the result code to downLoadHandler. It also exposes two JavaScript bridge
 * objects and installs a WebView client that sends video links and three custom schemes to other
 * activities, adding access_token to same-host links. It ends by setting the page name and URL and
 * calling onchangeMain, which shows the loading state and redirects; onPageFinished later hides it
 * through loadFinished. The back key, the top button and the bridge's back calls all close the
 * activity with a slide animation.
 */
package com.dranovan.sy.anroid.jxt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.carouselcontrols.ProgressDialogUtil;
import com.dranovan.android.base.http.HttpDownloader;
import com.dranovan.android.base.util.CompleteQuit;
import com.jalrelor.custom.http.HttpRequestHelper;

import java.io.File;

import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginManager;

public class ClientPageShow  extends BaseClientPageShow{
	/**
	 * Holds the newest dialog from loadingMsgClientWeb so hideLoadingMsgClientWeb can close it; a
	 * second open replaces the reference, so only the newest can be dismissed here.
	 */
	AlertDialog webdialog;
	
	private ViewFlipper mViewFlipper;
	private PopupWindow popup;
	 
	/**
	 * name and pageurl are set at the end of onCreate and read by onchangeMain for the title and
	 * the page to load.
	 */
	String name="";
	String pageurl="";
	String pagetype="1";
	private TextView imageTopText1;
	private ImageButton imageTopView2;
	
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 CompleteQuit.getInstance().addActivity(this);
		 imageTopText1=(TextView) this.findViewById(R.id.imageTopText1);
		 imageTopView2=(ImageButton)this.findViewById(R.id.imageTopView2);
		 imageTopView2.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
		    	  GoBackHistoryWeb();
			 }
			 });		 
		 
		 
		 appView.setDownloadListener(new DownloadListener() {
			 public void onDownloadStart(
		                final String url,
		                String userAgent,
		                final String contentDisposition,
		                String mimetype,
		                long contentLength) {
				 // 非本系统地址不附带cookie
				 final String cookieString = HttpRequestHelper.isSameHost(NowIndexUrl, url) ? (String)((DcAndroidContext)getApplication()).getParam("cookie") : null;
                 // Keeps only the last path segment of the fileName query parameter, so
                 // "a/b/report.doc" becomes "report.doc"; a missing parameter gives null.
                 final String fileName = localFileName(Uri.parse(url).getQueryParameter("fileName"));  
				
                 // The dialog is shown on the UI thread before the worker starts, so it is visible
                 // for the whole download.
                 final ProgressDialog progressDialog=new ProgressDialog(ClientPageShow.this);
                 progressDialog.setTitle("文件下载");
                 progressDialog.setMessage("文件下载中,请稍后!");  
                 progressDialog.show();
                 new Thread(new Runnable() {
		               public void run() {
		            	   HttpDownloader downloader=new HttpDownloader();  
                           // The download runs off the UI thread; its int result travels as
                           // msg.what to downLoadHandler, which decides what to tell the user.
                           int r=downloader.downFile(url, "yxt/"+fileName,cookieString);	
                           progressDialog.dismiss();
                           Message msg = Message.obtain(); 
                           msg.what = r; 
                           downLoadHandler.sendMessage(msg);
		               }
		             }).start();
			  } 
			 
			 });
		 
		 final Handler toHomeHander = new Handler() {
			    @Override
			    public void handleMessage(Message msg) {
			    	String  geturl=(String)((DcAndroidContext)getApplication()).getParam("lasturl");
			    }
			}; 
		// Pages reach this activity through two bridge names, jxtScript and toHomeScript.
		appView.addJavascriptInterface(new ClientScriptInterface(this), "jxtScript");
		///输出js
			appView.addJavascriptInterface(new Object(){
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void toHome(){
			            // The handler was created on the UI thread in onCreate, so handleMessage
			            // runs there rather than on the JavaScript bridge thread.
			            Message message = toHomeHander.obtainMessage(); //通过此种方式设置可以携带任意类型的数据
			            toHomeHander.sendMessage(message);					
					}
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void backToMain(){
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void backToHistory(){
						GoBackHistoryWeb();
					}
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void loadingMsgClient(final String msg){
						// Bridge methods are called on a WebView background thread, so dialog work
						// is posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								loadingMsgClientWeb(msg);
							}
						});
					}
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void hideLoadingMsgClient(){
						runOnUiThread(new Runnable() {
							public void run() {
								hideLoadingMsgClientWeb();
							}
						});
					}					
				}, "toHomeScript");
		
		CordovaWebViewClient cordovaWebViewClient=new CordovaWebViewClient(this, appView){
			//重载方法       
			public boolean shouldOverrideUrlLoading(WebView view, String url){ 
				// Returning true stops the WebView from loading the URL itself; only the tel:
				// branch and the final branch defer to the base client.
				boolean b=true;
					// Matches the extension anywhere in the URL, so ".mp4" in a query string also
					// triggers the player; ".3gp" is tested first.
					if (url.indexOf(".3gp")!=-1){
						try{
							   Intent localIntent = new Intent("android.intent.action.VIEW");
							   Uri localUri = Uri.parse(url);
							   localIntent.setDataAndType(localUri, "video/3gp");
							   startActivity(localIntent);						
						}catch(Exception ex){
							Toast.makeText(ClientPageShow.this, "打开视频异常，请确保手机已经安装视频播放器!", Toast.LENGTH_SHORT).show();
						}
					}
					else if(url.indexOf(".mp4")!=-1){
						try{
							   Intent localIntent = new Intent("android.intent.action.VIEW");
							   Uri localUri = Uri.parse(url);
							   localIntent.setDataAndType(localUri, "video/mp4");
							   startActivity(localIntent);						
						}catch(Exception ex){
							Toast.makeText(ClientPageShow.this, "打开视频异常，请确保手机已经安装视频播放器!", Toast.LENGTH_SHORT).show();
						}
					}
					else if(url.toLowerCase().indexOf("zte://")!=-1||url.toLowerCase().indexOf("crearo://")!=-1||url.toLowerCase().indexOf("zterec://")!=-1){
						((DcAndroidContext)getApplication()).setParam("comfrom9", "");
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setClass(ClientPageShow.this, DranovanPlayerActivity.class);
						Bundle Bundel = new Bundle();
						Bundel.putString("url", url);
						intent.putExtras(Bundel);
						startActivity(intent);				
					}
			         else if(url.toLowerCase().indexOf("tel:")!=-1){
			        	 b = super.shouldOverrideUrlLoading(view, url);
					}
					else {
						String  geturl;
						// The token is added only when the host matches NowIndexUrl:
						// "h/list?type=2" becomes "h/list?type=2&access_token=T" and sets the
						// title to "通知公告".
						if(!HttpRequestHelper.isSameHost(NowIndexUrl, url))
							geturl=url;//非本系统地址不附带令牌
						else if(url.indexOf("?")>0)
							geturl=url+"&access_token="+access_token;
						else 
							geturl=url+"?access_token="+access_token;
						// Title checks run in order, so when several match the last one wins;
						// indexOf > 0 ignores a match at position zero.
						if(geturl.indexOf("type=1")>0)
							imageTopText1.setText("电子书");
						if(geturl.indexOf("type=2")>0)
							imageTopText1.setText("通知公告");
						if(geturl.indexOf("index.html")>0)
							imageTopText1.setText("德育教育");
						b = super.shouldOverrideUrlLoading(view, geturl);
					}
					return b; 
			  }    
			  public void onPageFinished(WebView view, String url) {
				  super.onPageFinished(view,url);
				  loadFinished();
			  }
			};
		  		  
		appView.setWebViewClient(cordovaWebViewClient);
		
		name=getString(R.string.squares_dyjy);
		pageurl="http://portal.example/";
		pagetype="1";
		onchangeMain();
	    }
	/**
	 * Strips any directory part so the saved file stays directly under "yxt/"; null passes through
	 * unchanged.
	 */
	private static String localFileName(String name) {
		return name == null ? null : new File(name).getName();
	}
    //显示等待界面
	protected void loadingMsgClientWeb(String msg) {
		webdialog = new AlertDialog.Builder(this)
		.setMessage(msg)
		.show();		
	}
	
	protected void hideLoadingMsgClientWeb() {
		// Guards against hiding before any dialog was opened or after it was already closed.
		if(webdialog != null && webdialog.isShowing()){//如果Dialog显示,则关闭Dialog
			webdialog.dismiss();
        }
		
	}
	protected void onResume() {
		super.onResume();	
		// Reloads only when no page has been opened yet, so returning to the activity keeps the
		// current page.
		if (NowIndexUrl.length() == 0) { // 已打开的页面返回时不重新加载
			onchangeMain();
		}
	}
	
	protected void onPause() {
		// Makes sure appView has a PluginManager before the base class runs its pause handling.
		if(appView.pluginManager ==null){
			appView.pluginManager = new PluginManager(appView, this);
		}			
		super.onPause();
	}
	
	protected void BackMain()
	{
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}
	
	protected void GoBackHistoryWeb()
	{
		BackMain();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean b=false;	 
		  // Back always closes the activity instead of stepping back through WebView history, and
		  // returns true so the key is consumed.
		  if(keyCode == KeyEvent.KEYCODE_BACK){
			  BackMain();
			  b=true;
		  }else{
				b=super.onKeyDown(keyCode, event);
		  }
		return b;  	
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	  @Override
		public boolean onMenuOpened(int featureId, Menu menu) {
			// Toggles the popup and starts the flipper when showing it; returning false keeps the
			// system options menu from opening.
			if (popup != null) {
				if (popup.isShowing()) {
					popup.dismiss();
				} else {
					popup.showAtLocation((View) this.findViewById(R.id.ViewWebman), Gravity.BOTTOM, 0, 0);					
					mViewFlipper.startFlipping();
				}
			}
			return false;
		}
	/**
	 * Counterpart of loadStart: hides the progress dialog and the placeholder background and
	 * reveals the web view.
	 */
	protected void loadFinished(){
    	   ProgressDialogUtil.dismiss();  
      	 viewWebmanBg.setVisibility(View.GONE);
      	 viewWebman.setVisibility(View.VISIBLE);	
    }
    protected void loadStart() {
	    ProgressDialogUtil.show(this, "正在加载中,请稍候...", false);	
		viewWebmanBg.setVisibility(View.VISIBLE);
		viewWebman.setVisibility(View.GONE);	
	}
    /**
     * loadStart runs before redirectPage so the spinner is up while the page loads; onPageFinished
     * calls loadFinished to undo it.
     */
    public void onchangeMain() {	
    	loadStart();
    	imageTopText1.setText(name);
		redirectPage(pageurl);
 	    }
}
