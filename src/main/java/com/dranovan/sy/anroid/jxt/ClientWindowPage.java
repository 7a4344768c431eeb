package com.dranovan.sy.anroid.jxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.carouselcontrols.ProgressDialogUtil;
import com.dranovan.android.base.http.AsyncImageLoader;
import com.dranovan.android.base.http.CacheHelper;
import com.dranovan.android.base.http.HttpDownloader;
import com.dranovan.android.base.util.CompleteQuit;
import com.jalrelor.custom.http.HttpRequestHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginManager;

public class ClientWindowPage extends BaseClientWindowPage {
	
	private ViewFlipper mViewFlipper;
	
	private PopupWindow popup;
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	private RelativeLayout relativeLayouttxljs;
	
	private RelativeLayout relativeLayouttxljz;
		
	private TextView texttxljs;
	
	private TextView texttxljz;

	private TextView imageTopText1;
	private ImageButton imageTopView2;
	
	AlertDialog webdialog;
	
	String name = "";
	
	/**
	 * Absolute page URL. It is also the reference host for deciding whether a download gets the
	 * session cookie and whether a link gets the access token.
	 */
	String pageurl = "";
	
	String pagetype = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接收参数
		Bundle bundelBrower = this.getIntent().getExtras();
		// finish() only schedules the close, so the view setup below still runs with the default
		// field values.
		if(bundelBrower == null){
			finish();
		}else{
			name = bundelBrower.getString("name");	
			pageurl = bundelBrower.getString("url");
			pagetype = bundelBrower.getString("type");
			// The check looks for the substring anywhere in the URL. Anything without it is
			// treated as a path and gets the fixed host prepended.
			if(pageurl.indexOf("http://") == -1){
				pageurl = "http://portal.example:7009" + pageurl;				
			}
		}	

		CompleteQuit.getInstance().addActivity(this);
		
		imageTopText1 = (TextView) this.findViewById(R.id.imageTopText1);
		imageTopView2 = (ImageButton) this.findViewById(R.id.imageTopView2);
		imageTopView2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {							
				GoBackHistoryWeb();
			}
		});
		
		appView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
            	
            	// 非本系统地址不附带cookie
            	String cookieString = HttpRequestHelper.isSameHost(pageurl, url) ? (String)((DcAndroidContext) getApplication()).getParam("cookie") : null;
            	
    			Uri uri = Uri.parse(url);
    			Uri uri1 = uri;
    			// Only the last path segment of the fileName query parameter is kept, and it is
    			// saved under the "yxt/" folder.
    			final String fileName = downloadFileName(uri1.getQueryParameter("fileName"));
    			
    			final ProgressDialog progressDialog = new ProgressDialog(ClientWindowPage.this);
     			progressDialog.setTitle("文件下载");
     			progressDialog.setMessage("文件下载中,请稍后!");		
     			progressDialog.show();
     			// Downloading blocks, so it runs off the UI thread. Its error code travels to
     			// downLoadHandler as msg.what.
     			new Thread(new Runnable() {
    				@Override
    				public void run() {
    					HttpDownloader httpDownloader = new HttpDownloader();
    					int errorCode = httpDownloader.downFile(url, "yxt/" + fileName,cookieString);
    									
    					progressDialog.dismiss();
    					Message msg = Message.obtain();
    					msg.what = errorCode;
    					downLoadHandler.sendMessage(msg);
    				}
    			}).start();
            	
            }
        });
		
		appView.addJavascriptInterface(new ClientScriptInterface(this), "jxtScript");
		
		final Handler toHomeHander = new Handler() {
            public void handleMessage(Message msg) { 
            	String param = (String)((DcAndroidContext) getApplication()).getParam("lasturl");
            }
		 };
		 	// Second bridge, named "toHomeScript". Each method carries @JavascriptInterface,
		 	// without which WebView on API 17 and later does not expose it to JS.
		 	appView.addJavascriptInterface(new Object() {
	            @JavascriptInterface
	            public void toHome()
	            {
	            	Message msg = toHomeHander.obtainMessage();
     	    		toHomeHander.sendMessage(msg);
	            }
	            
	            @JavascriptInterface
	            public void backToMain()
	            {
	            	ClientWindowPage.this.finish();
	                //2.实现动画效果
	                ClientWindowPage.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out); 
	            }
	            
	            @JavascriptInterface
	            public void backToHistory()
	            {
	            	GoBackHistoryWeb();
	            }
	            
	            @JavascriptInterface
	            public void getContentImgUri(String fileurl,final String backjsname)
	            {	     
	            	Uri uri = null;
	            	String newurl = fileurl;
	            	try     
	            	{       
	            		uri = Uri.parse(fileurl);
	            		
	            		if (uri != null && uri.getScheme().equals("file")) {
	            			String path = uri.getEncodedPath();
	            			
	            			if (path != null) {
	            				path = Uri.decode(path);
	            				ContentResolver cr = ClientWindowPage.this.getContentResolver();

	            				StringBuffer buff = new StringBuffer();
	            				buff.append("(")

	            				.append(MediaStore.Images.ImageColumns.DATA).append("=")

	            				.append("?")
	            				
	            				.append(")");                    
	            				// The selection becomes "(_data=?)" with the decoded path as its
	            				// bound argument, so it matches images stored at exactly that
	            				// path.
	            				Cursor cur = cr.query(

	            						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

	            						new String[] { MediaStore.Images.ImageColumns._ID },

	            						buff.toString(), new String[] { path }, null);
	            				int index = 0;

	            				// If several rows match, the id of the last row wins. An id of 0
	            				// means no match, and the file URI is kept.
	            				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

	            					index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);

	            					index = cur.getInt(index);

	            				}
	            				if(index!=0){

	            					Uri uri_temp = Uri.parse("content://media/external/images/media/"    + index);

	            					if (uri_temp != null) {
	            						newurl = "content://media/external/images/media/"    + index;
	            					}

	            				}

	            			}
	            		}
	            	} 
	            	catch (Exception e)     
	            	{                         
	            	}   
	            	
	            	String strImgbase64 = "";
	            	try
	            	{
		            	// Images are only decoded on SDK 19 and above. Below that, the JS callback
		            	// receives an empty base64 string.
		            	if(Integer.parseInt(Build.VERSION.SDK) >= 19){
		            		uri = Uri.parse(newurl);                 
		            		ContentResolver cr = ClientWindowPage.this.getContentResolver(); 
		            		Bitmap bitmap=BitmapFactory.decodeStream(cr.openInputStream(uri));
		            		
		            		strImgbase64 = compImg(bitmap);
		            	}
	            	}
	            	catch(Exception e)
	            	{          		
	            	}

	            	// JS bridge calls arrive on a background thread, so loadClientImgUriJS posts
	            	// the callback to the UI thread.
	            	loadClientImgUriJS(newurl,backjsname,strImgbase64);
	            }
	            
	            @JavascriptInterface
	            public void loadingMsgClient(final String msg)
	            {
	            	// Dialogs must be built on the UI thread, which is why the call is posted
	            	// there.
	            	runOnUiThread(new Runnable() {
	            		public void run() {
	            			loadingMsgClientWeb(msg);
	            		}
	            	});
	            }
	            
	            @JavascriptInterface
	            public void hideLoadingMsgClient()
	            {
	            	runOnUiThread(new Runnable() {
	            		public void run() {
	            			hideLoadingMsgClientWeb();
	            		}
	            	});
	            }
	            
	            @JavascriptInterface
	            public void reLoadUserPic(String userheadPic)
	            {
	            	reLoadUserPicInfo(userheadPic);	            	
	            }
	            
	            
		 	}, "toHomeScript");         
		 	
		 	CordovaWebViewClient cordovaWebViewClient = new CordovaWebViewClient(this, appView) {
		 		
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView webView, String url) {	
	            	boolean flag = true;
	            	// Matching is by substring and tried in order, so a URL containing both ".3gp"
	            	// and ".mp4" is opened as 3gp. If no app handles the VIEW intent, the
	            	// exception becomes a toast.
	            	if(url.indexOf(".3gp") != -1){
	            		try{
		            		Intent localIntent = new Intent("android.intent.action.VIEW");		            		 
		            		Uri localUri = Uri.parse(url);
							localIntent.setDataAndType(localUri, "video/3gp");
							ClientWindowPage.this.startActivity(localIntent);
	            		}catch(Exception e){
	            			Toast.makeText(ClientWindowPage.this, "打开视频异常，请确保手机已经安装视频播放器!", Toast.LENGTH_SHORT).show();
	            		}	
	            	}else if(url.indexOf(".mp4") != -1){
	            		try{
		            		Intent localIntent = new Intent("android.intent.action.VIEW");		            		 
		            		Uri localUri = Uri.parse(url);
							localIntent.setDataAndType(localUri, "video/mp4");
							ClientWindowPage.this.startActivity(localIntent);
	            		}catch(Exception e){
	            			Toast.makeText(ClientWindowPage.this, "打开视频异常，请确保手机已经安装视频播放器!", Toast.LENGTH_SHORT).show();
	            		}		            		
	            	}		            	
	            	else if(url.toLowerCase().indexOf("zte://") != -1 || url.toLowerCase().indexOf("crearo://") != -1 || url.toLowerCase().indexOf("zterec://") != -1)
	            	{
    					((DcAndroidContext) getApplication()).setParam("comfrom9", "");
    					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    					
    					intent.setClass(ClientWindowPage.this, DranovanPlayerActivity.class);
    					Bundle Bundel = new Bundle();
    					Bundel.putString("url",url);
    					intent.putExtras(Bundel);
    					ClientWindowPage.this.startActivity(intent);	            			  						
	            	}
	            	else if(url.toLowerCase().indexOf("tel:") != -1)
	            	{
	            		flag = super.shouldOverrideUrlLoading(webView, url);
	            	}
	            	else
	            	{
	            		// The cookie is set before loading so the request carries the session.
	            		addCookie();	            	
	            		
	            		if (HttpRequestHelper.isSameHost(pageurl, url)) {
	            			// Appends the token as a query parameter, for example ".../p" becomes
	            			// ".../p?access_token=T" and ".../p?a=1" becomes
	            			// ".../p?a=1&access_token=T".
	            			url = url.indexOf("?") > 0 ? url + "&access_token=" + access_token : url + "?access_token=" + access_token;
	            		}
	            		
	            		flag = super.shouldOverrideUrlLoading(webView, url);
	            	}	            	
	            	
	            	return flag; 
	            }

	            @Override
	            public void onPageFinished(WebView view, final String url) {
	                super.onPageFinished(view, url);
	                // Ends the loading state that loadStart began in onchangeMain.
	                loadFinished();
	                
	            }
	        };
	        
	     appView.setWebViewClient(cordovaWebViewClient);
	}
	
	/**
	 * Keeps the text after the last '/' or '\'. For example "a/b\c.txt" gives "c.txt", "x/.."
	 * gives "", and a name with no separator is kept whole, because both lastIndexOf calls return
	 * -1 and -1 + 1 = 0.
	 */
	private static String downloadFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		if (name.equals("..") || name.equals(".")) {
			return "";
		}
		return name;
	}
	
	/**
	 * Shrinks the bitmap to roughly 60 pixels on its longer side before compressImage reduces its
	 * JPEG size.
	 */
	private String compImg(Bitmap image){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        
        // The size is measured in whole KB using integer division. Above 512 KB the image is
        // re-encoded at quality 50.
        if( baos.toByteArray().length / 1024>512) {//判断如果图片大于0.5M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
        	baos.reset();//重置baos即清空baos
        	image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        
        // This bounds-only pass reads just the width and height. It consumes the stream, so a
        // fresh stream is built for the real decode.
        BitmapFactory.decodeStream(isBm,null,newOpts);
        
        newOpts.inJustDecodeBounds = false;
        
        int w = newOpts.outWidth;
        
        int h = newOpts.outHeight;
        
        float hh = 60f;//这里设置高度为60f
        
        float ww = 60f;//这里设置宽度为60f
        
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        
        int be = 1;
        // The sample size is the longer side divided by 60 and truncated, with a minimum of 1. For
        // 1200x800, be is 20. The decoder rounds this down to the power of two 16, which gives
        // about 75x50.
        if(w>=h && w > ww)
        {
        	be = (int)(newOpts.outWidth/ww);
        }
        else if(w<h && h>hh)
        {
        	be = (int)(newOpts.outHeight/hh);
        }
        if(be<=0)
        {
        	be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        
        Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, newOpts);
        
        return compressImage(bitmap1);
    }
	
	/**
	 * Lowers JPEG quality until the output is at most 5000 bytes, then returns it as base64.
	 */
	private String compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        
        int options = 100;

        // The first pass re-encodes at 100. After that, the step depends on the last size: over
        // 20000 bytes drops 50, over 8000 drops 30, otherwise 10. For example, 25000 bytes at 100
        // leads to quality 50; a 9000-byte result then leads to 20.
        while ( baos.toByteArray().length > 5000) {

             baos.reset();//重置baos即清空baos

             image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
             
             if(baos.toByteArray().length > 20000){
            	 options -= 50;
             }
             else if(baos.toByteArray().length > 8000){
            	 options -= 30;
             }
             else{
            	 options -= 10;
             }

        }
        
        // Base64.DEFAULT wraps lines with '\n', which loadClientImgUriJS later replaces.
        return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
   }
	
	protected void loadClientImgUriJS(final String imguri,final String backjsname,final String strImgbase64)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// Builds a javascript: URL that calls backjsname('uri','data'). Newlines are
				// swapped for ';' because a single-quoted JS string cannot span lines.
				appView.loadUrl("javascript:" + backjsname + "('" + imguri + "','" + strImgbase64.replace("\n", ";") + "');");
			}
		});
	}
	
	protected void loadingMsgClientWeb(String msg)
	{
		// Each call replaces the stored dialog, so hideLoadingMsgClientWeb dismisses only the most
		// recent one.
		webdialog = new AlertDialog.Builder(this)
	       .setMessage(msg)
	       .show();
	}
	
	protected void hideLoadingMsgClientWeb()
	{
		if(webdialog!=null && webdialog.isShowing()){
			webdialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the page was already opened, NowIndexUrl is non-empty, so returning to it does not
		// reload.
		if (NowIndexUrl.length() == 0) { // 已打开的页面返回时不重新加载
			onchangeMain();
		}
	}
	
	@Override
	protected void onPause() {		
		// Creates the plugin manager if it is missing, so super.onPause() finds one.
		if (this.appView.pluginManager == null) {
			this.appView.pluginManager = new PluginManager(this.appView, this);
		}
		
		super.onPause();
	}
	
	protected void BackMain(){
		//1.加入切换动画
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);					        
        //2.直接退出当前页面   
        finish();
	}
	
	/**
	 * Closes the activity instead of stepping back through web history.
	 */
	protected void GoBackHistoryWeb(){
		BackMain();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean handled = false;
		// The back key always closes the page with the slide animation and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {					
			BackMain();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
	    }
		return handled;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false suppresses the system menu. Opening the menu instead toggles the popup
		// when one exists.
		if (popup != null) { 
			if (popup.isShowing()) {
				popup.dismiss();
				
			} else {
				popup.showAtLocation((View) findViewById(R.id.ViewWebman), Gravity.BOTTOM, 0, 0);
		        mViewFlipper.startFlipping();	        			
			}
		}
		return false;
	}
	
	protected void loadFinished(){
		ProgressDialogUtil.dismiss();		
		viewWebmanBg.setVisibility(View.GONE);
		viewWebman.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows a non-cancelable progress dialog and the background view until loadFinished swaps the
	 * views back.
	 */
	protected void loadStart(){
		ProgressDialogUtil.show(this,"正在加载中,请稍候...", false);
		viewWebmanBg.setVisibility(View.VISIBLE);
		viewWebman.setVisibility(View.GONE);	
	}

	/**
	 * Runs from onResume and sets the title before redirecting to pageurl.
	 */
	public void onchangeMain() {		
		loadStart();		
		
		imageTopText1.setText(name);
		
		redirectPage(pageurl);
	}
	
		
	private void loadImageAsyn(String url)
	{
		asyncImageLoader.loadDrawable(url, 
                new AsyncImageLoader.ImageCallback() {
                        // A null bitmap is ignored. Otherwise it is saved under a fixed file name,
                        // so each load overwrites the previous avatar, and the saved path is
                        // stored as userpicurl.
                        public void imageLoaded(Bitmap imageDrawable) {
                                if(imageDrawable != null)
                                {
                                		CacheHelper cachehelper = new CacheHelper();
	           							String imageurl = cachehelper.saveBmpToSd(imageDrawable, "yxt_tx.jpg");
	           							
	           							writeUserPicConfig("userpicurl",imageurl);		
                                }
                        }
        });
	}
	
	/**
	 * Backslashes and double quotes are stripped from the URL, for example "\"a\/b.jpg\"" becomes
	 * "a/b.jpg". The cleaned URL is stored and then fetched.
	 */
	private void reLoadUserPicInfo(String userheadPic){
		Object userName = ((DcAndroidContext) getApplicationContext()).getParam("userName");	            
        if(userName != null){
        	writeUserPicConfig("picownername",userName.toString());
        }
        writeUserPicConfig("userpictrue","1");            
        writeUserPicConfig("userhttppicurl",userheadPic.toString().replace("\\", "").replace("\"", ""));
        writeUserPicConfig("selectitem","0");	            		        
            		
        loadImageAsyn(userheadPic.toString().replace("\\", "").replace("\"", ""));
	}

	/**
	 * Every key is written with its own synchronous commit to the private "jxt.userpic"
	 * preferences.
	 */
	private void writeUserPicConfig(String name,String value){
		SharedPreferences configinfo = getSharedPreferences("jxt.userpic",Activity.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = configinfo.edit();
        sharedata.putString(name,value);
        sharedata.commit();
	}
}
