/*
 * Runs the home screen of the client: it logs the user in, keeps session values in the
 * application-wide DcAndroidContext, and switches among four tab panels, a grid of app shortcuts
 * and an embedded web view. Login starts in onCreate through autoLogin, which looks up the user by
 * phone number, or through the login dialog; UserLogin runs doLogin and posts a result code to
 * handlerLogin. On success the handler refreshes the app list, the avatar, the remembered
 * credentials and the panels, and then starts the self-service login. LoginDialog must run before
 * any login attempt, because it creates dlg and the form views that the handler and readRemember
 * use. The web view attaches the session token only to URLs on the same host as the token
 * endpoint.
 */
package com.dranovan.sy.anroid.jxt;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.carouselcontrols.NineMain1AppSimpleAdapter;
import com.dranovan.android.base.http.AsyncImageLoader;
import com.dranovan.android.base.http.CacheHelper;
import com.dranovan.android.base.http.HttpDownloader;
import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.android.base.http.SocketHttpRequester;
import com.dranovan.android.base.util.AndroidUtil;
import com.dranovan.android.base.util.CompleteQuit;
import com.dranovan.android.base.util.DateField;
import com.dranovan.android.base.util.DcDateUtils;
import com.dranovan.android.base.util.LoginHelper;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;
import com.dranovan.sy.anroid.DBUtility.JtAppInfo;
import com.dranovan.sy.anroid.DBUtility.ParentXxBLL;
import com.dranovan.sy.anroid.DBUtility.ParentXxInfo;
import com.dranovan.sy.anroid.DBUtility.ZifuwuBLL;
import com.dranovan.sy.anroid.zhxy.ZhxyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.cordova.CordovaWebViewClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientNineMain extends BaseNianMianClientPage{
	
	 /**
	  * Log tag used by autoLogin and the account chooser when an auto-login step throws.
	  */
	 private static final String TAG = "ClientNineMain";
	 /**
	  * Endpoint that autoLogin posts the phone number to, in order to find the accounts bound to
	  * this device.
	  */
	 private static final String URL = "http://mobile.school-portal.example:7009/yxt_mobile/client/clientGetUser.action";
		
	 
	/**
	 * Time of the last Back press in milliseconds, which onKeyDown compares against to detect a
	 * second press within 2000 ms.
	 */
	private  long mkeyTime;
	private GridView gridViewJxhd;
	private ImageButton Imgbtnjxhd;
	private ImageButton Imgbtnxxzx;
	private ImageButton Imgbtnaqgl;
	private ImageButton Imgbtnjtkt;
	private ImageButton imageViewSetting;
	private ImageButton imageViewZifuwu;
	private LinearLayout LinearLayoutMain1;
	private LinearLayout LinearLayoutMain2;
	private LinearLayout LinearLayoutMain3;
	private LinearLayout LinearLayoutMain4;
	 /**
	  * Title and full text of the second parent entry shown in panel one; the row shows a
	  * shortened text, and the click dialogs read these fields so they show the whole message.
	  */
	 protected String  jzTzName2;
	 protected String  jzTzInfo2;
	 /**
	  * Title and full text of the first parent entry, used by the dialogs of the first row in the
	  * same way as the fields above.
	  */
	 protected String  jzTzName1;
	 protected String  jzTzInfo1;
	private RelativeLayout relativelayout_menu_xxzx;
	private RelativeLayout relativelayout_menu_jxhd;
	private RelativeLayout relativelayout_menu_jtkt;
	private RelativeLayout relativelayout_menu_aqgl;
	/**
	 * Dialog id handled by onCreateDialog, which builds the chooser shown when one phone number
	 * maps to several accounts.
	 */
	private final int LISTDIALOG = 1;
    /**
     * readRemember sets this to true, and the synchronous auto-login path sets it to false, so
     * that writeRemember then blanks the stored credentials instead of saving the ones used.
     */
    private boolean remember_pw=true; //是否需要记住密码
	/**
	 * Receives login results in arg1: 0 means the password login failed, 1 means it succeeded with
	 * obj holding the user name, 2 shows the self-service button and 3 hides it.
	 */
	private Handler handlerLogin;
	private RelativeLayout relativeLayoutLoading;
	private RelativeLayout relativeLayoutLogin;
	private EditText txtPassport;
	private EditText txtPassword;
	private Button btnLogin;
	private TextView btnClose ;
	private  TextView btnForget ;
	private RelativeLayout login_rl;
	private Animation shake;// 摇动动画
	/**
	 * Each entry is a comma-separated record that is read as label, user name and password at
	 * indexes 0, 1 and 2 by autoLogin and onCreateDialog.
	 */
	private String[] users;//返回的用户id集合
	/**
	 * Created by LoginDialog and cancelled by the success branch of handlerLogin, so LoginDialog
	 * must have run before any login result arrives.
	 */
	private Dialog dlg;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Token endpoint for the password grant, and also the reference host that isSameHost checks
	 * against before a cookie or token is attached to an outgoing URL.
	 */
	private String ACTION_URL = "http://mobile.school-portal.example:7009/yxt_mobile/oauth/token";
	/**
	 * Copied from the context by LoginLoad; userType "5" selects the class-and-parent layout and
	 * the messaging role "4" in GetYinXinClass.
	 */
	String userType;
	String userJTToken;
	String usermobile;
	/**
	 * Rows for the app-shortcut grid, rebuilt by GetMeumList; each map carries the keys that
	 * NineMain1AppSimpleAdapter and the click handlers read.
	 */
	ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> meumListJtkt = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> meumListAqgl = new ArrayList<HashMap<String, Object>>();	
	/**
	 * Current tab as "1" to "4"; the sel methods set it, goToView saves it to the context, and the
	 * login success branch passes it to LoginLoad to reopen the same tab.
	 */
	private String selMain = "1";	
	/**
	 * The starting index 1 makes the class chooser preselect its second row until the user picks
	 * another one.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);
	private boolean isClearHistory;
	/**
	 * The message dialog opened by loadingMsgClientWeb and closed by hideLoadingMsgClientWeb.
	 */
	AlertDialog webdialog;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Registers this activity so that CompleteQuit.exit() in logout can finish it with the
        // others.
        CompleteQuit.getInstance().addActivity(this);
        // Must exist before autoLogin below, since a successful synchronous login starts a thread
        // that posts to this handler.
        handlerLogin=new Handler()
        {
			@Override
			public void handleMessage(Message msg) {
				// Failed login: the form comes back in place of the spinner, and the shake
				// animation marks the error.
				if (msg.arg1==0)
				{
					Toast.makeText(ClientNineMain.this, R.string.login_failded_pws, Toast.LENGTH_SHORT).show();
			        relativeLayoutLogin.setVisibility(View.VISIBLE);
					relativeLayoutLoading.setVisibility(View.GONE);
					login_rl.startAnimation(shake);
				}
				else if (msg.arg1==1)
				{
					// Order matters here: the app table is refreshed first when it is older than
					// five hours, and msg.obj carries the user name that SetUserPic uses to tell
					// whether the stored avatar belongs to this user.
					GetAppList();
					
					//添加用户头像读取
					SetUserPic(msg.obj.toString());
					//记录用户登录信息
					writeRemember();
			   		relativeLayoutLogin.setVisibility(View.GONE);
			   		relativeLayoutLoading.setVisibility(View.VISIBLE);
			   		// Rebuilds the panels for the new user, reopening the tab that was requested
			   		// before login.
			   		LoginLoad(selMain);
			   		dlg.cancel();
			   		Toast.makeText(ClientNineMain.this, R.string.login_success, Toast.LENGTH_SHORT).show();
				   	//登录自服务平台
			   		loginZifuwu();
		   			ZhxyManager zhxyManager = new ZhxyManager(ClientNineMain.this);
		   			zhxyManager.gotoZhxy();
			   		
				}
				else if (msg.arg1==2)
				{
					imageViewZifuwu.setVisibility(View.VISIBLE);
				}
				else if (msg.arg1==3)
				{
					imageViewZifuwu.setVisibility(View.GONE);
				}
			}
        	
        };	
        // With no extras the activity always tries auto-login; with extras it does so only when
        // Login_AutoLoginFlag is "1".
        Bundle bundelBrower = this.getIntent().getExtras();
		if(bundelBrower==null){
			autoLogin();
		}else{
			String autologinflag = bundelBrower.getString("Login_AutoLoginFlag");
			if("1".equals(autologinflag)){
				autoLogin();
			}
		}
        
        // Binds the tab buttons and panels that LoginLoad and the sel methods below change, so it
        // must come before them.
        initMenu();
        HashMap<String, Object> map;
        
        // Three fixed entries; the click handler below matches each one by its label text.
        GridView gridViewJtkt = (GridView) findViewById(R.id.gridViewJtkt);
	   	 map = new HashMap<String, Object>();
	   	 map.put("ItemImage", R.drawable.jtkt_tbx);
	   	 map.put("ItemText", getString(R.string.squares_jtkt_tbx));
	   	 meumListJtkt.add(map);
	   	 
	   	 map = new HashMap<String, Object>();
	   	 map.put("ItemImage", R.drawable.jtkt_bkb);
	   	 map.put("ItemText", getString(R.string.squares_jtkt_bkb));
	   	 meumListJtkt.add(map);
	   	 
	   	 map = new HashMap<String, Object>();
	   	 map.put("ItemImage", R.drawable.dyjy);
	   	 map.put("ItemText", getString(R.string.squares_dyjy));
	   	 meumListJtkt.add(map);
	   	 
	   	 SimpleAdapter saMenuItemJtkt = new SimpleAdapter(this,
	   	 			meumListJtkt,
	   	 			R.layout.item_menu,
	   	 			new String[] { "ItemImage", "ItemText" },
	   	 			new int[] { R.id.ItemImage, R.id.item_text });
	   	 gridViewJtkt.setAdapter(saMenuItemJtkt);
	   	 gridViewJtkt.setOnItemClickListener(new OnItemClickListener() {
	   	 			@Override
	   	 			public void onItemClick(AdapterView<?> parent, View view,
	   	 					int position, long id) {
	   	 				String itemText = (String) meumListJtkt.get(position).get("ItemText");
	   	 				String type = "";
	   	 				String userCount = "";
	   	 				
		   	 			if(itemText == getString(R.string.squares_dyjy))
		   	 			{
		   	 			Toast.makeText(ClientNineMain.this,"正在载入 "+getString(R.string.squares_dyjy)+"...",Toast.LENGTH_SHORT).show();
		   	 			Intent intent = new Intent();
		   	 			intent.setClass(ClientNineMain.this, ClientPageShow.class);
		   	 			startActivity(intent);
		   	 			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		   	 			}
		   	 			if(itemText == getString(R.string.squares_jtkt_bkb))
		   	 					
		   	 			{
		   	 				// Both course entries need a logged-in user; if there is none, the
		   	 				// login dialog opens and type stays empty, so nothing is launched.
		   	 				if(isLogin()){
		   	 					DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
		   	 					type = "1";
		   	 					userCount = (String)dcAndroidContext.getParam("userName");
		   	 				}else{
		   	 					showLoginInfo();
		   	 				}
		   	 			}
		   	 			if(itemText == getString(R.string.squares_jtkt_tbx))
		   	 					
		   	 			{
		   	 				if(isLogin()){
		   	 					DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
		   	 					type = "2";
		   	 					userCount = (String)dcAndroidContext.getParam("userName");
		   	 				}else{
		   	 					showLoginInfo();
		   	 				}
		   	 			}
		   	 			// A non-empty type means one of the two course entries was chosen while
		   	 			// logged in; it and the user name go to the external app as extras.
		   	 			if(type != ""){
		   	 				try {
		   	 					// An explicit component in another package; startActivity throws
		   	 					// when that app is not installed, and the catch below offers a
		   	 					// download.
		   	 					ComponentName componetName = new ComponentName(  
					   	                  //这个是另外一个应用程序的包名  
					   	                  "com.gsww.emp.activity",  
					   	                  //这个参数是要启动的Activity  
					   	                  "com.gsww.emp.activity.main.MainActivity");  
					   	          Intent intent = new Intent();  
					   	          Bundle bundle = new Bundle(); 
					   	          bundle.putString("type",type);  
					   	          bundle.putString("userCount",userCount); 
					   	          bundle.putBoolean("islogin", true);
					   	          intent.putExtras(bundle); 
					   	          intent.setComponent(componetName);  
					   	          startActivity(intent); 
		   	 				} catch (Exception e) {
		   	 					new AlertDialog.Builder(ClientNineMain.this).setTitle(
		   	 							"下载").setMessage(
		   	 							"您的机器还没有安装此软件,是否下载安装？").setPositiveButton(
		   	 							"下载", new DialogInterface.OnClickListener() {
		   	 								@Override
		   	 								public void onClick(DialogInterface dialog,
		   	 										int which) {
		   	 									Uri uri = Uri.parse("http://jxhd.school-net.example/Public/Download/ResAPK/Emp_JS.apk");
		   	 									Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
		   	 									startActivity(downloadIntent);
		   	 								}
		   	 							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
		   	 									@Override
		   	 									public void onClick(DialogInterface dialog,
		   	 											int which) {
		   	 										dialog.cancel();
		   	 									}
		   	 								}).show();
		   	 				}
		   	 			}
	   	 				
	   	 			}
	   	 });
        
        // Two fixed entries: one opens an external app, or offers to download it, and the other
        // opens the attendance page through goToView.
        GridView gridViewAqgl = (GridView) findViewById(R.id.gridViewAqgl);
        
   	 	map = new HashMap<String, Object>();
   	 	map.put("ItemImage", R.drawable.aqgl_spkq);
   	 	map.put("ItemText", getString(R.string.squares_aqgl_spkq));
   	 	meumListAqgl.add(map);
   	 	
   	 	map = new HashMap<String, Object>();
   	 	map.put("ItemImage", R.drawable.aqgl_lssw);
   	 	map.put("ItemText", getString(R.string.squares_aqgl_lssw));
   	 	meumListAqgl.add(map);
   	 	
   	    SimpleAdapter saMenuItemAqgl = new SimpleAdapter(this,
   	    			meumListAqgl,
   	    			R.layout.item_menu,
   	    			new String[] { "ItemImage", "ItemText" },
   	    			new int[] { R.id.ItemImage, R.id.item_text });
   	    gridViewAqgl.setAdapter(saMenuItemAqgl);
   	    gridViewAqgl.setOnItemClickListener(new OnItemClickListener() {
   	 			@Override
   	 			public void onItemClick(AdapterView<?> parent, View view,
   	 					int position, long id) {
   	 				String itemText = (String) meumListAqgl.get(position).get("ItemText");
   	 				
   	 				if(itemText == getString(R.string.squares_aqgl_lssw))
   	 				{
   	 					try {
   	 						ComponentName componetName = new ComponentName(  
   	 								"com.vc.managephone",  
   	 								"com.vc.managephone.activity.AppstartActivity");  
   	 						Intent intent = new Intent();  
   	 						Bundle bundle = new Bundle(); 
   	 						intent.putExtras(bundle); 
   	 						intent.setComponent(componetName);  
   	 						startActivity(intent); 
	   	 				} catch (Exception e) {
	   	 					new AlertDialog.Builder(ClientNineMain.this).setTitle(
	   	 					"下载").setMessage(
	   	 					"您的机器还没有安装此软件,是否下载安装？").setPositiveButton(
	   	 					"下载", new DialogInterface.OnClickListener() {
	   	 						@Override
	   	 						public void onClick(DialogInterface dialog,
	   	 								int which) {
	   	 							Uri uri = Uri.parse("http://www.parent-app.example/client_renrentong/renrentong_parent.apk");
	   	 							Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
	   	 							startActivity(downloadIntent);
	   	 						}
	   	 					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	   	 								@Override
	   	 								public void onClick(DialogInterface dialog,
	   	 										int which) {
	   	 									dialog.cancel();
	   	 								}
	   	 					}).show();
	   	 				}
   	 				}
   	 				if(itemText == getString(R.string.squares_aqgl_spkq))
   	 				{
   	 					goToView(getString(R.string.squares_kqcx));
   	 				}
   	 				
    	 			}
    	 		});
        
	   		
	   	 	 // The shortcut grid, whose adapter and click handlers onResume sets up because the
	   	 	 // list can change while this screen is away.
	   	 	 gridViewJxhd = (GridView) findViewById(R.id.gridViewJxhd);
	   	         
	 		// Hidden until LoginLoad shows it for a logged-in user; the visible avatar button
	 		// below opens the same profile page.
	 		final ImageButton imageViewtx = (ImageButton) findViewById(R.id.imageViewtx);
	 		imageViewtx.setVisibility(View.GONE);
	   		imageViewtx.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					String sTitle = getString(R.string.squares_grzl);
					goToView(sTitle);
				}
	   		});
	   		
	   		final ImageButton imageViewtx1 = (ImageButton) findViewById(R.id.imageViewtx1);
	   		imageViewtx1.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					String sTitle = getString(R.string.squares_grzl);
					goToView(sTitle);
				}
			});
	   		
	   		final ImageButton imageViewFbzy = (ImageButton) findViewById(R.id.imageViewFbzy);
	   		imageViewFbzy.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					String sTitle = getString(R.string.squares_fbzy);
					goToView(sTitle);
				}
			});
	   		
	   		final ImageButton imageViewFbtz = (ImageButton) findViewById(R.id.imageViewFbtz);
	   		imageViewFbtz.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					String sTitle = getString(R.string.squares_fbtz);
					goToView(sTitle);
				}
			});
		// Web downloads run on a worker thread; the session cookie is sent only to the host of
		// ACTION_URL, and the return code of downFile reaches the inherited downLoadHandler as
		// msg.what.
		appView.setDownloadListener(new DownloadListener() {  				           
				public void onDownloadStart(final String url, String userAgent, String contentDisposition, 
						String mimetype, long contentLength) { 
				DcAndroidContext ctx = (DcAndroidContext)ClientNineMain.this.getApplication();
				// 非本系统地址不附带cookie
				final String cookieString = HttpRequestHelper.isSameHost(ACTION_URL, url) ? (String)ctx.getParam("cookie") : null;  
				Uri uri = Uri.parse(url);
				final String rawFileName = uri.getQueryParameter("fileName");
				// File.getName keeps only the last path segment, so fileName=a/b/report.doc is
				// saved as yxt/report.doc.
				final String fileName= rawFileName == null ? null : new File(rawFileName).getName();				
				final ProgressDialog progressDialog = new ProgressDialog(ClientNineMain.this);
				progressDialog.setTitle("文件下载");  
				progressDialog.setMessage("文件下载中,请稍后!"); 
				progressDialog.show();  					    
				new Thread(new Runnable() {  
					@Override
					public void run() {  
						HttpDownloader downloader = new HttpDownloader();  
						int returnCode = downloader.downFile(url, "yxt/"+fileName, cookieString);  
						progressDialog.dismiss();
						Message msg = Message.obtain();  
						msg.what = returnCode;
						downLoadHandler.sendMessage(msg);  									  		
									  		    
					}  
				}).start();
			}
		});	
		// Two script bridges: jxtScript and toHomeScript; the toHomeScript calls that change views
		// move to the UI thread with runOnUiThread, because WebView runs bridge calls on a
		// background thread.
		appView.addJavascriptInterface(new ClientScriptInterface(this), "jxtScript");
		appView.addJavascriptInterface(new Object(){
			@android.webkit.JavascriptInterface
			public void backToHistory(){
				runOnUiThread(new Runnable() {
					public void run() {
						GoBackHistoryWeb();
					}
				});
			}
			@android.webkit.JavascriptInterface
			public void openwindowpage(String name,String url){
				Intent intent = new Intent();
				Bundle BundelForbrower = new Bundle(); 
				BundelForbrower.putString("type", "1");
				BundelForbrower.putString("url", url);
				BundelForbrower.putString("name", name);
				intent.putExtras(BundelForbrower);
				intent.setClass(ClientNineMain.this, ClientWindowPage.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
			@android.webkit.JavascriptInterface
			public void loadingMsgClient(final String msg){
				runOnUiThread(new Runnable() {
					public void run() {
						loadingMsgClientWeb(msg);
					}
				});
			}
			@android.webkit.JavascriptInterface
			public void hideLoadingMsgClient(){
				runOnUiThread(new Runnable() {
					public void run() {
						hideLoadingMsgClientWeb();
					}
				});
			}
		}, "toHomeScript");
			
	    // Routes each navigation by a substring of the URL; returning true means the web view does
	    // not load it itself.
	    CordovaWebViewClient cordovaWebViewClient = new CordovaWebViewClient(this, appView){
	    	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean droidGap = true;
				// A substring test, so a .3gp or .mp4 anywhere in the URL, including its query,
				// sends it to an external video player.
				if(url.indexOf(".3gp") != -1){
					Intent localIntent = new Intent("android.intent.action.VIEW");
					Uri localUri = Uri.parse(url);
					localIntent.setDataAndType(localUri,"video/3gp");
					startActivity(localIntent);
				}else if(url.indexOf(".mp4") != -1){
					//普通视频
					Intent localIntent = new Intent("android.intent.action.VIEW");
					Uri localUri = Uri.parse(url);
					localIntent.setDataAndType(localUri,"video/mp4");
					startActivity(localIntent);
				}else if(url.toLowerCase().indexOf("zte://") != -1||
						url.toLowerCase().indexOf("crearo://") != -1||
						url.toLowerCase().indexOf("zterec://") != -1){
					/*
					 * 如果是其他协议，交给播放器打开
					 */
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));		
					intent.setClass(ClientNineMain.this, DranovanPlayerActivity.class);
					Bundle Bundel=new Bundle();
					Bundel.putString("url", url);
					intent.putExtras(Bundel);
					startActivity(intent);
				}else if(url.toLowerCase().indexOf("tel:") != -1){
					// Dial links go to the Cordova handling, which starts the dialer.
					droidGap	= super.shouldOverrideUrlLoading(view, url);				
				}else{
					
					if(!HttpRequestHelper.isSameHost(ACTION_URL, url)){
						//非本系统地址不附带令牌
					}else if(url.indexOf("?")>0){
		            	url=url+"&access_token="+access_token;
		            }else{
		            	url=url+"?access_token="+access_token;
		            }
		            	isback = false;
					isIndex = false;
					droidGap	= super.shouldOverrideUrlLoading(view, url);
				}
				return droidGap;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Swaps the loading placeholder for the web view once the page is done, the
				// opposite of loadStart.
				loadFinished();
			}
        };
	    appView.setWebViewClient(cordovaWebViewClient);
		// The family-classroom tab is the only one that opens without a login, so it is the
		// default.
		selJtkt();
		//启动时，如果登录情况，获取自动推送
			if(isLogin()){
				// The "0" argument makes LoginLoad reopen the tab that goToView last saved as
				// selMain in the context.
				LoginLoad("0");
			}
    }
    private void loginZifuwu(){
		// Starts as code 3 (hide the button) and becomes 2 only when the self-service login
		// succeeds; an exception leaves it at 3.
		final Message message = handlerLogin.obtainMessage();
		message.arg1 = 3;
		message.obj = "";
		try {
			ZifuwuBLL zifuwu = new ZifuwuBLL(ClientNineMain.this);
			if(zifuwu.login()){
				message.arg1 = 2;		
				((DcAndroidContext)getApplicationContext()).setParam("zifuwulogin", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handlerLogin.sendMessage(message);
    }
    private void showLoginInfo(){
		LoginDialog(this, 0);		
    }
    /**
     * Any non-null userType in the context counts as logged in; doLogin stores the session values,
     * and LoginLoad reads them.
     */
    private boolean isLogin(){
    	DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
   	 	final Object ut = dcAndroidContext.getParam("userType");
   	 	if(ut == null){
   	 		return false;
   	 	}else{
   	 		return true;
   	 	}
    }
    /**
     * Fills the home panels from the session in the context, or opens the login dialog when there
     * is none; selMainIndex "0" means reuse the tab saved in the context.
     */
    private void LoginLoad(String selMainIndex){
   	 	DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
   	 	final Object ut = dcAndroidContext.getParam("userType");
   	 	if(ut == null){
   	 		showLoginInfo();
   	 	}else{
   	 		access_token = dcAndroidContext.getParam("access_token").toString();
   	 		userType = dcAndroidContext.getParam("userType").toString();
   	 		usermobile = dcAndroidContext.getParam("mobile").toString();
   	 		//集团空间用户信息登陆
		 	userJTToken = "";
	    	// The group-space token is optional and stays empty when absent; it is passed to
	    	// external apps by the grid click handler and by OpenJtApp.
	    	final Object JTToken = dcAndroidContext.getParam("token");	
	    	if(JTToken!=null){
	    		userJTToken = JTToken.toString();
	    	}
   	 	
   	 	
   	 	ImageButton imageViewtx1 = (ImageButton) findViewById(R.id.imageViewtx1);
   	 	imageViewtx1.setBackgroundResource(R.drawable.tx);
   		final ImageButton imageViewtx = (ImageButton) findViewById(R.id.imageViewtx);
   		imageViewtx.setBackgroundResource(R.drawable.tx);
   		imageViewtx.setVisibility(View.VISIBLE);
   		LinearLayout linearLayoutMain1_1 = (LinearLayout) findViewById(R.id.LinearLayoutMain1_1);
   		RelativeLayout relativeLayout1_2 = (RelativeLayout) findViewById(R.id.relativeLayout1_2);
    	RelativeLayout relativeLayout4_1 = (RelativeLayout) findViewById(R.id.relativeLayout4_1);
		final Object utname = dcAndroidContext.getParam("name");
		
			// userType "5" shows the class name, which replaces the user name in text_name; a
			// value longer than six characters is moved to text_name2, so an eight-character class
			// name shows there and text_name is hidden.
			if(userType.equals("5")){
	    		final Object classname = dcAndroidContext.getParam("className");
	    		if(utname!=null){
	    			final TextView text_name = (TextView) findViewById(R.id.text_name);
	    			text_name.setText(utname.toString());
	    			//设置班级
	    			if(classname!=null){
	    				text_name.setText(classname.toString());
					}
	    			if(text_name.getText().length()>6)
	    				{
	    				text_name.setVisibility(View.GONE);
	    				TextView text_name2 = (TextView) findViewById(R.id.text_name2);
	    				text_name2.setText(text_name.getText());
	    				}
	    			final TextView text_name1 = (TextView) findViewById(R.id.text_name1);
	    			text_name1.setText(utname.toString());
	    		}
	    		
	    		linearLayoutMain1_1.setVisibility(View.VISIBLE);
	    		relativeLayout1_2.setVisibility(View.GONE);
	    		relativeLayout4_1.setVisibility(View.GONE);
	    		// Up to two stored parent entries fill the two rows of panel one; a null list
	    		// hides the section, and fewer than two entries hides the second row.
	    		ParentXxBLL pb= new ParentXxBLL(this);
	    		List<ParentXxInfo> pxxlist = pb.GetAllAppData();
	    		if(pxxlist == null){
	    			linearLayoutMain1_1.setVisibility(View.GONE);
	    		}else{
	    			if(pxxlist.size() > 0 ){
	    				ParentXxInfo pxxinfo = pxxlist.get(0);
	    				final ImageView Main1Imagetx1 = (ImageView) findViewById(R.id.Main1Imagetx1);
	    				byte[] data = pxxinfo.getIcondata();		
		 				Bitmap imgmap = BitmapFactory. decodeByteArray(data,0,data.length);
		 				Main1Imagetx1.setImageBitmap(imgmap);
		 				final TextView main1Item_text1=(TextView)findViewById(R.id.main1Item_text1);
		 				this.jzTzName1 = pxxinfo.getName();
		 				main1Item_text1.setText(this.jzTzName1);
		 				final TextView main1Item_text2=(TextView)findViewById(R.id.main1Item_text2);
		 				this.jzTzInfo1 = pxxinfo.getInfo();
		 				String iteminfo = pxxinfo.getInfo();
		 				// A 25-character message shows as its first 18 characters plus "...",
		 				// while the full text stays in jzTzInfo1 for the dialog.
		 				if(iteminfo.length()>18){
		 					iteminfo = iteminfo.substring(0,18)+"...";
		 				}
		 				main1Item_text2.setText(" "+iteminfo);
		 				
		 				main1Item_text1.setOnClickListener(new OnClickListener(){
		 					@Override
		 					public void onClick(View v) {
		 						AlertDialog.Builder dialog = new AlertDialog.Builder(ClientNineMain.this);
			 					dialog.setTitle(jzTzName1).setMessage(jzTzInfo1)
			 					.setPositiveButton("关闭",null)
			 					.show();
		 					}
		 				});
		 				main1Item_text2.setOnClickListener(new OnClickListener(){
		 					@Override
		 					public void onClick(View v) {
		 						AlertDialog.Builder dialog = new AlertDialog.Builder(ClientNineMain.this);
			 					dialog.setTitle(jzTzName1).setMessage(jzTzInfo1)
			 					.setPositiveButton("关闭",null)
			 					.show();
		 					}
		 				});
	    			}
	    			if(pxxlist.size() > 1 ){
	    				ParentXxInfo pxxinfo = pxxlist.get(1);
	    				final ImageView Main1Imagetx2 = (ImageView) findViewById(R.id.Main1Imagetx2);
	    				byte[] data = pxxinfo.getIcondata();		
		 				Bitmap imgmap = BitmapFactory. decodeByteArray(data,0,data.length);
		 				Main1Imagetx2.setImageBitmap(imgmap);
		 				final TextView  main1Item_text3=(TextView)findViewById(R.id.main1Item_text3);
		 				main1Item_text3.setText(pxxinfo.getName());
		 				this.jzTzName2 = pxxinfo.getName();
		 				this.jzTzInfo2 = pxxinfo.getInfo();
		 				String iteminfo = pxxinfo.getInfo();
		 				if(iteminfo.length()>18){
		 					iteminfo = iteminfo.substring(0,18)+"...";
		 				}
		 				TextView  main1Item_text4=(TextView)findViewById(R.id.main1Item_text4);
		 				main1Item_text4.setText(" "+iteminfo);

		 				main1Item_text3.setOnClickListener(new OnClickListener(){
		 					@Override
		 					public void onClick(View v) {
		 						AlertDialog.Builder dialog = new AlertDialog.Builder(ClientNineMain.this);
			 					dialog.setTitle(jzTzName2).setMessage(jzTzInfo2)
			 					.setPositiveButton("关闭",null)
			 					.show();
		 					}
		 				});
		 				main1Item_text4.setOnClickListener(new OnClickListener(){
		 					@Override
		 					public void onClick(View v) {
		 						AlertDialog.Builder dialog = new AlertDialog.Builder(ClientNineMain.this);
			 					dialog.setTitle(jzTzName2).setMessage(jzTzInfo2)
			 					.setPositiveButton("关闭",null)
			 					.show();
		 					}
		 				});
	    			}else{
	    				RelativeLayout relativeLayout_Main1Item2 = (RelativeLayout) findViewById(R.id.relativeLayout_Main1Item2);
	    				relativeLayout_Main1Item2.setVisibility(View.GONE);
	    			}
	    		}
		 	}else{
		 		// Users of other types get the name, the signature line and the layouts of panel
		 		// four, while the parent-message section is hidden.
		 		if(utname!=null){
		 			final TextView text_name1 = (TextView) findViewById(R.id.text_name1);
		 			text_name1.setText(utname.toString());
		 			final TextView text_name = (TextView) findViewById(R.id.text_name);
		 			text_name.setText(utname.toString());
		 			if(text_name.getText().length()>6)
	    			{
	    				text_name.setVisibility(View.GONE);
	    				TextView text_name2 = (TextView) findViewById(R.id.text_name2);
	    				text_name2.setText(text_name.getText());
	    			}
		 		}
		 		linearLayoutMain1_1.setVisibility(View.GONE);
		 		relativeLayout1_2.setVisibility(View.VISIBLE);
		 		relativeLayout4_1.setVisibility(View.VISIBLE);
		 		final Object sign = dcAndroidContext.getParam("sign");
				if(sign!=null){
			    	final TextView text_sign = (TextView) findViewById(R.id.text_sign);
		 			text_sign.setText("签名:"+sign.toString());
			    }
		 	}
       
   		// A custom avatar is used only when userpictrue is not "0" and a local picture path was
   		// saved by loadImageAsyn; the same drawable goes on both avatar buttons.
   		final String userpictrue=this.readUserPicConfig("userpictrue");
   		if(userpictrue != null && ! userpictrue.toString().equals("0")){
   			final String userpicurl=this.readUserPicConfig("userpicurl");
   			if(userpicurl != null && ! userpicurl.toString().equals("")){
   				CacheHelper ch = new CacheHelper();
   				Bitmap bitimg = ch.GetCacheImage(userpicurl.toString());
   				if(bitimg != null){
   					BitmapDrawable bd =new BitmapDrawable(bitimg);
   					imageViewtx.setBackgroundResource(0);
   			   		imageViewtx.setBackgroundDrawable(bd);
   			   		imageViewtx1.setBackgroundResource(0);
   			   		imageViewtx1.setBackgroundDrawable(bd);
   				}else{
   					BitmapDrawable bd =new BitmapDrawable(bitimg);
   					imageViewtx.setBackgroundResource(0);
   			   		imageViewtx.setBackgroundDrawable(bd);
   			   		imageViewtx1.setBackgroundResource(0);
   			   		imageViewtx1.setBackgroundDrawable(bd);
   				}
   				
   			} 		
   		}
   		// Tab codes: "1" messages, "2" and "5" the shortcut grid, "3" the classroom, "4" safety;
   		// any other value falls back to the classroom.
   		String selmian2 = selMainIndex;
   		if(selmian2.equals("0")){
   			 selmian2 = dcAndroidContext.getParam("selMain").toString();
   		}
		if(selmian2.equals("1"))
		{
			selXxzx();
		}
		else if(selmian2.equals("2"))
		{
			selJxhd();
		}
		else  if(selmian2.equals("3"))
		{
			selJtkt();
		}
		else if(selmian2.equals("4"))
		{
			selAqgl();
		}
		else if(selmian2.equals("5"))
		{
			selJxhd();
		}
		else
		{
			selJtkt();
		}
		
		//显示自服务平台假如已登录
		final Object obzifuwu = dcAndroidContext.getParam("zifuwulogin");
		if(obzifuwu!=null){
			if(obzifuwu.equals("1")){
				imageViewZifuwu.setVisibility(View.VISIBLE);
			}
		}
		//menu2menu3menu4加载
		loadStart();
		redirectPage("http://mobile.school-portal.example:7009/yxt_mobile/clientjtui/index_doMessageCenterSelect.action");
		// 启动后台推送消息服务
		startService(new Intent(this, BackRunService.class));
	}
   	
    }
    /**
     * Rebuilds meumList from the stored apps marked for display and then appends an "add" tile
     * with empty text, app id "0" and type "3", which the click handler treats as the way to open
     * ClientMoreApp.
     */
    private void GetMeumList(){
    	meumList = new ArrayList<HashMap<String, Object>>();
    	AppInfoBLL appbll = new AppInfoBLL(this);
 		List<JtAppInfo> applist = appbll.GetAllAppDataShow();
 		if(applist!=null){
 			HashMap<String, Object> map;
 			for(JtAppInfo jtAppInfo : applist){
 				map = new HashMap<String, Object>();
 				// An icon that fails to load leaves that row without an ItemImage entry, but the
 				// app is still listed.
 				try {
 					map.put("ItemImage", jtAppInfo.getIcondate());
 				} catch (Exception e) {
 					
 				}
 	   	 		map.put("ItemText", jtAppInfo.getAppName());
 	   	 		map.put("ItemUrl", jtAppInfo.getDownloadUrl());
 	   	 		map.put("ItemCompPkg", jtAppInfo.getCompPkg());
 	   	 		map.put("ItemCompCls", jtAppInfo.getcompCls());
 	   	 		map.put("ItemAppID", jtAppInfo.getAppId());
 	   	 		map.put("ItemAppType", jtAppInfo.getApptype());
 	   	 		map.put("icontype", jtAppInfo.getIcontype());
 	   	 		map.put("appIcon", jtAppInfo.getAppIcon());
 	   	 		meumList.add(map);
 	   	 		
 			}
 		}
 		HashMap<String, Object> map = new HashMap<String, Object>();
		// The add tile's drawable is turned into PNG bytes so it is stored under ItemImage as a
		// byte array.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.add);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
   	 	map.put("ItemImage",  baos.toByteArray());
   	 	map.put("ItemText", "");
   	 	map.put("ItemUrl", "");
   	 	map.put("ItemCompPkg", "");
   	 	map.put("ItemCompCls", "");
   	 	map.put("ItemAppID", "0");
   	 	map.put("ItemAppType", "3");
   	 	map.put("icontype", "1");
   	 	map.put("appIcon", "");
		meumList.add(map);
		
		
    }
    /**
     * Reads a value from the avatar preferences; returns null when the key was never written.
     */
    public String readUserPicConfig(String configname){
		SharedPreferences sharedata = this.getSharedPreferences("jxt.userpic", 0);
		String data = sharedata.getString(configname, null);
		return data;
	}
	
	 @Override       
     public boolean onKeyDown(int keyCoder, KeyEvent event) {
		 boolean onkeyreturn=true;
	     	if (keyCoder == KeyEvent.KEYCODE_BACK) {		     		
	     		if (System.currentTimeMillis() - mkeyTime > 2000) {
		            mkeyTime = System.currentTimeMillis();
		            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_LONG).show();
		        } else {
		         	logout();
		        }
	     	}else{
	     		onkeyreturn=false;
	     	}
			return onkeyreturn;  		
     }
    
    //登出
    private void logout(){
    	try {
			DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
			dcAndroidContext.setParam("logoutFlag", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//释放自服务平台
		ZifuwuBLL zifuwu = new ZifuwuBLL(ClientNineMain.this);
		zifuwu.logout();
		stopService(new Intent(this, BackRunService.class));
   		CompleteQuit.getInstance().exit();
    }
    
    @Override
    protected void onResume()
    {
    	
    	super.onResume();
    	// The grid is rebuilt unless user_bindapplist is "0"; it is set to "0" right after, so
    	// later resumes skip the rebuild until another screen stores a different value. On the
    	// first resume the value is null, so the grid is built.
    	final DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
	 	
	 	boolean isbindapp=true;
	 	final Object user_bindapplist = dcAndroidContext.getParam("user_bindapplist");
	 	if(user_bindapplist!=null)
	 	{
	 		if(user_bindapplist.equals("0"))
	 		isbindapp=false;
	 	}  
	 	if(isbindapp)
	 	{
	 		dcAndroidContext.setParam("user_bindapplist", "0");
	 		GetMeumList();
	 		 final SimpleAdapter saMenuItem = new NineMain1AppSimpleAdapter<HashMap<String, Object>>(this,
	 				 		meumList,
	 				 		R.layout.ninemain1app_item_menu,
	 				 		new String[] { "ItemAppID","ItemCompCls","ItemText","ItemUrl","ItemCompPkg", "ItemImage","ItemAppType","icontype","appIcon"},
	 				 		new int[] { R.id.ItemImage,R.id.item_text,R.id.ItemImageDel },
	 				 		gridViewJxhd);
	 	   	gridViewJxhd.setAdapter(saMenuItem);
	 	   	// A long press marks the item for deletion in the adapter, except for the add tile,
	 	   	// whose text is empty.
	 	   	gridViewJxhd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
      				public boolean onItemLongClick(AdapterView<?> parent, final View view,int position, long id){
      					Object  obj= gridViewJxhd.getAdapter().getItem(position);
      					HashMap<String, Object> map=(HashMap<String, Object>)obj;
	 	   	 			String ItemText = (String) map.get("ItemText");
      					if (ItemText!="")
	 	   				{
	 	   					((NineMain1AppSimpleAdapter) saMenuItem).setDecIndex(position);
	 	   					saMenuItem.notifyDataSetChanged();
	 	   				}
	 	   				return true;
	 	   			}

      		});

	 	   	gridViewJxhd.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
	 	   			public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
	 	   					Object obj = gridViewJxhd.getAdapter().getItem(position);
	 	   					@SuppressWarnings("unchecked")
							HashMap<String, Object> map=(HashMap<String, Object>)obj;
	 	   					final String ItemUrl = (String) map.get("ItemUrl");
	 	   					final String ItemCompPkg = (String) map.get("ItemCompPkg");
	 	   					final String ItemAppType = (String) map.get("ItemAppType");
	 	   					final String ItemText = (String) map.get("ItemText");
	 	   					// Tapping the item that is marked for deletion hides that app by name
	 	   					// in the database, reloads the list and clears the mark with -1,
	 	   					// instead of opening it.
	 	   					if(((NineMain1AppSimpleAdapter) saMenuItem).GetDelIndex()==position)
	 	   					{
	 	   						AppInfoBLL appinfo = new AppInfoBLL(ClientNineMain.this);
	 	   						appinfo.updateSelShowByAppNamen(ItemText, "0");
	 	   						GetMeumList();
	 	   						((NineMain1AppSimpleAdapter) saMenuItem).setmData(meumList);
	 	   						((NineMain1AppSimpleAdapter) saMenuItem).setDecIndex(-1);
	 	   						saMenuItem.notifyDataSetChanged();
	 	   					}else
	 	   					{
	 	   						// Type "1" is an installed app started by package name;
	 	   						// getLaunchIntentForPackage returns null when the package is
	 	   						// missing, the putExtra then throws, and the catch offers ItemUrl
	 	   						// as a download.
	 	   						if (ItemAppType.equals("1"))
	 	   						{
	 	   							try {
	 	   								final DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
	 	   								Intent intent = getPackageManager().getLaunchIntentForPackage(ItemCompPkg);
	 	   								intent.putExtra("token", userJTToken);
	 	   								intent.putExtra("access_token", (String)dcAndroidContext.getParam("access_token"));
	 	   								intent.putExtra("expires_in", dcAndroidContext.getParam("expires_in").toString());
	 	   								startActivity(intent);
	 	   							} catch (Exception e) {
				 	 					new AlertDialog.Builder(ClientNineMain.this).setTitle(
				 	 							"下载").setMessage(
				 	 							"您的机器还没有安装此软件,是否下载安装？").setPositiveButton(
				 	 							"下载", new DialogInterface.OnClickListener() {
				 	 								@Override
				 	 								public void onClick(DialogInterface dialog,
				 	 										int which) {
				 	 									Uri uri = Uri.parse(ItemUrl);
				 	 									Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
				 	 									startActivity(downloadIntent);
				 	 								}
				 	 							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				 	 									@Override
				 	 									public void onClick(DialogInterface dialog,
				 	 											int which) {
				 	 										dialog.cancel();
				 	 									}
				 	 								}).show();
	 	   							}
	 	   						}
	 	   						// Type "2" opens a web page titled by the label; type "3" is a
	 	   						// built-in entry chosen by comparing its label with the string
	 	   						// resources.
	 	   						if (ItemAppType.equals("2"))
	 	   						{
	 	   							goToView(ItemText);
	 	   						}
	 	   						if (ItemAppType.equals("3"))
	 	   						{
	 	   							if (ItemText.equals(""))
	 	   							{
	 	   								Intent intent = new Intent();
	 	   								intent.setClass(ClientNineMain.this, ClientMoreApp.class);
	 	   								startActivity(intent);
	 	   								overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	 	   							}else  if (ItemText.equals(getString(R.string.squares_msdjt)))
				                    {
	 	   								Intent intent = new Intent();
		 	   							intent.setClass(ClientNineMain.this,ClientJTApp.class);
		 	   							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		 	   							startActivity(intent);
				                    }else  if (ItemText.equals(getString(R.string.squares_jxwb)))
				                    {
				                    	OpenJtApp("weibo");
				                    }else  if (ItemText.equals(getString(R.string.squares_jxwx)))
				                    {
				                    	OpenJtApp("weixin");
				                    }else  if (ItemText.equals(getString(R.string.squares_zyzx)))
				                    {
				                    	OpenJtApp("video_center");
				                    }else  if (ItemText.equals(getString(R.string.squares_yyzx)))
				                    {
				                    	OpenJtApp("app_center");
				                    }else  if (ItemText.equals(getString(R.string.squares_yhhd)))
				                    {
				                    	Uri uri = Uri.parse("http://promo.telecom-site.example/bussiness/page/activity/yxt.html");
	 	   								Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
	 	   								startActivity(downloadIntent);
				                    }
				                    else  if (ItemText.equals(getString(R.string.squares_jsgk)))
				                    {
				                    	Uri uri = Uri.parse("http://www.activity-site.example/activity/haoke/www/index.html");
	 	   								Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
	 	   								startActivity(downloadIntent);
				                    }
				                    else  if (ItemText.equals(getString(R.string.squares_yxbjq)))
				                    {
				                    	GetYinXinClass();
				                    }else  if (ItemText.equals(getString(R.string.squares_zsddq))){
				                    	Intent intent = new Intent();
		 	   							intent.setClass(ClientNineMain.this,AttachmentListActivity.class);		 	   							
		 	   							startActivity(intent);
		 	   							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				                    }else if(ItemText.equals(getString(R.string.squares_bjtxl))){
				                    	goToView(ItemText);
				                    }
	 	   							
	 	   						}	 	   						
	 	   					}
	 	   			}
	    			});
	 	}
	 	// When another screen sets user_bindinfo to "1", the panels are reloaded once and the flag
	 	// is reset to "0".
	 	Object ut = dcAndroidContext.getParam("userType");
   	 	if(ut != null){
	 		//用户信息变更后重新加载
		 	Object user_bindinfo = dcAndroidContext.getParam("user_bindinfo");	
		 	if(user_bindinfo!=null)
		 	{
		 		if(user_bindinfo.equals("1"))
		 		{
		 			dcAndroidContext.setParam("user_bindinfo", "0");
		 			LoginLoad(selMain);
		 		}
		 	}  
   	 	}
    }
    /**
     * Asks the messaging service for the user's class groups with a blocking POST; role "4" is
     * sent for userType "5" and "3" otherwise. The number of groups then decides the next step:
     * none opens the app with no team, one opens that team, and more show a chooser.
     */
    public void GetYinXinClass(){
    	Map<String,String> req = new HashMap<String,String>();
    	// transactionId is the local time to the second, for example 20240102030405 for 03:04:05
    	// on 2 January 2024, while timestamp carries only the date part.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    	String   dateString   =   formatter.format(new Date());
    	req.put("transactionId", dateString);
    	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
    	req.put("timestamp", formatter1.format(new Date()));
    	req.put("appId", GlobalVariables.YixinAppID);
    	req.put("userAccount", usermobile);
    	String yxuserRole= "3";
    	if(userType.equals("5")){
    		yxuserRole= "4";
    	} 
    	req.put("userRole",yxuserRole);
    	req.put("areaCode", GlobalVariables.PROVINCE_CODE);
    	String code = "";
    	String classid = "";
    	int classcount =0 ;
		try {
			byte[] returnstr =SocketHttpRequester.post("http://jk.school-net.example/yixin/YiXinClassGroup.ashx", req,"utf-8");
			if(returnstr != null){
				String result = new String(returnstr);
		    	JSONObject jobj = new JSONObject(result);
				code = jobj.getString("code");
				if(code.equals("200")){
					GlobalVariables.userToken = jobj.getString("token");
					ArrayList<YixinGroup> data = new ArrayList<YixinGroup>();
			    	JSONArray jarr = jobj.getJSONArray("data");
					for(int i=0;i<jarr.length();i++){
						JSONObject obj = jarr.getJSONObject(i);
						YixinGroup yg = new YixinGroup();
						yg.setYxtClassId(obj.getString("id"));
						yg.setName(obj.getString("name"));
						yg.setYixinClassId(obj.getString("yixinClassId"));
						data.add(yg);
						// Ends holding the id of the last group, which is used only when exactly
						// one group came back.
						classid = obj.getString("yixinClassId");
					}
					classcount = jarr.length();
					GlobalVariables.YixinGroupList = data;
					// "200a" is set only after the token and the whole list have parsed, so a JSON
					// error partway through leads to the failure toast.
					code = "200a";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(code == "200a"){
			//按班级数量决定直接打开或让用户选择
			if(classcount == 0){
				OpenYinXinApp("");
			}else if(classcount == 1){
				OpenYinXinApp(classid);
			}else{
				AlertYinXinClass();
			}	
		}else{
			Toast.makeText(this, "获取易信用户失败，请从客户端直接打开易信登陆！", 1).show();
		}
    }
    /**
     * Lists the group names in the order of YixinGroupList, so the chosen index maps straight back
     * to a group in RadioOnClick; nothing is shown when the list is null.
     */
    public void AlertYinXinClass(){
    	if(GlobalVariables.YixinGroupList!=null){
	    	String[] classnme = new String[GlobalVariables.YixinGroupList.size()];
	    	for (int i=0; i<GlobalVariables.YixinGroupList.size(); i++) {
	    		YixinGroup yg = GlobalVariables.YixinGroupList.get(i);
	    		classnme[i] = yg.getName();
	    	}
	    	AlertDialog classad = new AlertDialog.Builder(this).setTitle("请选择班级").setSingleChoiceItems(classnme, radioOnClick.getIndex(),radioOnClick).create();
    		  
	    	classad.show();
    	}
    }
    //打开易信
    public void OpenYinXinApp(String classid){
    	try
        {
            Intent intent = new Intent();
            intent.setAction("im.yixin.intent.action.launcher.SESSION_TEAM");

            // 启动的APPID 
            intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_APPID", "YOUR_YIXIN_APP_ID");

            String token = GlobalVariables.userToken;
            // 传递手机号
            intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE", usermobile);
            // 传递要打开的群
            intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID", classid);
            // 传递token
            intent.putExtra("im.yixin.intent.extra.launcher.YIXIN_TOKEN", token);
            sendOrderedBroadcast(intent, "im.yixin.permission.YIXIN_BROADCAST");

        }
        catch (Exception e1)
        {
        	
        	new AlertDialog.Builder(ClientNineMain.this).setTitle(
			"下载").setMessage(
			"您的机器还没有安装此软件,是否下载安装？").setPositiveButton(
			"下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					//指定网址
					Uri uri = Uri.parse("http://dl.school-net.example/Public/Download/Recommend/yixindemo.apk");
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(downloadIntent);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				}).show();
        }
    }
    /**
     * getPackageInfo throws when the external app is missing, which leads to the download prompt;
     * the category string picks the section to open, such as "weibo" or "video_center".
     */
    protected void OpenJtApp(String category){  	
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo("cn.eshore.weibo", PackageManager.GET_ACTIVITIES|PackageManager.GET_RECEIVERS);
			if(packageInfo!=null){
				Intent vIntent = new Intent();
				vIntent.setComponent(new ComponentName("cn.eshore.weibo", "cn.eshore.LoginActivity"));
				vIntent.putExtra("token", userJTToken);
				vIntent.addCategory(category);
				startActivity(vIntent);
			}else{
				AlertDownMSDJT();
			}
		} catch (Exception e) {
			AlertDownMSDJT();
		}    	
    }  
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Resets all four tab buttons and hides all panels, so each sel method can then highlight
	 * exactly one.
	 */
	public void btnSetbg(){
		 Imgbtnjxhd.setBackgroundResource(R.drawable.manv_jxhd);
		 Imgbtnxxzx.setBackgroundResource(R.drawable.manv_xxzx);
		 Imgbtnaqgl.setBackgroundResource(R.drawable.manv_aqgl);
		 Imgbtnjtkt.setBackgroundResource(R.drawable.manv_jtkt);
		 relativelayout_menu_xxzx.setBackgroundResource(0);
		 relativelayout_menu_jxhd.setBackgroundResource(0);
		 relativelayout_menu_jtkt.setBackgroundResource(0);
		 relativelayout_menu_aqgl.setBackgroundResource(0);
		 LinearLayoutMain1.setVisibility(View.GONE);
		 LinearLayoutMain2.setVisibility(View.GONE);
		 LinearLayoutMain3.setVisibility(View.GONE);
		 LinearLayoutMain4.setVisibility(View.GONE);
	}
	private void initMenu(){
		 Imgbtnjxhd = (ImageButton) findViewById(R.id.Imgbtnjxhd);
		 Imgbtnxxzx = (ImageButton) findViewById(R.id.Imgbtnxxzx);
		 Imgbtnaqgl = (ImageButton) findViewById(R.id.Imgbtnaqgl);
		 Imgbtnjtkt = (ImageButton) findViewById(R.id.Imgbtnjtkt);
		 relativelayout_menu_xxzx = (RelativeLayout) findViewById(R.id.relativelayout_menu_xxzx);
		 relativelayout_menu_jxhd = (RelativeLayout) findViewById(R.id.relativelayout_menu_jxhd);
		 relativelayout_menu_jtkt = (RelativeLayout) findViewById(R.id.relativelayout_menu_jtkt);
		 relativelayout_menu_aqgl = (RelativeLayout) findViewById(R.id.relativelayout_menu_aqgl);
		 LinearLayoutMain1 = (LinearLayout) findViewById(R.id.LinearLayoutMain1);
		 LinearLayoutMain2 = (LinearLayout) findViewById(R.id.LinearLayoutMain2);
		 LinearLayoutMain3 = (LinearLayout) findViewById(R.id.LinearLayoutMain3);
		 LinearLayoutMain4 = (LinearLayout) findViewById(R.id.LinearLayoutMain4);
	   	 imageViewSetting = (ImageButton) findViewById(R.id.imageViewSetting);
		 imageViewSetting.setOnClickListener(new SettingListener());
		 Imgbtnjxhd.setOnClickListener(new OnClickListener() {
				public void onClick(View v){
					selJxhd();
				}
			});
		 
		 imageViewZifuwu = (ImageButton) findViewById(R.id.imageViewZifuwu);
		 // Hidden at start; handler code 2 or a recorded self-service login in LoginLoad makes it
		 // visible.
		 imageViewZifuwu.setVisibility(View.GONE);
		 imageViewZifuwu.setOnClickListener(new OnClickListener(){
		 	 		@Override
		 	 		public void onClick(View v){
		 	 			Intent intent = new Intent();
		 	 			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClassName(getApplication(), "com.jalrelor.libselfsrv.activity.SelfServiceMainMenuActivity");
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						startActivity(intent);	
					}
		 	 });
	   		 
			 Imgbtnxxzx.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						selXxzx();
					}
				});
			 Imgbtnaqgl.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						selAqgl();
					}
				});
				Imgbtnjtkt.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						selJtkt();
					}
				});  
	}
	/**
	 * selMain is recorded even when the login dialog opens instead, so the success branch of
	 * handlerLogin reopens this tab after login.
	 */
	private void selJxhd(){
		selMain = "2";
		if(isLogin()){
			btnSetbg();
			LinearLayoutMain2.setVisibility(View.VISIBLE);
			Imgbtnjxhd.setBackgroundResource(R.drawable.manv_jxhd1);
			relativelayout_menu_jxhd.setBackgroundResource(R.drawable.menv_bghavour);
			
		}else{
			showLoginInfo();
		}
	}
	private void selXxzx(){
		selMain = "1";
		if(isLogin()){
			btnSetbg();
			LinearLayoutMain1.setVisibility(View.VISIBLE);
			Imgbtnxxzx.setBackgroundResource(R.drawable.manv_xxzx1);
			relativelayout_menu_xxzx.setBackgroundResource(R.drawable.menv_bghavour);
		}else{
			showLoginInfo();
		}
	}
	private void selAqgl(){
		selMain = "4";
		if(isLogin()){
			btnSetbg();
			LinearLayoutMain4.setVisibility(View.VISIBLE);
			Imgbtnaqgl.setBackgroundResource(R.drawable.manv_aqgl1);
			relativelayout_menu_aqgl.setBackgroundResource(R.drawable.menv_bghavour);
		}else{
			showLoginInfo();
		}
	}
	/**
	 * No login check, unlike the other three tabs, so this tab is usable while logged out.
	 */
	private void selJtkt(){
		selMain = "3";
			btnSetbg();
			LinearLayoutMain3.setVisibility(View.VISIBLE);
			Imgbtnjtkt.setBackgroundResource(R.drawable.manv_jtkt1);
			relativelayout_menu_jtkt.setBackgroundResource(R.drawable.menv_bghavour);
	}
	/**
	 * Hands the page title to ClientPage through the context as lasturl, together with the current
	 * tab, and then logs the opening through the self-service helper.
	 */
	private void goToView(String sTitle)
	{
		Toast.makeText(this,"正在载入 "+sTitle+"...",Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
		dcAndroidContext.setParam("lasturl",sTitle);
		dcAndroidContext.setParam("comfrom9","");
		dcAndroidContext.setParam("selMain",selMain);
		intent.setClass(this, ClientPage.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		ZifuwuBLL zifuwu = new ZifuwuBLL(ClientNineMain.this);
		zifuwu.openSubLog(sTitle);
	}
	/**
	 * Reads config.squares from a private properties file; a missing file throws an IOException
	 * that is ignored, so the result is null.
	 */
	@Override
	public String readSquaresConfig(){
		Properties pp = new Properties();
		try {
			InputStream is = openFileInput("jxt.squaresconfig");
			pp .load(is);
		} catch (IOException e) {
		}
        String sel = pp.getProperty("config.squares");
        
        return sel;
	}
	
	private void AlertDownMSDJT()
	{
		new AlertDialog.Builder(this).setTitle(
		"下载").setMessage(
		"您的机器还没有安装此软件,是否下载安装？").setPositiveButton(
		"下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Uri uri = Uri.parse("http://203.0.113.10/eip-platform-file-server/repo/apkfile/yxt/yxtweibo.apk");
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(downloadIntent);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
		}).show();
	}
	protected void ClearHistory(){
		// When the flag is set, the back list is cut down to the current index page only; the flag
		// is cleared after each call.
		if(isClearHistory){
			super.clearHistory();
			urllist.clear();
			urllist.add(NowIndexUrl);
			isIndex = true;
		}
		isClearHistory = false;
	}
	@android.webkit.JavascriptInterface
	protected void GoBackHistoryWeb(){
		GoBackWeb();
	}
	@android.webkit.JavascriptInterface
	protected void loadingMsgClientWeb(String msg){
		// Each call replaces webdialog, so hideLoadingMsgClientWeb only closes the most recent
		// dialog.
		webdialog = new AlertDialog.Builder(this).setMessage(msg).show();
	}
	@android.webkit.JavascriptInterface
	protected void hideLoadingMsgClientWeb(){
		if (webdialog != null && webdialog.isShowing()) {
			webdialog.dismiss();
		}
	}
	private void showSetting(){
		// prepare is called before the settings activity starts, and the zero transitions turn off
		// the slide animation.
		SettingConditionActivity.prepare(ClientNineMain.this, R.id.mainshow);
		final Intent intent = new Intent(ClientNineMain.this, SettingConditionActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	private class SettingListener implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			showSetting();
		}
	}
	
	/**
	 * 获取用户APP表
	 */
	private void GetAppList(){
		//判断最后更新时间
		boolean isget=true;
			// The app table is refetched at most every five hours: a stored time of 10:00:00
			// suppresses fetching until 15:00:00. A missing value or one that fails the strict
			// parse leaves isget true.
			String tqdate = readSquaresConfig("config.appdate");
			if(tqdate!=null){
				//更新间隔N个小时
				//判断上次更新时间加上更新间隔是否大于当前时间，如果是，不更新
				//否则下载最新版本并更新
				Date    nowdate=new Date(System.currentTimeMillis());      
			    SimpleDateFormat   df   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ); 
			    df.setLenient(false); 
				try {
					Date adddate = df.parse(tqdate);
					adddate = DcDateUtils.add(adddate, DateField.HOUR, 5);
					if(nowdate.getTime()<adddate.getTime())
						isget = false;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(isget){
				AddAppToSqlData();
			}
	}
	/**
	 * 更新用户APP表
	 */
	private void AddAppToSqlData(){
		// Fetches the user's app list into the local database with both tokens, and stamps the
		// time of the fetch.
		final DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
		String userJTToken = "";
    	final Object JTToken = dcAndroidContext.getParam("token");	
    	if(JTToken!=null){
    		userJTToken = JTToken.toString();
    	}
		String access_token = (String) dcAndroidContext.getParam("access_token");
		//写入配置文件
		writeSquaresConfig("config.appdate","2012-01-01 00:00:00");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setLenient(false); 
		Calendar calendar = Calendar.getInstance();
		String stradddate = df.format(calendar.getTime());
		AppInfoBLL appbll = new AppInfoBLL(this);
		appbll.addAppToSqlData(access_token,userJTToken,stradddate);
		writeSquaresConfig("config.appdate",stradddate);
	}
	/**
	 * Writes to the jxt_tq_info preferences, which are separate from the jxt.squaresconfig file
	 * used by the single-argument overload.
	 */
	private void writeSquaresConfig(String name,String value){
		SharedPreferences.Editor sharedata =this.getSharedPreferences("jxt_tq_info", 0).edit();
		sharedata.putString(name, value);
		sharedata.commit();
	}
	private String readSquaresConfig(String configname){
		SharedPreferences sharedata = this.getSharedPreferences("jxt_tq_info", 0);
		String data = sharedata.getString(configname, null);
		return data;
	}
	/**
	 * Writes config.squares to the private jxt.squaresconfig file, which the no-argument
	 * readSquaresConfig reads.
	 */
	private void writeSquaresConfig(String sel){
		Properties pp = new Properties();
		pp.setProperty("config.squares", sel);
		try {
			FileOutputStream out = this.openFileOutput("jxt.squaresconfig",
					MODE_PRIVATE);
			pp.store(out, "");
		} catch (Exception e) {
			Log.d("记录remember信息出错", e.toString());
		}
	}
	//写用户头像信息
	private void writeUserPicConfig(String name,String value){
		SharedPreferences.Editor sharedata =this.getSharedPreferences("jxt.userpic", 0).edit();
		sharedata.putString(name, value);
		sharedata.commit();
	}
	/**
	 * When the image arrives, it is saved as yxt_tx.jpg and its path is stored as userpicurl,
	 * which LoginLoad later reads to show the avatar.
	 */
	private void loadImageAsyn(String url){
		asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback(){
			@Override
			public void imageLoaded(Bitmap c) {
				if(c!=null){
					String imageurl =new CacheHelper().saveBmpToSd(c, "yxt_tx.jpg");
					//保存文件
					writeUserPicConfig("userpicurl",imageurl);
				}
			}
		});
	}
	//设置用户信息图片
	private void SetUserPic(String userName){
		// The avatar is downloaded again when no local copy can be read, when the server URL
		// changed, or when another user owned the stored one; if there is no headPic, the stored
		// avatar settings are cleared.
		DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
		Object userheadPic = dcAndroidContext.getParam("headPic");
		if(userheadPic != null && ! userheadPic.toString().equals("") ){
			String userhttppicurl=readUserPicConfig("userhttppicurl");
			Boolean ishave =false;
			String userpictrue=this.readUserPicConfig("userpictrue");
	   		if(userpictrue != null && ! userpictrue.toString().equals("0")){
	   			String userpicurl=this.readUserPicConfig("userpicurl");
	   			if(userpicurl != null && ! userpicurl.toString().equals("") ){
	   				CacheHelper ch = new CacheHelper();
	   				if(ch.GetBoolImage(userpicurl)){
	   					ishave =true;
	   					
	   				}
	   			}
	   		}
	   		// Blanking the remembered URL makes the comparison below fail, which forces a new
	   		// download when the local file is gone.
	   		if(!ishave){
	   			userhttppicurl="";
	   		}
	   		String picownername=this.readUserPicConfig("picownername");
			if(userhttppicurl==null || ! userhttppicurl.equals(userheadPic) || ! userName.equals( picownername)){
				writeUserPicConfig("userpictrue","1");
				writeUserPicConfig("userhttppicurl",userheadPic.toString().replace('\\','/'));
				writeUserPicConfig("userpicurl","");
				writeUserPicConfig("picownername",userName);
				writeUserPicConfig("selectitem","0");
				loadImageAsyn(userheadPic.toString().replace('\\','/'));
			}
		}else{
			writeUserPicConfig("userpictrue","0");
			writeUserPicConfig("userhttppicurl","");
			writeUserPicConfig("userpicurl","");
			writeUserPicConfig("selectitem","0");
		}
	}
	/**
	 * 记住用户登录信息
	 * 
	 */
    private void writeRemember() {
		Properties pp = new Properties();

		// txtPassport is null until LoginDialog has run; in that case, or after a synchronous
		// auto-login, the stored credentials are blanked instead of saved.
		if (this.remember_pw && txtPassport != null){
			pp.setProperty("remember.username", "true");
			pp.setProperty("userName", txtPassport.getText().toString());
			pp.setProperty("remember.password", "true");
			pp.setProperty("userPwd", txtPassword.getText().toString());
		}else{
			pp.setProperty("remember.username", "false");
			pp.setProperty("userName", "");
			pp.setProperty("remember.password", "false");
			pp.setProperty("userPwd", "");
		}
		try {
			FileOutputStream out = this.openFileOutput("jxt.properties",
					MODE_PRIVATE);
			pp.store(out, "");
		} catch (Exception e) {
			Log.d("记录remember信息出错", e.toString());
		}
	}
    /**
	 * @param logintype 0 立即显示登录对话框，其它值只创建不显示
	 */
    private void LoginDialog(Context context,final int logintype){
    	// logintype 0 shows the dialog at once; any other value only builds it, so autoLogin can
    	// show it later. Each call replaces dlg and every form field.
    	dlg = new Dialog(context);
    	if(logintype == 0){
    		dlg.show();
    	}
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_login.xml文件中定义view内容
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.dialog_login);
		shake = AnimationUtils.loadAnimation(context, R.anim.shake); // 加载动画资源文件
		btnLogin = (Button) window.findViewById(R.id.btnLogin);
		btnClose = (TextView) window.findViewById(R.id.btnClose);
		btnForget = (TextView) window.findViewById(R.id.btnForget);
		txtPassport = (EditText) window.findViewById(R.id.txtPassport); // 用户名
		txtPassword = (EditText) window.findViewById(R.id.txtPassword); // 密码
		relativeLayoutLoading = (RelativeLayout) window.findViewById(R.id.relativeLayoutLoading);
		relativeLayoutLogin = (RelativeLayout) window.findViewById(R.id.relativeLayoutLogin);
		login_rl = (RelativeLayout) window.findViewById(R.id.login_rl);
       	// Prefills the fields from jxt.properties; txtPassport and txtPassword must already be
       	// bound above.
       	readRemember();
       	btnLogin.setOnClickListener(new OnClickListener(){

		@Override
			public void onClick(View v) {
				try {
					String passport = txtPassport.getText().toString(); // 用户名密码
					String password = txtPassword.getText().toString();
					// An empty field stops the attempt with a toast and a shake, and nothing is
					// sent.
					if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(password)){
			       		Toast.makeText(context, R.string.need_username_password, Toast.LENGTH_SHORT).show();
			       		login_rl.startAnimation(shake);
			       		return;
			        }else{
			        	relativeLayoutLogin.setVisibility(View.GONE);
			        	relativeLayoutLoading.setVisibility(View.VISIBLE);
			        	final String userName = passport;
						// The password is encoded by LoginHelper before it is sent, and the login
						// runs on a background thread, with the result coming back through
						// handlerLogin.
						final String passWord = LoginHelper.encodePassWord(password);
					    UserLogin(userName,passWord,ClientNineMain.this,false);					    							    
			        }
				}catch (Exception e) {
					Toast.makeText(context, R.string.conn_failded, Toast.LENGTH_SHORT).show();
					login_rl.startAnimation(shake);
				}				
			}
		});
		
		// 关闭
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		btnForget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ClientFindPwd.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
    }
    /**
     * Tries a password-free login from the SIM: the IMSI keys a cached phone number, and the
     * server returns the accounts bound to that number. The dialog is built first, without being
     * shown, so the later steps can use its views.
     */
    private void autoLogin(){
		//读取手机卡号
		LoginDialog(this, 1);
		String phoneIMSI = AndroidUtil.getIMSI(this);
		if (!TextUtils.isEmpty(phoneIMSI)) {
			String strphone = readPhoneNumConfig(phoneIMSI);
			final String phoneNum;

			// A cached value of "-1" means unknown, so the line number is read again; if it is
			// still empty, "-1" is stored and no request is made.
			if (strphone == null || strphone.equals("-1")) {
				String line1 = AndroidUtil.getLine1Number(this);
				phoneNum = TextUtils.isEmpty(line1) ? "-1" : line1;
				// 改变号码
				writePhoneNumConfig(phoneIMSI, phoneNum);
			} else {
				phoneNum = strphone;
			}
			if (!phoneNum.equals("") && !phoneNum.equals("0") && !phoneNum.equals("-1")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phoneNum", phoneNum);
				String response;
				try {
					response = HttpUpload.upload(URL, params);
					if (!"no".equals(response) && !TextUtils.isEmpty(response)) {
						JSONObject object = new JSONObject(response);
						// The decrypted userStr is split on "#", so one record logs in directly
						// with its name and password, and several records open the chooser.
						users = EncryptHandler.getInstance().get3DESDecrypt(object.getString("userStr"), "YOUR_3DES_KEY").split("#");
						if(users.length == 1){
							if(!TextUtils.isEmpty(users[0])){
								String[] userAttr = users[0].split(",");
								UserLogin(userAttr[1], userAttr[2], this, true);
							}
						}else{
							showDialog(LISTDIALOG);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "自动登录出错.", e);
				}
			}
		}
	}
    /**
     * With sync false, the thread runs doLogin and posts its result. With sync true, doLogin runs
     * first on the calling thread: a failure shows the form, while success shows the spinner and
     * starts the same thread, which logs in again and posts code 1 or 0.
     */
    private void UserLogin(String userName,String passWord,Activity context,boolean sync){
    	final String userName_in=userName;
    	final String passWord_in=passWord;
    	final Activity context_fc=context;
    	Thread thread =  new Thread(){
		    @Override
				public void run(){
		    	Message message = handlerLogin.obtainMessage();
				message.arg1 = 0;
				message.obj = userName_in;
				try {
					if(doLogin(context_fc,userName_in, passWord_in)){
						message.arg1 = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerLogin.sendMessage(message);
			}
		};
		if(!sync){
			thread.start();
		}else{
			try {
				if(!doLogin(context, userName, passWord)){
				Toast.makeText(context, R.string.login_failded_pws, Toast.LENGTH_SHORT).show();
				dlg.show();
				relativeLayoutLogin.setVisibility(View.VISIBLE);
				relativeLayoutLoading.setVisibility(View.GONE);				
			}else{
				dlg.show();
				relativeLayoutLogin.setVisibility(View.GONE);
				relativeLayoutLoading.setVisibility(View.VISIBLE);
				remember_pw = false;
				thread.start();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	    }
    }
    /**
     * Performs an OAuth password grant: it returns false on a network error, a status other than
     * 200, an unparsable body or a missing access_token. It then needs LoginHelper.getUserType to
     * accept the user before it stores the session values.
     */
    private boolean doLogin(Context context,String userName,String passWord) throws ClientProtocolException, IOException{
    	LoginHelper.cleanCookies(context);
    	DefaultHttpClient httpclient = new DefaultHttpClient();
		// Both the connect and read timeouts are 6000 ms.
		httpclient.getParams().setParameter("http.connection.timeout", 6000);
		httpclient.getParams().setParameter("http.socket.timeout", 6000);
		try {
			LoginHelper.writeHttpClientCookie(httpclient);
		} catch (Exception e) {
		}
		 final DcAndroidContext dcAndroidContext = (DcAndroidContext)context.getApplicationContext();
		HttpPost httpost = new HttpPost(HttpRequestHelper.toServer(ACTION_URL));
		//设置authorization
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("grant_type","password"));
		nvps.add(new BasicNameValuePair("client_id","YOUR_CLIENT_ID"));
		nvps.add(new BasicNameValuePair("client_secret","YOUR_CLIENT_SECRET"));
		nvps.add(new BasicNameValuePair("username",userName));
		nvps.add(new BasicNameValuePair("password",passWord));
		httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		// 执行
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpost);
		} catch (Exception e1) {
			return false;
		}
		HttpEntity entity = response.getEntity();
		int responseCode = response.getStatusLine().getStatusCode();
		if(responseCode != 200){
			return false;
		}else{
			String access_token = "";
			 if (entity != null) {
		        InputStream is = entity.getContent();
		        StringBuilder sb = new StringBuilder();
		        while (true) {
		            int ch = is.read();
		            if (ch == -1) {
		                break;
		            }
		            sb.append((char) ch);
		        }
		        entity.consumeContent();
		        try{
		        	JSONObject o = new JSONObject(sb.toString());
		        	if(!o.isNull("access_token")){
		        		access_token = o.getString("access_token");
			        	dcAndroidContext.setParam("access_token",access_token);
			        	
			        	// expires_in is stored as the server's number when present, and otherwise
			        	// as the current time in milliseconds.
			        	long currenttime =System.currentTimeMillis();
			        	if(!o.isNull("expires_in")){
			        	   currenttime = Long.parseLong(o.getString("expires_in"));
			        	}
			        	dcAndroidContext.setParam("logintime", DcDateUtils.now());
			        	dcAndroidContext.setParam("expires_in", currenttime);
		        	}else{
		        		return false;
		        	}
		        }catch(JSONException e){
		        	 return false;
		        }
		    }
			httpclient.getConnectionManager().shutdown();
        	
        	// Only after the user type is accepted are the name, the password and the default tab
        	// "1" stored and zifuwulogin reset to "0" for the handler's later self-service login.
        	if(LoginHelper.getUserType(context,userName, access_token) || LoginHelper.getUserType(context, userName, access_token)){
        		LoginHelper.getUserJTToken(context, userName, passWord);
	        	dcAndroidContext.setParam("userName",userName);
	        	dcAndroidContext.setParam("userPwd",passWord);
	        	dcAndroidContext.setParam("selMain","1");//登录后默认转到首页
				new Thread(){
					public void run(){
						LoginHelper.SearchFile();
					}
				}.start();
				dcAndroidContext.setParam("zifuwulogin","0");
	        	return true;
        	}else{
	        	return false;
	        }
		}
	}
    @Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case LISTDIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择您的登录身份!");
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int which) {
						String user[] = users[which].split(",");
						try {
							//添加用户头像读取
							SetUserPic(user[1]);
							UserLogin(user[1], user[2], ClientNineMain.this, true);
						} catch (Exception e) {
							Log.e(TAG, "自动登录出错.", e);
						}
					}
				};
				
				String[] items = new String[users.length];
				for(int i=0;i<users.length;i++){
					items[i] = users[i].split(",")[0];
				}
				builder.setItems(items, listener);
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
	
		return dialog;
	}	
	/**
	 * Phone numbers are stored per IMSI in jxt.phonenum, so a different SIM gets a fresh lookup.
	 */
	private void writePhoneNumConfig(String name, String value) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences(
				"jxt.phonenum", 0).edit();
		sharedata.putString(name, value);
		sharedata.commit();
	}

	public String readPhoneNumConfig(String configname) {
		SharedPreferences sharedata = this.getSharedPreferences("jxt.phonenum",
				0);
		String data = sharedata.getString(configname, null);
		return data;
	}
    /**
     * Fills the form only when remember.password is "true"; a missing file leaves the properties
     * empty and the fields unchanged.
     */
    private void readRemember() {
		Properties pp = new Properties();
		try {
			InputStream is = this.openFileInput("jxt.properties");
			pp.load(is);
		} catch (IOException ex) {

		}
		pp.getProperty("remember.username");
		String isRememberPW = pp.getProperty("remember.password");
		if ("true".equals(isRememberPW)) {
			String username = pp.getProperty("userName");
			txtPassport.setText(username == null ? "" : username);
			remember_pw = true;
			String password = pp.getProperty("userPwd");
			txtPassword.setText(password == null ? "" : password);
		}
	}
	/**
	 * The pair below switches between the placeholder view and the web view; loadStart runs before
	 * a page request and loadFinished runs when the page completes.
	 */
	protected void loadFinished(){
		viewWebmanBg.setVisibility(View.GONE);
		viewWebman.setVisibility(View.VISIBLE);
	}
	protected void loadStart(){
		viewWebmanBg.setVisibility(View.VISIBLE);
		viewWebman.setVisibility(View.GONE);
	} 
	
	/**
	 * Keeps the last chosen class index, so the chooser opens with that row selected next time.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener{
		private  int index;
		public RadioOnClick(int index){
		this.index=index;
		}
		public void setIndex(int index){
		this.index=index;
		}
		public int getIndex(){
		return index;
		}
		//参数whichButton为选项的索引值
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		setIndex(whichButton);
		dialog.dismiss(); //关闭Alert对话框架
		//点确定后设置最终值 思路：通过循环集合中新班id与点确定后输出的id相同时，传入新班id
		String classid="dc196b1c-8a7d-4c64-a5cd-1f5cd7ec4c80";
		for (int i=0; i<GlobalVariables.YixinGroupList.size(); i++) {
			if(i == whichButton){
	    		YixinGroup yg = GlobalVariables.YixinGroupList.get(i);
	    		classid = yg.getYixinClassId();
	    	}
    	}
		//调用接口，传入新班id
		OpenYinXinApp(classid);
		}
	}
}
