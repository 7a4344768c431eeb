/*
 * Shows one section of a web-based client inside a Cordova web view, framed by a native title bar
 * and a footer of up to three buttons. onchangeMain maps a menu label to a start page, records it
 * in NowIndexUrl and sets the section codes MainIndex1 and MainIndex2. SetMian turns those codes
 * into visible footer slots and stores each slot's target page in MainIndexUrl1 to MainIndexUrl3.
 * A footer tap updates MainIndex2, loads the stored page and calls SetMian again, and the
 * WebViewClient appends the access token to same-host links and hands video links to players. A
 * bridge named toHomeScript lets page scripts close the screen, go back, show a message dialog,
 * receive an image as Base64 or save a new profile picture. The application params "lasturl",
 * "comfrom9" and "backservice" decide in onResume whether the section reloads.
 */
package com.dranovan.sy.anroid.jxt;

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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dranovan.sy.anroid.DBUtility.ZifuwuBLL;
import com.jalrelor.custom.http.HttpRequestHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginManager;

/**
 * The web view, urllist, NowIndexUrl, access_token, userType, downLoadHandler and the loading
 * views used here are not declared in this class, so they come from BaseClientPage or one of its
 * ancestors.
 */
public class ClientPage extends BaseClientPage {
	

	private ImageButton imageTopView1,imageTopView2; 
	private TextView imageTopText1;
	private TextView imageFootText1;
	private TextView imageFootText2;
	private TextView imageFootText3;
	private ImageButton imagebuttonfootView1;
	private ImageButton imagebuttonfootView2;
	private ImageButton imagebuttonfootView3;
	private ImageView imageFootView1;
	private ImageView imageFootView2;
	private ImageView imageFootView3;
    private LinearLayout ViewFootmain;
    /* 底部按钮*/
    private RelativeLayout relativeLayoutfoot1,relativeLayoutfoot2,relativeLayoutfoot3;
    private RelativeLayout relativeLayoutfootlin1,relativeLayoutfootlin2;
    /* 弹出菜单*/
    private PopupWindow popup;
	private ViewFlipper mViewFlipper;
	/*当前页面索引1*/
	protected int MainIndex1 =0;
	/**
	 * Sub-state within a section, kept between 0 and 4 by the footer handlers; SetMian reads it in
	 * sections 1, 2 and 7, and the other sections look only at MainIndex1.
	 */
	protected int MainIndex2 =0;
	/**
	 * Target page of footer slot 1 (MainIndexUrl2 and MainIndexUrl3 serve slots 2 and 3); an empty
	 * string makes the slot's click do nothing, and SetMian never clears these, so a hidden slot
	 * keeps the last page it was given.
	 */
	protected String MainIndexUrl1 ="";
	protected String MainIndexUrl2 ="";
	protected String MainIndexUrl3 ="";
	/**
	 * Most recent dialog opened by loadingMsgClientWeb, and the one hideLoadingMsgClientWeb
	 * dismisses.
	 */
	AlertDialog webdialog;
	 
	/**
	 * Top buttons of the squares_bjtxl section, looked up again on every SetMian call and wired
	 * only when MainIndex1 is 25.
	 */
	private ImageButton ImgbtnMain3Top1,ImgbtnMain3Top3;
	/**
	 * Loader used by loadImageAsyn to fetch the new profile picture off the calling thread.
	 */
	private AsyncImageLoader asyncImageLoader =new AsyncImageLoader();
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
      // No layout is set in this method, so every findViewById call below depends on the content
      // view installed by super.onCreate, which therefore has to run first.
      super.onCreate(savedInstanceState);
      // Adds this activity to the CompleteQuit singleton's list of activities.
      CompleteQuit.getInstance().addActivity(this);
      imageTopView1 = (ImageButton)this.findViewById(R.id.imageTopView1);
      // The top-left button leaves the screen at once, unlike imageTopView2, which first tries to
      // step back through web history.
      imageTopView1.setOnClickListener(new View.OnClickListener() 
       {
      	 @Override
   		public void onClick(View v) {
      		BackMain();
   		}
       });
      imageTopText1 = (TextView)this.findViewById(R.id.imageTopText1);
      /*底部*/
      imageFootText1 = (TextView)this.findViewById(R.id.imageFootText1);
      imageFootText2 = (TextView)this.findViewById(R.id.imageFootText2);
      imageFootText3 = (TextView)this.findViewById(R.id.imageFootText3);
      imageFootView1 = (ImageView)this.findViewById(R.id.imageFootView1);
      imageFootView2 = (ImageView)this.findViewById(R.id.imageFootView2);
      imageFootView3 = (ImageView)this.findViewById(R.id.imageFootView3);
      ViewFootmain =  (LinearLayout)this.findViewById(R.id.ViewFootmain);
      imagebuttonfootView1 =(ImageButton)this.findViewById(R.id.imagebuttonfootView1);
      imagebuttonfootView2 =(ImageButton)this.findViewById(R.id.imagebuttonfootView2);
      imagebuttonfootView3 =(ImageButton)this.findViewById(R.id.imagebuttonfootView3);
      relativeLayoutfoot1 = (RelativeLayout)this.findViewById(R.id.relativeLayoutfoot1);
      relativeLayoutfoot2 = (RelativeLayout)this.findViewById(R.id.relativeLayoutfoot2);
      relativeLayoutfoot3 = (RelativeLayout)this.findViewById(R.id.relativeLayoutfoot3);
      relativeLayoutfootlin1 = (RelativeLayout)this.findViewById(R.id.relativeLayoutfootlin1);
      relativeLayoutfootlin2 = (RelativeLayout)this.findViewById(R.id.relativeLayoutfootlin2);
      // Every bar starts with webviewbg, the idle background that the touch listeners restore when
      // a press ends.
      LinearLayout ViewTopmain =  (LinearLayout) this.findViewById(R.id.ViewTopmain);
      ViewTopmain.setBackgroundResource(R.drawable.webviewbg );
      ViewFootmain.setBackgroundResource(R.drawable.webviewbg );
      relativeLayoutfoot1.setBackgroundResource(R.drawable.webviewbg);
      relativeLayoutfoot2.setBackgroundResource(R.drawable.webviewbg);
      relativeLayoutfoot3.setBackgroundResource(R.drawable.webviewbg);
      
      
      // Footer slot 1: the page loaded is the one the previous SetMian stored, and SetMian then
      // stores the next one, so redirectPage must come before SetMian.
      imagebuttonfootView1.setOnClickListener(new View.OnClickListener() 
      {
      	@Override
  		public void onClick(View v) 
      	{
      		// An empty URL means this section shows no slot 1, so the tap is ignored and no state
      		// changes.
      		if(!MainIndexUrl1.equals(""))
      		{
      			// In the photo section (code 7) the recorded link list is emptied before the new
      			// page loads.
      			if(MainIndex1==7)
      			{
      				urllist.clear();
      			}
      			// Toggle for section 7: from sub-state 0, MainIndex2 becomes 1 and the "my photos"
      			// page stored by case 0 loads; case 1 then points slot 1 at the full list, so the
      			// next tap moves 1 to 4 and loads that list, and case 4 points it back at "my
      			// photos".
      			if(MainIndex1==7&&MainIndex2==1)
      				MainIndex2 = 4;
      			else
      				MainIndex2 = 1;
      			// Loads the slot's stored page; this is a native load, so it does not pass through
      			// shouldOverrideUrlLoading, which is where the token is added to links the user
      			// taps.
      			redirectPage(MainIndexUrl1);
      			SetMian();
      		}
      		
  		}
      });
      // Footer slot 2 switches sections 1 and 2 between the history view and the received list; in
      // every other section it sets MainIndex2 to 2.
      imagebuttonfootView2.setOnClickListener(new View.OnClickListener() 
      {
          @Override
    		public void onClick(View v) 
          {
        	  if(!MainIndexUrl2.equals(""))
        	  {
        		  // In sections 1 and 2 the recorded link list is emptied before switching views.
        		  if(MainIndex1==1||MainIndex1==2)
    			  {
    				  urllist.clear();
    			  }
        		  // Trace for section 1: in sub-state 0 the stored page is the send history, the
        		  // tap moves to state 2, and SetMian's case 2 relabels slot 2 with squares_jsgg,
        		  // gives it the liebiao icon and stores the received list; the next tap returns
        		  // to 0.
        		  if(MainIndex1==1&& ( MainIndex2 == 2||MainIndex2 == 4))
    			  {
        			  MainIndex2 = 0;
    			  }else if(MainIndex1==2&& ( MainIndex2 == 2||MainIndex2 == 4))
    			  {
    				  MainIndex2 = 0;
    			  }else
    			  {
    				  MainIndex2 = 2;
    			  }
        		  // Loads the page stored by the previous SetMian, before SetMian replaces it for
        		  // the new sub-state.
        		  redirectPage(MainIndexUrl2);
        		  SetMian();
        	  }
    		}
       });
      // Footer slot 3, the search slot; unlike slots 1 and 2 it leaves urllist untouched.
      imagebuttonfootView3.setOnClickListener(new View.OnClickListener() 
      {
          @Override
    		public void onClick(View v) 
          {
    	  if(!MainIndexUrl3.equals(""))
    	  {
    		  // In sections 1 and 2 a search opened from the history view (state 2) goes to state
    		  // 4, which keeps the history-style footer, while a search from the list view (states
    		  // 0, 1 or 3) goes to state 3, which keeps the list-style footer.
    		  if(MainIndex1==1&& ( MainIndex2 == 2||MainIndex2 == 4))
			  {
    			  MainIndex2 = 4;
			  }else if(MainIndex1==2&& ( MainIndex2 == 2||MainIndex2 == 4))
			  {
				  MainIndex2 = 4;
			  }else
			  {
				  MainIndex2 = 3;
			  }
    		  // Same ordering as the other slots: load the stored page first, then let SetMian
    		  // store the pages for the new state.
    		  redirectPage(MainIndexUrl3);
    		  SetMian();
    	  }
    		}
        });
      
      
      
      // Press feedback for slot 1: webviewbg1 while the finger is down and webviewbg again on
      // release; returning false leaves the event unconsumed, so the click listener still fires.
      // Slots 2 and 3 below do the same for their own bars.
      imagebuttonfootView1.setOnTouchListener(new View.OnTouchListener()
		{ 
			 public boolean onTouch(View v, MotionEvent event)
		     { 
		         if (event.getAction() == MotionEvent.ACTION_DOWN) {  
		        	 relativeLayoutfoot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.webviewbg1));
		    		
		         }else if(event.getAction() == MotionEvent.ACTION_UP){  
		        	 relativeLayoutfoot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.webviewbg));
		         }  
		         return false;  
		     }
		});
		
		imagebuttonfootView2.setOnTouchListener(new View.OnTouchListener() 
		{ 
			 public boolean onTouch(View v, MotionEvent event)
		     { 
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {  
				 relativeLayoutfoot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.webviewbg1));
           }else if(event.getAction() == MotionEvent.ACTION_UP){  
        	   relativeLayoutfoot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.webviewbg));
           }  
           return false;  
		     }
		});
		
		imagebuttonfootView3.setOnTouchListener(new View.OnTouchListener() 
		{ 
			 public boolean onTouch(View v, MotionEvent event)
		     { 
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {  
				 relativeLayoutfoot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.webviewbg1));
           }else if(event.getAction() == MotionEvent.ACTION_UP){  
        	   relativeLayoutfoot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.webviewbg));
           }  
           return false;  
		     }
		});
		
		

	      /* 返回*/
		imageTopView2 = (ImageButton)this.findViewById(R.id.imageTopView2);
     	// Top back button: it follows the same rule as the hardware back key in onKeyDown.
     	imageTopView2.setOnClickListener(new View.OnClickListener() 
       {
       	@Override
   		public void onClick(View v) 
       	{
			// In the squares_bjtxl section the button leaves the screen directly instead of
			// walking back through web history; the title text still holds that label even though
			// SetMian hides the view in this section.
			if( imageTopText1.getText().equals(getString(R.string.squares_bjtxl)))
			{
				BackMain();
			}else
			{
				GoBackHistoryWeb();
			}
    		}
       });
     	
     	/* 下载 */
     	appView.setDownloadListener(new DownloadListener() {
		@Override
		public void onDownloadStart(final String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			// 非本系统地址不附带cookie
			final String cookieString = HttpRequestHelper.isSameHost(NowIndexUrl, url) ? (String) ((DcAndroidContext)getApplication()).getParam("cookie") : null;
			// The file name is the "fileName" query parameter cut down by baseFileName to its last
			// path segment, so "a/b\\c.doc" is saved as "yxt/c.doc".
			final String fileName = baseFileName(Uri.parse(url).getQueryParameter("fileName"));
			

			// The dialog is created here, on the thread that delivers the download callback, and
			// is dismissed by the worker thread once the transfer returns.
			final ProgressDialog progressDialog = new ProgressDialog(ClientPage.this);
			 progressDialog.setTitle("文件下载");
			 progressDialog.setMessage("文件下载中,请稍后!");
			 progressDialog.show();
			 
			// downFile blocks until the transfer ends, so it runs on its own thread and reports
			// back through a Message instead of touching views.
			new Thread(new Runnable()
			{
				@Override
				public void run() {
					HttpDownloader httpDownloader = new HttpDownloader();
					// The cookie string is null for hosts other than NowIndexUrl's, so downFile is
					// called without a cookie in that case.
					int result = httpDownloader.downFile(url, "yxt/"+fileName,cookieString);

					// The dialog is dismissed before the result is posted, whether the download
					// succeeded or not.
					progressDialog.dismiss();
					
					// The integer returned by downFile is carried as msg.what to downLoadHandler,
					// which handles it on that handler's thread.
					Message msg = Message.obtain();
					msg.what = result;
					downLoadHandler.sendMessage(msg);
				}
			}).start();
		}
     	});
        // Created in onCreate on the UI thread, so handleMessage runs there; toHome, which runs on
        // the web view's script thread, only posts an empty message here.
        Handler toHomeHander = new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{
				DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
				// The section to reopen is the label stored in the application param "lasturl".
				String itemtext = (String) dcAndroidContext.getParam("lasturl");

				onchangeMain(itemtext);
			}
        	
        };
        // Page scripts reach ClientScriptInterface under the name jxtScript; the anonymous object
        // below is reachable as toHomeScript.
        appView.addJavascriptInterface(new ClientScriptInterface(this), "jxtScript");
        // Only methods marked @JavascriptInterface can be called from page scripts on newer
        // platform levels, and they run on a background thread, which is why the methods that
        // touch views post to the UI thread.
        appView.addJavascriptInterface(new Object(){
        	/*回到功能方块*/
        	@JavascriptInterface
        	public void toHome(){
        		Message message = toHomeHander.obtainMessage();
        		toHomeHander.sendMessage(message);
        	}
        	
        	/*关闭页面*/
        	@JavascriptInterface
        	public void backToMain(){
        		// Closes the screen straight away with the slide transition; unlike BackMain it
        		// does not call ZifuwuBLL.closeSubLog.
        		finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        	}
        	
        	/*返回上一页*/
        	@JavascriptInterface
        	public void backToHistory(){
        		// GoBackHistoryWeb touches the web view and may finish the activity, so it is
        		// posted to the UI thread.
        		runOnUiThread(new Runnable() {
        			public void run() {
        				GoBackHistoryWeb();
        			}
        		});
			}
        	
        	/*获取uri图片转为base64*/
        	@JavascriptInterface
        	public void getContentImgUri(String fileurl,String backjsname){
        		String newurl = fileurl;
				try {
					Uri uri = Uri.parse(fileurl);
					if(uri != null && uri.getScheme().equals("file")){
						String path = uri.getEncodedPath();
						if (path != null) {
							// The encoded path is decoded first, because MediaStore stores the
							// plain file path; "/sdcard/DCIM/a%20b.jpg" becomes "/sdcard/DCIM/a
							// b.jpg" for the query.
							path = Uri.decode(path);
							ContentResolver cr = getContentResolver();
							StringBuffer buff = new StringBuffer();
							buff.append("(")
									.append(MediaStore.Images.ImageColumns.DATA)
									.append("=?")
									.append(")");
							// Asks the external image table for the _ID of the row whose DATA
							// column equals the decoded path.
							Cursor cur = cr.query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID },
									buff.toString(), new String[] { path }, null);
							// index first holds the column position and is then overwritten with
							// the _ID value; after the loop it holds the last matching row's _ID,
							// and it stays 0 when no row matched.
							int index = 0;
							for (cur.moveToFirst(); !cur.isAfterLast(); cur
									.moveToNext()) {
								index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
								// set _id value
								index = cur.getInt(index);
							}
							if (index != 0) {
								Uri uri_temp = Uri
										.parse("content://media/external/images/media/"
												+ index);
								if (uri_temp != null) {
									newurl = "content://media/external/images/media/"
											+ index;
								}
							}
						}
					}
				} catch (Exception e) {

				}

				// The Base64 stays empty below platform level 19 or when opening or decoding the
				// stream throws; the URI is still sent back in both cases.
				String strImgbase64 = "";
				try {
					//图片转为base64字符串
					if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
						Uri uri = Uri.parse(newurl);
						ContentResolver cr = getContentResolver();
						Bitmap bitmap = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
						// compImg shrinks the bitmap to about 60 pixels on its longer side and
						// re-encodes it before Base64 conversion.
						strImgbase64 = compImg(bitmap);//压缩
					}
				} catch (Exception e) {

				}

				// Hands the result back to the page; the call is posted to the UI thread inside
				// loadClientImgUriJS.
				loadClientImgUriJS(newurl,backjsname,strImgbase64);
        	}



			/*loading提示*/
			@JavascriptInterface
			public void loadingMsgClient(final String msg){
				// Dialogs must be built on a thread with a Looper, so the bridge call is moved to
				// the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						loadingMsgClientWeb(msg);
					}
				});
			}

			/*隐藏loading提示*/
			@JavascriptInterface
			public void hideLoadingMsgClient(){
				runOnUiThread(new Runnable() {
					public void run() {
						hideLoadingMsgClientWeb();
					}
				});
			}

			/*更换头像后重新加载头像*/
			@JavascriptInterface
			public void reLoadUserPic(String userheadPic){
				// Called on the bridge thread; the preferences writes happen here, and the image
				// download is handed to asyncImageLoader.
				reLoadUserPicInfo(userheadPic);
			}


				},"toHomeScript");
        
        
        // Intercepts navigation in the web view: video links open other activities, tel: links go
        // to Cordova's default handling, and every other link gets the cookie and, for the current
        // host, the access token.
        CordovaWebViewClient cordovaWebViewClient = new CordovaWebViewClient(this, appView)
		   {
			  @Override
			public boolean shouldOverrideUrlLoading(WebView arg0, String url) 
			  {
				  // The test looks for ".3gp" anywhere in the URL, query included, and is
				  // case-sensitive; a match is handed to any app that can view video/3gp, and a
				  // toast is shown when starting it throws.
				  if (url.indexOf(".3gp")!=-1)
				  {
					  try
					  {
						  Intent localIntent = new Intent("android.intent.action.VIEW");
						  Uri localUri = Uri.parse(url);
						  localIntent.setDataAndType(localUri, "video/3gp");
						  ClientPage.this.startActivity(localIntent);  
					  } catch (Exception e) 
					  {
						  Toast.makeText(ClientPage.this,"打开视频异常，请确保手机已经安装视频播放器!", Toast.LENGTH_SHORT).show();
					  }
				  }else if (url.indexOf(".mp4")!=-1)
				  {
					  try 
					  {
						    Intent localIntent = new Intent("android.intent.action.VIEW");
				            Uri localUri = Uri.parse(url);
				            localIntent.setDataAndType(localUri, "video/mp4");
				            ClientPage.this.startActivity(localIntent);
					  } catch (Exception e) 
					  {
						  Toast.makeText(ClientPage.this,"打开视频异常，请确保手机已经安装视频播放器!", Toast.LENGTH_SHORT).show();
					  }
				  }else if(url.toLowerCase().indexOf("zte://")!=-1 || url.toLowerCase().indexOf("crearo://")!=-1 || url.toLowerCase().indexOf("zterec://")!=-1)
				  {
					  ((DcAndroidContext)getApplication()).setParam("comfrom9", "");
					  
					  Intent VideointentRunPhoneTool = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					  VideointentRunPhoneTool.setClass(ClientPage.this, DranovanPlayerActivity.class);
		        	  Bundle Bundel = new Bundle();
		        	  Bundel.putString("url", url);
		        	  VideointentRunPhoneTool.putExtras(Bundel);
					  ClientPage.this.startActivity(VideointentRunPhoneTool);
				  }else if(url.toLowerCase().indexOf("tel:")!=-1 )
				  {
					  // tel: links are left to Cordova's own handling of that scheme.
					  return super.shouldOverrideUrlLoading(arg0, url);
				  }else
				  {
					  // Re-attaches the session cookie before any ordinary page load.
					  addCookie();
					  String urlparam = "";
					  String rurl = "";
					  if(!HttpRequestHelper.isSameHost(NowIndexUrl, url))
					  {
						  rurl = url;//非本系统地址不附带令牌
					  }else if(url.indexOf("?")>0)
					  {
						  urlparam = "&access_token="+access_token;
						  rurl = url+urlparam;
					  }else
					  {
						  urlparam = "?access_token="+access_token;
						  rurl = url+urlparam;
					  }
					  // The final URL, token included, is appended to urllist, the list the footer
					  // handlers clear.
					  urllist.add(rurl);
					  return super.shouldOverrideUrlLoading(arg0, rurl);
				  }
				  // Video links reach this point and return true, so the web view itself does not
				  // navigate to them.
				  return true;
			  }
			  @Override
			public void onPageFinished(WebView view, String url)
			  {
				 // Cordova's own bookkeeping runs first, and then the loading overlay is swapped
				 // for the web view.
				 super.onPageFinished(view, url);
				loadFinished();
			  }
		   };
		   appView.setWebViewClient(cordovaWebViewClient);
	}
    
    /**
     * Switches to the section named by a menu label: it shows the loading overlay, sets the title,
     * loads the start page, stores it as NowIndexUrl and resets the section codes, then rebuilds
     * the footer.
     */
    public void onchangeMain(String itemtext)
	{
		// The overlay stays up until onPageFinished calls loadFinished for the page requested
		// below.
		loadStart();
		imageTopText1.setText(itemtext);
		// Each branch compares against a string resource; several branches pick a different page
		// when userType is "5".
		if(itemtext.equals(getString(R.string.squares_jsgg)))
		{
			MainIndex1 = 1;
			MainIndex2 = 0;
			if(userType.equals("5"))
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher.action");
				NowIndexUrl= "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher.action";;
			}
			else
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher.action");
				NowIndexUrl= "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher.action";
			}
		}else if(itemtext.equals(getString(R.string.squares_jzly)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent.action");
			NowIndexUrl= "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent.action";;
			MainIndex1 = 2;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_xxgg)))
		{
			if(userType.equals("5"))
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveSchool.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveSchool.action";
			}
			else
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveSchool.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveSchool.action";
			}
			MainIndex1 = 3;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_xtgg)))
		{
			if(userType.equals("5"))
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveSystem.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveSystem.action";
			}
			else
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveSystem.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveSystem.action";
			}
			MainIndex1 = 4;
			MainIndex2 = 0;
		}
		else if(itemtext.equals(getString(R.string.squares_rcbx)))
		{
			if ("5".equals(userType))
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_doCmtSelect.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_doCmtSelect.action";
				
			}else
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_doCmtSelect.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_doCmtSelect.action";
			}
			MainIndex1 = 6;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_jtzy)))
		{
			if("5".equals(userType))
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_doHomeWorkSelect.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_doHomeWorkSelect.action";
			}else
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_doHomeWorkSelect.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_doHomeWorkSelect.action";
			}
			MainIndex1 = 9;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_cjxx)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/examInfoList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/examInfoList.action";
			MainIndex1 = 11;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_kqcx)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/checktimeLogList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/checktimeLogList.action";
			MainIndex1 = 13;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_kb)))
		{
			if("5".equals(userType))
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/curriculumList.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/curriculumList.action";
			}else
			{
				redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/curriculumList_doTeacherView.action");
				NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/curriculumList_doTeacherView.action";
			}
			MainIndex1 = 12;
			MainIndex2 = 0;
		}
		else if(itemtext.equals(getString(R.string.squares_bjcy)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doSelectList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doSelectList.action";
			MainIndex1 = 8;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_bjxc)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoSelect.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoSelect.action";
			MainIndex1 = 7;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_jxwb)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/woboInfoList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/woboInfoList.action";
			MainIndex1 = 5;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_grzl)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doViewSelf.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doViewSelf.action";
			MainIndex1 = 15;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_wdsc)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/collectionList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/collectionList.action";
			MainIndex1 = 16;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_wdgz)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/watchListList_doInit.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/watchListList_doInit.action";
			MainIndex1 = 17;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_jxkj)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doKjSelect.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doKjSelect.action";
			MainIndex1 = 10;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_zxsp)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/jxtInfoVideomonitorList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/jxtInfoVideomonitorList.action";
			MainIndex1 = 14;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_mszbj)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/jxtInfoVideomonitorList_doMsdjtSelect.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/jxtInfoVideomonitorList_doMsdjtSelect.action";
			MainIndex1 = 18;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_wtfk)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/questionList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/questionList.action";
			MainIndex1 = 19;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_bzsm)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/helpList_doShowHelp.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/helpList_doShowHelp.action";
			MainIndex1 = 20;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_gyyxt)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/helpList_doShowGyyxt.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/helpList_doShowGyyxt.action";
			MainIndex1 = 21;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_jcsp)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doVideoSelect.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doVideoSelect.action";
			MainIndex1 = 22;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_fbzy)))
		{
			// squares_fbzy shares section code 9 with squares_jtzy but starts in sub-state 1;
			// SetMian's case 9 ignores MainIndex2, so both get the same footer.
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=3");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=3";
			MainIndex1 = 9;
			MainIndex2 = 1;
		}else if(itemtext.equals(getString(R.string.squares_zyjd)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/jxtHomeworkTaskList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/jxtHomeworkTaskList.action";
			MainIndex1 = 23;
			MainIndex2 = 0;
		}
		else if(itemtext.equals(getString(R.string.squares_fbtz)))
		{
			// squares_fbtz gets code 24, for which SetMian leaves the footer hidden.
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0";
			MainIndex1 = 24;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_bjtxl)))
		{
			redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doSelectTechList.action");
			NowIndexUrl = "http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doSelectTechList.action";
			MainIndex1 = 25;
			MainIndex2 = 0;
		}else if(itemtext.equals(getString(R.string.squares_dyjy)))
		{
			// This start page is on another host, and since NowIndexUrl becomes that page, later
			// link checks treat links on this host as same-host and add the token to them.
			redirectPage("http://moral.portal.example/");
			NowIndexUrl = "http://moral.portal.example/";
			MainIndex1 = 28;
			MainIndex2 = 0;
		}
		
		// Runs after MainIndex1 and MainIndex2 are set; a label matching no branch leaves both
		// codes unchanged, so the previous section's footer is drawn again.
		SetMian();
	}
    
    /**
     * Re-encodes at quality 100, drops to 50 above 512 KB, reads only the bounds, then decodes
     * again with a sample size chosen to bring the longer side near 60 pixels before compressImage
     * finishes the job.
     */
    private String compImg(Bitmap image){

 		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
 		      image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
 		      // Integer division means the size must reach 525312 bytes (513 KB) before the
 		      // quality-50 pass runs.
 		      if( baos.toByteArray().length / 1024>512) {  //判断如果图片大于512KB,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出  
 		      		baos.reset();//重置baos即清空baos  
 		      	image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中  
 		      }  
 		      ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
 		      BitmapFactory.Options newOpts = new BitmapFactory.Options();  
 		      //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
 		      newOpts.inJustDecodeBounds = true;  
 		      // With inJustDecodeBounds set, the decoder fills outWidth and outHeight and returns
 		      // no bitmap, so this value is replaced by the second decode.
 		      Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  
 		      newOpts.inJustDecodeBounds = false;  
 		      // The sizes are those of the re-encoded JPEG in baos, which match the source bitmap
 		      // because the encoding keeps its dimensions.
 		      int w = newOpts.outWidth;  
 		      int h = newOpts.outHeight;  
 		      float hh = 60f;//这里设置高度为60f  
 		    float ww = 60f;//这里设置宽度为60f  
 		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可  
 		  int be = 1;//be=1表示不缩放   
 		  // For 1920x1080, be = 1920 / 60 = 32, and decoding gives about 60x33; for an image whose
 		  // width equals its height neither branch matches, so be stays 1 and the full size is
 		  // decoded.
 		  if (w > h && w >ww) {//如果宽度大的话根据宽度固定大小缩放  
 		 be = (int) (newOpts.outWidth / ww);  
 		  } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放   
 		 be = (int) (newOpts.outHeight / hh);  
 		  }  
 		  // Guards against a sample size of 0, which would otherwise mean no subsampling anyway.
 		  if (be <= 0)  
 		 be = 1;  
 		  newOpts.inSampleSize = be;//设置缩放比例  
 		  //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了  
 		  isBm = new ByteArrayInputStream(baos.toByteArray());  
 		  // A fresh stream is needed because the bounds pass consumed the first one; the decoder
 		  // treats inSampleSize as a power of two, so a value like 20 acts as 16.
 		  bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  
 		  //压缩好比例大小后再进行质量压缩    
 		 return compressImage(bitmap);


 	 }
    /**
     * Lowers JPEG quality step by step until the encoded image is at most 5000 bytes, then returns
     * it as Base64.
     */
    private String compressImage(Bitmap image) {
    	
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
       		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
       		int options = 100;
       		// The first pass re-encodes at the starting quality of 100; each step then lowers
       		// quality for the next pass. Trace: 30000 bytes drops quality to 50, 9000 bytes at 50
       		// drops it to 20, and 4000 bytes at 20 ends the loop.
       		while (baos.toByteArray().length > 5000) {
           		// 循环判断如果压缩后图片是否大于5000字节,大于继续压缩
           		baos.reset();// 重置baos即清空baos

           		image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            	// Large outputs take bigger quality steps: minus 50 above 20000 bytes, minus 30
            	// above 8000, and minus 10 otherwise.
            	if (baos.toByteArray().length>20000) {
            		options -= 50;
            	}else if (baos.toByteArray().length > 8000) {
					options -= 30;
            	}else{
					options -= 10;
            	}
       		}

    	// Base64.DEFAULT breaks lines every 76 characters, which is why loadClientImgUriJS
    	// replaces the newlines before building the script.
    	return  Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	
    }

	/**
	 * Returns the last path segment of a name, with both '/' and '\\' taken as separators, so a
	 * supplied name cannot climb directories. Null stays null.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		// With no separator, lastIndexOf gives -1 for both, max is -1 and substring(0) keeps the
		// whole name; "dir/" gives an empty string.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// A bare "." or ".." segment, such as from "x/..", becomes an empty name rather than a
		// directory reference.
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}

	/**
	 * Calls the page function backjsname with the URI and the Base64 text as two single-quoted
	 * string arguments, through a javascript: URL loaded on the UI thread.
	 */
	protected void loadClientImgUriJS(final String imguri, final String backjsname, final String strImgbase64){
		runOnUiThread(new Runnable() {
			public void run() {
				// Newlines would end the JavaScript string literal early, so the Base64 line
				// breaks are replaced with ';' before the script is built.
				appView.loadUrl("javascript:"+backjsname+"('"+imguri+"','"+strImgbase64.replace("\n",";")+"');");
			}
		});
	}
    
    /**
     * Opens a message-only dialog and keeps it in webdialog for hideLoadingMsgClientWeb; it has no
     * buttons.
     */
    protected void loadingMsgClientWeb(String msg)
	{
		webdialog = new AlertDialog.Builder(ClientPage.this).setMessage(msg).show();
	}
	protected void hideLoadingMsgClientWeb(){

			// Does nothing when no dialog was opened or it is already closed.
			if(webdialog!=null&&webdialog.isShowing())
			{
				webdialog.dismiss();
			}
	}

    /**
     * Reloads the section named by "lasturl" when returning with either "backservice" or
     * "comfrom9" present in the application params.
     */
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
    	String itemtext = (String)dcAndroidContext.getParam("lasturl");
    	String comefromJxt = (String)dcAndroidContext.getParam("comfrom9");
    	String comefromBs = (String)dcAndroidContext.getParam("backservice");
    	
    	// Presence is what counts: comfrom9 is set to an empty string elsewhere in this class, and
    	// that still triggers the reload.
    	if(comefromBs!=null||comefromJxt!=null)
    	{
    		onchangeMain(itemtext);
    	}
		// backservice is consumed on every resume, while comfrom9 is left for onPause to clear.
		dcAndroidContext.removeParam("backservice");
    }

    /**
     * Ensures the web view has a PluginManager before super.onPause runs, then clears the params
     * that steer the next onResume.
     */
    @Override
    protected void onPause() {

		// A PluginManager bound to this activity is created only when none exists.
		if (this.appView.pluginManager == null) {
			this.appView.pluginManager = new PluginManager(appView, this);
		}
		super.onPause();
    	DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
    	String comefromBs = (String)dcAndroidContext.getParam("backservice");

		// comfrom9 survives a pause only while backservice is set; with backservice present at
		// pause time, the next onResume still sees comfrom9 and reloads the section.
		if (comefromBs==null) {
			dcAndroidContext.removeParam("comfrom9");
		}

		// backservice is then removed in every case, so it cannot also trigger a second reload.
		dcAndroidContext.removeParam("backservice");
	}

	/**
	 * Leaves the screen with the slide transition and calls ZifuwuBLL.closeSubLog with the current
	 * title text.
	 */
	protected void BackMain() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		this.finish();
		ZifuwuBLL zifuwu=new ZifuwuBLL(this);
		// finish only schedules the close, so this call still runs and reads the title before the
		// activity is destroyed.
		zifuwu.closeSubLog(imageTopText1.getText().toString());
	}
	
	/**
	 * Steps back in the web view's history; when GoBackWeb returns false, the screen is closed
	 * through BackMain.
	 */
	protected void GoBackHistoryWeb() {

		if (!GoBackWeb()) {
			BackMain();
		}
	}
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) 
     {
      		// The back key is always consumed here, and the squares_bjtxl section skips web
      		// history just as the top back button does.
      		if (keyCode == KeyEvent.KEYCODE_BACK) 
              {
      			if( imageTopText1.getText().equals(getString(R.string.squares_bjtxl)))
      			{
      				BackMain();
      			}else
      			{
      				GoBackHistoryWeb();
      			}
                // Returning true stops the default back handling, which would otherwise finish the
                // activity without BackMain.
                return true;
      		}
             return super.onKeyDown(keyCode, event);
	}
	   

	    // 创建菜单 menu  
	    @Override  
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {  
	    	// A single "menu" item is added so that the menu key opens a panel and onMenuOpened is
	    	// called.
	    	menu.add("menu");  
	    	return super.onCreateOptionsMenu(menu);  
	    } 
	    // 当 menu 显示的时候  
		@Override  
		public boolean onMenuOpened(int featureId, Menu menu) 
		{  
			  // Toggles the popup when one exists: it is dismissed if showing, or otherwise shown
			  // at the bottom of ViewWebman with the flipper started.
			  if (popup != null) 
			  {
				if (popup.isShowing()) 
				{
					popup.dismiss();
				}
				else
				{
					popup.showAtLocation((View) findViewById(R.id.ViewWebman),  
						Gravity.BOTTOM, 0, 0);
				 mViewFlipper.startFlipping();
				}
				
			}
			// Returns false instead of calling the superclass.
			return false;
		}
	 
		/**
		 * Pairs with loadStart: it closes the shared progress dialog and swaps the placeholder
		 * view for the web view.
		 */
		protected void loadFinished()
		{
			ProgressDialogUtil.dismiss();
			ClientPage.this.viewWebmanBg.setVisibility(View.GONE);
			ClientPage.this.viewWebman.setVisibility(View.VISIBLE);
		}
		
		/**
		 * The dialog is shown as not cancelable, so it stays until loadFinished runs.
		 */
		protected void loadStart()
		{
			ProgressDialogUtil.show(ClientPage.this, "正在加载中,请稍候...", false);
			ClientPage.this.viewWebmanBg.setVisibility(View.VISIBLE);
			ClientPage.this.viewWebman.setVisibility(View.GONE);
		}
		
		/**
		 * Rebuilds the footer from MainIndex1 and, in sections 1, 2 and 7, MainIndex2: everything
		 * is hidden and the default icons restored, then each case shows its slots, labels and
		 * target pages.
		 */
		protected void SetMian()
		{
			// Starting from a fully hidden footer means a case that shows nothing, such as 8 or
			// 13, leaves no bar visible.
			ViewFootmain.setVisibility(View.GONE);
	    	relativeLayoutfoot1.setVisibility(View.GONE);
	    	relativeLayoutfoot2.setVisibility(View.GONE);
	    	relativeLayoutfoot3.setVisibility(View.GONE);
	    	relativeLayoutfootlin1.setVisibility(View.GONE);
	    	relativeLayoutfootlin2.setVisibility(View.GONE);
	    	// Looked up each call, because only case 25 uses these buttons.
	    	ImgbtnMain3Top1 = (ImageButton)this.findViewById(R.id.ImgbtnMain3Top1);
			ImgbtnMain3Top3 = (ImageButton)this.findViewById(R.id.ImgbtnMain3Top3); 

			// Default icons for the three slots; cases that need other icons override them below.
			imageFootView1.setImageResource(R.drawable.fasong);
    		imageFootView2.setImageResource(R.drawable.lishi);
    		imageFootView3.setImageResource(R.drawable.sousuo);
    		
			// Section codes come from onchangeMain; a code with no case leaves the footer hidden.
			switch(MainIndex1)
			{
			// Contacts section: the title is hidden and the relativeLayouttxl bar with two tab
			// buttons is shown instead of a footer.
			case 25:
				imageTopText1.setVisibility(View.GONE);
				
				final RelativeLayout relativeLayouttxl = (RelativeLayout)this.findViewById(R.id.relativeLayouttxl); 
				relativeLayouttxl.setVisibility(View.VISIBLE);

				// Each tab first resets both tab backgrounds, then highlights itself and loads its
				// list; the listeners are replaced every time SetMian runs in this section.
				ImgbtnMain3Top1.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						btnMain3Setbg();
						ImgbtnMain3Top1.setBackgroundResource(R.drawable.top_main3_bg1_2);
						redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doSelectTechList.action");
					}	
				});


				ImgbtnMain3Top3.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						btnMain3Setbg();
						ImgbtnMain3Top3.setBackgroundResource(R.drawable.top_main3_bg3_2);
						redirectPage("http://portal.example:7009/yxt_mobile/clientjtui/contactsList_doSelectClassList.action");
					}	
				});
				break;
			// Section 1 shows all three slots; sub-states 0, 1 and 3 give the history footer, and
			// 2 and 4 turn slot 2 into a link back to the received list.
			case 1:
			{
				// Pages in each branch differ by userType: "5" gets the parent pages and any other
				// value gets the teacher pages.
				switch(MainIndex2)
				{
					case 0:
						ViewFootmain.setVisibility(View.VISIBLE);
						relativeLayoutfoot1.setVisibility(View.VISIBLE);
						relativeLayoutfoot2.setVisibility(View.VISIBLE);
						relativeLayoutfoot3.setVisibility(View.VISIBLE);
						relativeLayoutfootlin1.setVisibility(View.VISIBLE);
						relativeLayoutfootlin2.setVisibility(View.VISIBLE);
						imageFootText1.setText(getString(R.string.squares_sel_ssjs)); imageFootText2.setText(getString(R.string.squares_sel_ssls));imageFootText3.setText(getString(R.string.squares_sel_ss));
						if("5".equals(userType))
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendHistory.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_toTeacherSearch.action";
						}
						else
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory.action?smsType=0";
							MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher_toTeacherSearch.action";
						}
						
						break;
					// Sub-state 1 gives the same footer as state 0.
					case 1:
						ViewFootmain.setVisibility(View.VISIBLE);
						relativeLayoutfoot1.setVisibility(View.VISIBLE);
						relativeLayoutfoot2.setVisibility(View.VISIBLE);
						relativeLayoutfoot3.setVisibility(View.VISIBLE);
						relativeLayoutfootlin1.setVisibility(View.VISIBLE);
						relativeLayoutfootlin2.setVisibility(View.VISIBLE);
						imageFootText1.setText(getString(R.string.squares_sel_ssjs)); imageFootText2.setText(getString(R.string.squares_sel_ssls));imageFootText3.setText(getString(R.string.squares_sel_ss));
						if("5".equals(userType))
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendHistory.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_toTeacherSearch.action";
						}
						else
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory.action?smsType=0";
							MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher_toTeacherSearch.action";
						}
						break;
					// In sub-state 2 slot 2 is labelled squares_jsgg with the liebiao icon, and
					// slot 3 opens the history search page.
					case 2:
						ViewFootmain.setVisibility(View.VISIBLE);
						relativeLayoutfoot1.setVisibility(View.VISIBLE);
						relativeLayoutfoot2.setVisibility(View.VISIBLE);
						relativeLayoutfoot3.setVisibility(View.VISIBLE);
						relativeLayoutfootlin1.setVisibility(View.VISIBLE);
						relativeLayoutfootlin2.setVisibility(View.VISIBLE);
						imageFootText1.setText(getString(R.string.squares_sel_ssjs)); imageFootText2.setText(getString(R.string.squares_jsgg)); imageFootText3.setText(getString(R.string.squares_sel_ss));
						imageFootView2.setImageResource(R.drawable.liebiao);
						if(userType.equals("5"))
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendHistory_toMore.action?url=parentSendHistory";
						}
						else
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher.action";
							MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doTh2ThSmsSelect";
						}
						break;
					case 3:
						ViewFootmain.setVisibility(View.VISIBLE);
						relativeLayoutfoot1.setVisibility(View.VISIBLE);
						relativeLayoutfoot2.setVisibility(View.VISIBLE);
						relativeLayoutfoot3.setVisibility(View.VISIBLE);
						relativeLayoutfootlin1.setVisibility(View.VISIBLE);
						relativeLayoutfootlin2.setVisibility(View.VISIBLE);
						imageFootText1.setText(getString(R.string.squares_sel_ssjs)); imageFootText2.setText(getString(R.string.squares_sel_ssls));imageFootText3.setText(getString(R.string.squares_sel_ss));
						if("5".equals(userType))
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendHistory.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_toTeacherSearch.action";
						}
						else
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory.action?smsType=0";
							MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher_toTeacherSearch.action";
						}
						break;
					case 4:
						ViewFootmain.setVisibility(View.VISIBLE);
						relativeLayoutfoot1.setVisibility(View.VISIBLE);
						relativeLayoutfoot2.setVisibility(View.VISIBLE);
						relativeLayoutfoot3.setVisibility(View.VISIBLE);
						relativeLayoutfootlin1.setVisibility(View.VISIBLE);
						relativeLayoutfootlin2.setVisibility(View.VISIBLE);
						imageFootText1.setText(getString(R.string.squares_sel_ssjs)); imageFootText2.setText(getString(R.string.squares_jsgg)); imageFootText3.setText(getString(R.string.squares_sel_ss));
						imageFootView2.setImageResource(R.drawable.liebiao);
						if(userType.equals("5"))
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentSendHistory_toMore.action?url=parentSendHistory";
						}
						else
						{
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendTeacher.action";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveTeacher.action";
							MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doTh2ThSmsSelect";
						}
						break;
				}
				break;
			}
			// Section 2 follows the same pattern as section 1 with a single set of teacher pages:
			// states 2 and 4 relabel slot 2 with squares_jzly.
			case 2:
				{
						switch(MainIndex2)
						{
						case 0:
							ViewFootmain.setVisibility(View.VISIBLE);
							relativeLayoutfoot1.setVisibility(View.VISIBLE);
							relativeLayoutfoot2.setVisibility(View.VISIBLE);
							relativeLayoutfoot3.setVisibility(View.VISIBLE);
							relativeLayoutfootlin1.setVisibility(View.VISIBLE);
							relativeLayoutfootlin2.setVisibility(View.VISIBLE);
							imageFootText1.setText(getString(R.string.squares_sel_ssjz)); imageFootText2.setText(getString(R.string.squares_sel_ssls));imageFootText3.setText(getString(R.string.squares_sel_ss));
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory.action?smsType=1";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent_toParentSearch.action";
							break;
						case 1:
							ViewFootmain.setVisibility(View.VISIBLE);
							relativeLayoutfoot1.setVisibility(View.VISIBLE);
							relativeLayoutfoot2.setVisibility(View.VISIBLE);
							relativeLayoutfoot3.setVisibility(View.VISIBLE);
							relativeLayoutfootlin1.setVisibility(View.VISIBLE);
							relativeLayoutfootlin2.setVisibility(View.VISIBLE);
							imageFootText1.setText(getString(R.string.squares_sel_ssjz)); imageFootText2.setText(getString(R.string.squares_sel_ssls));imageFootText3.setText(getString(R.string.squares_sel_ss));
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory.action?smsType=1";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent_toParentSearch.action";
							break;
						case 2:
							ViewFootmain.setVisibility(View.VISIBLE);
							relativeLayoutfoot1.setVisibility(View.VISIBLE);
							relativeLayoutfoot2.setVisibility(View.VISIBLE);
							relativeLayoutfoot3.setVisibility(View.VISIBLE);
							relativeLayoutfootlin1.setVisibility(View.VISIBLE);
							relativeLayoutfootlin2.setVisibility(View.VISIBLE);
							imageFootText1.setText(getString(R.string.squares_sel_ssjz)); imageFootText2.setText(getString(R.string.squares_jzly));imageFootText3.setText(getString(R.string.squares_sel_ss));
							imageFootView2.setImageResource(R.drawable.liebiao);
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doTh2ParentSmsSelect";
							break;
						case 3:
							ViewFootmain.setVisibility(View.VISIBLE);
							relativeLayoutfoot1.setVisibility(View.VISIBLE);
							relativeLayoutfoot2.setVisibility(View.VISIBLE);
							relativeLayoutfoot3.setVisibility(View.VISIBLE);
							relativeLayoutfootlin1.setVisibility(View.VISIBLE);
							relativeLayoutfootlin2.setVisibility(View.VISIBLE);
							imageFootText1.setText(getString(R.string.squares_sel_ssjz)); imageFootText2.setText(getString(R.string.squares_sel_ssls));imageFootText3.setText(getString(R.string.squares_sel_ss));
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory.action?smsType=1";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent_toParentSearch.action";
							break;
						case 4:
							ViewFootmain.setVisibility(View.VISIBLE);
							relativeLayoutfoot1.setVisibility(View.VISIBLE);
							relativeLayoutfoot2.setVisibility(View.VISIBLE);
							relativeLayoutfoot3.setVisibility(View.VISIBLE);
							relativeLayoutfootlin1.setVisibility(View.VISIBLE);
							relativeLayoutfootlin2.setVisibility(View.VISIBLE);
							imageFootText1.setText(getString(R.string.squares_sel_ssjz)); imageFootText2.setText(getString(R.string.squares_jzly));imageFootText3.setText(getString(R.string.squares_sel_ss));
							imageFootView2.setImageResource(R.drawable.liebiao);
							MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=0";
							MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveParent.action";
							MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doTh2ParentSmsSelect";
							break;
						}
						break;
				}
			// Section 3 shows only the search slot, whose page depends on userType.
			case 3:
			{	ViewFootmain.setVisibility(View.VISIBLE);
				relativeLayoutfoot3.setVisibility(View.VISIBLE);
				imageFootText3.setText(getString(R.string.squares_sel_ss));
				if(userType.equals("5"))
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveSchool_toMore.action?url=parentReceiveSchool";
				else
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveSchool_toMore.action?url=teacherReceiveSchool";
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			case 4:
			{	ViewFootmain.setVisibility(View.VISIBLE);
				relativeLayoutfoot3.setVisibility(View.VISIBLE);
				imageFootText3.setText(getString(R.string.squares_sel_ss));
				if(userType.equals("5"))
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveSystem_toMore.action?url=parentReceiveSystem";
				else
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherReceiveSystem_toMore.action?url=teacherReceiveSystem";
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			// Section 5 shows only slot 1, with the zengjia icon and the squares_sel_fbxwb label.
			case 5:
			{
				ViewFootmain.setVisibility(View.VISIBLE);
				relativeLayoutfoot1.setVisibility(View.VISIBLE);
				imageFootText1.setText(getString(R.string.squares_sel_fbxwb));
				imageFootView1.setImageResource(R.drawable.zengjia);
				MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/woboInfoList_doSelectInit.action";
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			// Section 6: for userType "5" only the search slot is shown; otherwise slot 1 with its
			// divider and slot 3 are shown.
			case 6:
			{
				ViewFootmain.setVisibility(View.VISIBLE);
				if(userType.equals("5"))
				{
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					imageFootText3.setText(getString(R.string.squares_sel_ss));
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_toTeacherSearch.action?cmtType=5";
				}else
				{	
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_fspy));
					imageFootView1.setImageResource(R.drawable.zengjia);
					imageFootText3.setText(getString(R.string.squares_sel_ss)); 
					MainIndexUrl1 ="http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=5";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doCmtSelect";
				}
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			// Photo section: every sub-state shows all three slots, and only sub-state 1 sends
			// slot 1 to the full list with the squares_sel_hdxc label, which is what makes footer
			// slot 1 a toggle.
			case 7:
			{	
				switch(MainIndex2)
				{
				case 0:
					ViewFootmain.setVisibility(View.VISIBLE);
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfoot2.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					relativeLayoutfootlin2.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_wdxc)); imageFootText2.setText(getString(R.string.squares_sel_xcgc));imageFootText3.setText(getString(R.string.squares_sel_scxc));
					imageFootView1.setImageResource(R.drawable.liebiao); imageFootView2.setImageResource(R.drawable.xiangceguangchang); imageFootView3.setImageResource(R.drawable.shangchuan);
					MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doMyPhotoSelect.action";
					MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoPlaza.action";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action";
					break;
				// The one sub-state whose slot 1 differs from the others.
				case 1:
					ViewFootmain.setVisibility(View.VISIBLE);
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfoot2.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					relativeLayoutfootlin2.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_hdxc)); imageFootText2.setText(getString(R.string.squares_sel_xcgc));imageFootText3.setText(getString(R.string.squares_sel_scxc));
					imageFootView1.setImageResource(R.drawable.liebiao); imageFootView2.setImageResource(R.drawable.xiangceguangchang); imageFootView3.setImageResource(R.drawable.shangchuan);
					MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoSelect.action";
					MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoPlaza.action";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action";
					break;
				case 2:
					ViewFootmain.setVisibility(View.VISIBLE);
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfoot2.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					relativeLayoutfootlin2.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_wdxc)); imageFootText2.setText(getString(R.string.squares_sel_xcgc));imageFootText3.setText(getString(R.string.squares_sel_scxc));
					imageFootView1.setImageResource(R.drawable.liebiao); imageFootView2.setImageResource(R.drawable.xiangceguangchang); imageFootView3.setImageResource(R.drawable.shangchuan);
					MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doMyPhotoSelect.action";
					MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoPlaza.action";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action";
					break;
				case 3:
					ViewFootmain.setVisibility(View.VISIBLE);
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfoot2.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					relativeLayoutfootlin2.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_wdxc)); imageFootText2.setText(getString(R.string.squares_sel_xcgc));imageFootText3.setText(getString(R.string.squares_sel_scxc));
					imageFootView1.setImageResource(R.drawable.liebiao); imageFootView2.setImageResource(R.drawable.xiangceguangchang); imageFootView3.setImageResource(R.drawable.shangchuan);
					MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doMyPhotoSelect.action";
					MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoPlaza.action";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action";
					break;
				case 4:
					ViewFootmain.setVisibility(View.VISIBLE);
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfoot2.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					relativeLayoutfootlin2.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_wdxc)); imageFootText2.setText(getString(R.string.squares_sel_xcgc));imageFootText3.setText(getString(R.string.squares_sel_scxc));
					imageFootView1.setImageResource(R.drawable.liebiao); imageFootView2.setImageResource(R.drawable.xiangceguangchang); imageFootView3.setImageResource(R.drawable.shangchuan);
					MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doMyPhotoSelect.action";
					MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doPhotoPlaza.action";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action";
					break;
				}
				break;
			}
			// Section 8 has no footer.
			case 8:
			{
				break;
			}
			// Homework section: for userType "5" only search is shown; otherwise slot 1 uses the
			// zuoye icon and the squares_sel_sbzy label beside search.
			case 9:
			{
				ViewFootmain.setVisibility(View.VISIBLE);
				if(userType.equals("5"))
				{
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					imageFootText3.setText(getString(R.string.squares_sel_ss));
					MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/parentReceiveTeacher_toTeacherSearch.action?cmtType=3";
				}else
				{
					relativeLayoutfoot1.setVisibility(View.VISIBLE);
					relativeLayoutfootlin1.setVisibility(View.VISIBLE);
					relativeLayoutfoot3.setVisibility(View.VISIBLE);
					imageFootText1.setText(getString(R.string.squares_sel_sbzy));
					imageFootText3.setText(getString(R.string.squares_sel_ss)); 
					imageFootView1.setImageResource(R.drawable.zuoye); 
					MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendParent.action?contentType=3";
					MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doHomeWorkSelect";
				}	
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
			break;
			}
			// Section 10 shows slots 1 and 2 with one divider, for upload and for the user's own
			// list.
			case 10:
			{
				ViewFootmain.setVisibility(View.VISIBLE);
				relativeLayoutfoot1.setVisibility(View.VISIBLE);
				relativeLayoutfoot2.setVisibility(View.VISIBLE);
				relativeLayoutfootlin1.setVisibility(View.VISIBLE);
				imageFootText1.setText(getString(R.string.squares_sel_sckj));imageFootText2.setText(getString(R.string.squares_sel_wdkj));
				imageFootView1.setImageResource(R.drawable.zengjia);imageFootView2.setImageResource(R.drawable.kejian);
				MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action?type=2";
				MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doMyKjSelect.action";
			
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
			break;
			}
			// Section 11 shows only the search slot.
			case 11:
			{	
				ViewFootmain.setVisibility(View.VISIBLE);
				relativeLayoutfoot3.setVisibility(View.VISIBLE);
				imageFootText3.setText(getString(R.string.squares_sel_ss));
				MainIndexUrl3 ="http://portal.example:7009/yxt_mobile/clientjtui/examInfoList_toSearch.action";
				
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			case 12:
			{	
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			// Sections 13 to 21, 23, 24 and 28 show no footer.
			case 13:
			{					
				break;
			}
			case 14:
			{					
				break;
			}
			case 15:
			{					
				break;
			}
			case 16:
			{					
				break;
			}
			case 17:
			{					
				break;
			}	
			case 18:
			{					
				break;
			}
			case 19:
			{					
				break;
			}
			case 20:
			{					
				break;
			}
			case 21:
			{					
				break;
			}	
			// Video section: all three slots are shown, and slots 1 and 2 both use the liebiao
			// icon.
			case 22:
			{
				ViewFootmain.setVisibility(View.VISIBLE);
				relativeLayoutfoot1.setVisibility(View.VISIBLE);
				relativeLayoutfoot2.setVisibility(View.VISIBLE);
				relativeLayoutfoot3.setVisibility(View.VISIBLE);
				relativeLayoutfootlin1.setVisibility(View.VISIBLE);
				relativeLayoutfootlin2.setVisibility(View.VISIBLE);
				imageFootText1.setText(getString(R.string.squares_sel_wdsp)); imageFootText2.setText(getString(R.string.squares_sel_jcsp));imageFootText3.setText(getString(R.string.squares_sel_scsp));
				imageFootView1.setImageResource(R.drawable.liebiao); imageFootView2.setImageResource(R.drawable.liebiao); imageFootView3.setImageResource(R.drawable.shangchuan);
				MainIndexUrl1 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doMyVideoSelect.action";
				MainIndexUrl2 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoList_doVideoSelect.action";
				MainIndexUrl3 = "http://portal.example:7009/yxt_mobile/clientjtui/classPhotoAddEdit_doAdd.action?type=1";
				
				
				switch(MainIndex2)
				{
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				}
				break;
			}
			case 23:
			{	
				break;
			}
			case 24:
			{	
				break;
			}
			case 28:
			{	
				break;
			}
			}
		}
		
		
		  /*重置通讯录顶部按钮背景*/
		public void btnMain3Setbg()
		{
			
			// Both tabs return to their idle backgrounds so that only the tab just tapped is
			// highlighted.
			ImgbtnMain3Top1.setBackgroundResource(R.drawable.top_main3_bg1_1);
			ImgbtnMain3Top3.setBackgroundResource(R.drawable.top_main3_bg3_1);
		}
    
    
	/**
	 * Downloads the new profile picture through asyncImageLoader and records where the cached copy
	 * was saved.
	 */
	private void loadImageAsyn(String url) {

		asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(Bitmap bitmap) {
				// A null bitmap is dropped, so nothing is saved and "userpicurl" keeps its
				// previous value.
				if(bitmap!=null)
				{
					CacheHelper cacheHelper = new CacheHelper();
					// The file name is fixed, so each new picture overwrites the previous
					// "yxt_tx.jpg", and the path returned by saveBmpToSd is stored under
					// "userpicurl".
					String imageurl = cacheHelper.saveBmpToSd(bitmap, "yxt_tx.jpg");
					writeUserPicConfig("userpicurl",imageurl);
				}
			}
		});
	}

	/**
	 * Saves the new picture's details to the jxt.userpic preferences, sets user_bindinfo to "1"
	 * and starts the download of the picture.
	 */
	private void reLoadUserPicInfo(String userheadPic){

		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		// The owner name is written only when the application param "userName" exists; otherwise
		// "picownername" keeps its earlier value.
		Object ownername = dcAndroidContext.getParam("userName");
		if(ownername!=null)
		{
			writeUserPicConfig("picownername",ownername.toString());
		}
		writeUserPicConfig("userpictrue","1");
		writeUserPicConfig("userhttppicurl",userheadPic.toString().replace("\\","").replace("\"",""));
		writeUserPicConfig("selectitem", "0");
		dcAndroidContext.setParam("user_bindinfo","1");
		loadImageAsyn(userheadPic.toString().replace("\\","").replace("\"",""));
	}
	/**
	 * Writes one string into the private "jxt.userpic" preferences file.
	 */
	private void writeUserPicConfig(String name,String value)
	{
		SharedPreferences userdata = getSharedPreferences("jxt.userpic", MODE_PRIVATE);
		SharedPreferences.Editor sharedata= userdata.edit();
		sharedata.putString(name, value);
		// commit writes synchronously, and it runs once per key, so reLoadUserPicInfo performs
		// several separate disk writes on the bridge thread.
		sharedata.commit();
	}
	
}
