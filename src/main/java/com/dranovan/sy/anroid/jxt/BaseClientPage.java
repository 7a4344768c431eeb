/*
 * Hosts a Cordova web view for a logged-in user, keeping login data in the application-wide
 * DcAndroidContext. onCreate copies saved login values back into that context, closes the activity
 * if no user type is stored, and then builds a custom root layout inside R.layout.main. Pages are
 * opened through redirectPage, which appends the stored access token, checks the token lifetime
 * and sets a cookie in addCookie, loads the URL and records it in urllist; GoBackWeb walks that
 * list backwards. reLogin posts the stored credentials to the token endpoint and writes the
 * returned token, area code, lifetime and login time into the same context that addCookie later
 * reads.
 */
package com.dranovan.sy.anroid.jxt;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseClientPage extends CordovaActivity 
{
	/**
	 * Passed through HttpRequestHelper.toServer before posting, so the final request address comes
	 * from that helper.
	 */
	public static final String ACTION_URL = "http://app.example:7009/mobile_api/oauth/token";
	String userType;
	/**
	 * Token appended to every URL opened by redirectPage; filled from the shared context in
	 * onCreate and replaced by reLogin on success.
	 */
	protected String access_token="";
	LinearLayout viewWebman;
	LinearLayout viewWebmanBg;
	/**
	 * History of loaded page URLs, newest last; redirectPage appends and GoBackWeb pops.
	 */
	ArrayList<String> urllist = new ArrayList<String>();
    /**
     * Maps msg.what to a toast: -1 download failed, 0 saved under sdcard/yxt, 1 file already
     * exists; any other code is ignored.
     */
    Handler downLoadHandler = new  Handler()
    {
		public void handleMessage(Message msg) 
		{
			 switch (msg.what) 
			 {
				   case -1:
					   ToastUtil.toastLong(BaseClientPage.this, "文件下载失败.");
					   break;
				   case 0:
					   ToastUtil.toastLong(BaseClientPage.this, "文件已成功下载至：sdcard/yxt文件夹.");
					   break;
				   case 1:
					   ToastUtil.toastLong(BaseClientPage.this, "文件已存在,请删除后再重新下载.");
					   break;
				   default:
					    break;
			 }
		  };
    };    
	
	/*获取app内部存储数据*/
	public String readSquaresConfig() 
	{
		Properties pp = new Properties() ;    //属性集合对象
        InputStream fis = null ;    //属性文件输入流
        try 
        {
			fis = openFileInput("jxt.squaresconfig") ;   //获取属性文件的输入流
		    pp.load(fis) ;          //将属性文件流装载到Properties对象中
	    } catch (IOException e1) 
	    {
			
		}
        // Any IOException, including a missing file, is swallowed and leaves pp empty, so null is
        // returned when the file or the config.squares key is absent.
        return pp.getProperty("config.squares") ; //返回属性集合中的属性
	}
		
	/*用户名、密码判断*/
	private boolean reLogin()
	{
		boolean bl = false;
		//设定超时时间
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Connecting and waiting for data are each capped at 6 seconds; a timeout surfaces as an
		// exception from execute and makes the method return false.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
        DcAndroidContext ctx = (DcAndroidContext)this.getApplication();
        // Credentials come from the shared context, where onCreate or onRestoreInstanceState place
        // them.
        String userName = (String) ctx.getParam("userName");
        String passWord = (String) ctx.getParam("userPwd");
	    HttpPost httpost = new HttpPost(HttpRequestHelper.toServer(ACTION_URL));
	    List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	    
	    // Password grant form: grant type, client id and secret, then the user's name and
	    // password, encoded as UTF-8.
	    nvps.add(new BasicNameValuePair("grant_type", "password"));
	    nvps.add(new BasicNameValuePair("client_id", "<CLIENT_ID>"));
	    nvps.add(new BasicNameValuePair("client_secret", "<CLIENT_SECRET>"));
        nvps.add(new BasicNameValuePair("username", userName));
        nvps.add(new BasicNameValuePair("password", passWord));
        try
        {
            httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));  
        }
        catch (UnsupportedEncodingException e1) 
        {
        	bl = false;
			return bl;
		}
        HttpResponse response = null;
        try
        {
            response = httpclient.execute(httpost);  
        }
        catch (Exception e) 
        {
        	bl = false;
		    return bl;
	    }
        HttpEntity entity;
        // Any status other than 200 yields false without reading the body.
        if(response.getStatusLine().getStatusCode()==200)//正确返回
        {
        	entity = response.getEntity();
            if (entity != null)
            {
                InputStream is;
				try 
				{
					is = entity.getContent();
                    int ch;
                    StringBuilder sb = new StringBuilder();
                    // Reads one byte at a time and turns each byte straight into a char.
                    while ((ch = is.read()) != -1)
                    {
                         sb.append((char) ch);
                    }
                    entity.consumeContent();
                    JSONObject jsonObj;
					try 
					{
						jsonObj  = new JSONObject(sb.toString());
						// A 200 reply without access_token leaves bl false and the context
						// untouched.
						if(!jsonObj.isNull("access_token"))
						{
							String accesstoken = jsonObj.getString("access_token");
							ctx.setParam("access_token", accesstoken);
							access_token=accesstoken;
							String areacode = "";
							if(!jsonObj.isNull("areaCode"))
							{
								areacode = jsonObj.getString("areaCode");
							}
							ctx.setParam("areaCode", areacode);
							// When expires_in is absent, the current time in milliseconds is
							// stored as the lifetime instead.
							long expiresin = System.currentTimeMillis();
							if(!jsonObj.isNull("expires_in"))
							{
								// Parsed from its string form, e.g. "3600" becomes 3600L; a
								// non-numeric value throws NumberFormatException, which the outer
								// catch turns into false after access_token and areaCode have
								// already been stored.
								expiresin = Long.parseLong(jsonObj.getString("expires_in"));
							}
							Date dt = DcDateUtils.now();
							ctx.setParam("logintime", dt);
							ctx.setParam("expires_in", expiresin);
						    bl = true;
						}
					}
					catch (JSONException e) 
					{
						bl = false;
						return bl;
					}
                }
				catch (Exception e) 
				{
					bl = false;
				}
            }
            else
            {
        	    // A 200 response with no body counts as success even though no token is stored.
        	    bl = true;
            }
            
        }
        else
        {
        	bl = false;
        }
    	return bl;
	}

	/*检查登录是否超时并写入cookie*/
	protected void addCookie() 
	{
		DcAndroidContext ctx = (DcAndroidContext)this.getApplication();
		Date dt = (Date)ctx.getParam("logintime");
		Long expiresin = (Long)ctx.getParam("expires_in");
		// Expiry is logintime plus expires_in seconds: a login at 10:00:00 with expires_in 3600
		// expires at 11:00:00. The lifetime must fit in an int, since it is parsed with
		// Integer.parseInt.
		dt = DcDateUtils.add(dt, DateField.SECOND, Integer.parseInt(expiresin.toString()));
		Date dtnow = DcDateUtils.now();
		int com = dt.compareTo(dtnow);
		// Date.compareTo gives -1 only when the expiry lies before now; finish() is requested but
		// the method still goes on to set the cookie, which is why redirectPage checks isFinishing
		// afterwards.
		if(com==-1)
		{
			//登陆超时不重新登陆
			Toast.makeText(this, "登录已超时,请重新登录.", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
		CookieManager cookieManager = CookieManager.getInstance();
		// The cookie is set for NowIndexUrl, so redirectPage must assign that field before calling
		// this method.
		cookieManager.setCookie(NowIndexUrl, "njgt_zhxy_ckey=<COOKIE_SECRET>");
		// After the sync, the calling thread is blocked for 300 ms before control returns to
		// redirectPage and the page is loaded.
		CookieSyncManager.getInstance().sync();
		try
    	{
			Thread.sleep(300);
    	}
		catch(InterruptedException e)
    	{
			e.printStackTrace();
    	}
		
	}
	
	protected String NowIndexUrl="";
	@SuppressLint("ResourceAsColor")
	protected void redirectPage(String url) 
	{
		// A '?' after the first character means a query already exists: "a.html?id=1" becomes
		// "a.html?id=1&access_token=T" and "a.html" becomes "a.html?access_token=T". A '?' at
		// index 0 takes the second branch.
		if(url.indexOf("?")>0)
		{
			NowIndexUrl = url+"&access_token="+this.access_token;
		}
		else
		{
			NowIndexUrl = url+"?access_token="+this.access_token;
		}
		//添加cookie
		this.addCookie();
		// addCookie may have called finish() on an expired login; returning here keeps the page
		// from loading into a closing activity.
		if (isFinishing()) {
			return;
		}
		appView.setBackgroundColor(R.color.w_bg);
		appView.setBackgroundResource(R.drawable.splashscreen);
		super.loadUrl(NowIndexUrl);
		//新增、编辑页面不记入返回列表
		if(!NowIndexUrl.contains("AddEdit"))
		{
		    urllist.add(NowIndexUrl);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// CookieSyncManager must exist before addCookie calls getInstance.
		CookieSyncManager.createInstance(this);
		
		DcAndroidContext ctx = (DcAndroidContext)this.getApplicationContext();
		// When the activity is recreated with a bundle, the fields written by onSaveInstanceState
		// are copied back into the shared context before being read below.
		if(savedInstanceState!=null)
		{
			ctx.setParam("userName", savedInstanceState.getString("userName"));
			ctx.setParam("userPwd", savedInstanceState.getString("userPwd"));
			ctx.setParam("userType", savedInstanceState.getString("userType"));
			ctx.setParam("mobile", savedInstanceState.getString("mobile"));
			ctx.setParam("access_token", savedInstanceState.getString("access_token"));
			ctx.setParam("expires_in", savedInstanceState.getLong("expires_in"));
			ctx.setParam("name", savedInstanceState.getString("name"));
			ctx.setParam("className", savedInstanceState.getString("className"));
			ctx.setParam("userId", savedInstanceState.getString("userId"));
		}
		Object obj = null;
	    obj = ctx.getParam("userType");
	    // Without a stored user type the activity closes before any layout is built; once userType
	    // is present, access_token must be too, since toString is called on it.
	    if(obj==null)
	    {
	    	this.finish();
	    	return;
	    }
	    userType = ctx.getParam("userType").toString();
	    access_token = ctx.getParam("access_token").toString();
	    
	    hackSuperOnCreate();
		
	}   
	
	
	/**
	 * Assigns a keyboard-detecting root sized to the display before init(), then places that root
	 * inside ViewWebman of R.layout.main, hides the ViewWebmanBg overlay, sets a 60 s page-load
	 * timeout and uses the splash image as background.
	 */
	protected void hackSuperOnCreate()
	{
		 
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
	    this.root = new HackLinearLayoutSoftKeyboardDetect(this, width, height);
	    this.root.setOrientation(LinearLayout.VERTICAL);
	    this.root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 0.0F));
	    this.init();


	    setContentView(R.layout.main);
	    viewWebman = (LinearLayout) findViewById(R.id.ViewWebman);
	    viewWebmanBg = (LinearLayout) findViewById(R.id.ViewWebmanBg);
	    viewWebmanBg.setVisibility(View.GONE);
	    viewWebman.addView(root);
	    super.setIntegerProperty("loadUrlTimeoutValue", 60000);
	    this.keepRunning = true;
	    super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
	    appView.setBackgroundResource(R.drawable.splashscreen);
	}
	
	
	/**
	 * Override to detect soft keyboard events on Linearlayout.
	 */
	class HackLinearLayoutSoftKeyboardDetect extends LinearLayout 
	{
	    private static final String TAG = "SoftKeyboardDetect";

	    private int oldHeight = 0; // Need to save the old height as not to send the same event multiple times.
	    private int oldWidth = 0; // Need to save old width for orientation change.
	    private int screenWidth = 0;
	    private int screenHeight = 0;

	    public HackLinearLayoutSoftKeyboardDetect(Context context, int width, int height) {
	        super(context);
	        this.screenWidth = width;
	        this.screenHeight = height;
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);
	        int width = MeasureSpec.getSize(widthMeasureSpec);
	        // The first measure (oldHeight 0) and measures with an unchanged height are only
	        // logged.
	        if (this.oldHeight != 0 && this.oldHeight != height) {
	            // A height change whose new width equals the stored screen height is read as a
	            // rotation and swaps the stored sizes: stored 480x800, measured width 800, gives
	            // 800x480.
	            if (this.screenHeight == width) {
	                int tmp_var = this.screenHeight;
	                this.screenHeight = this.screenWidth;
	                this.screenWidth = tmp_var;
	            } else if (height > this.oldHeight) {
	            } else {
	            }
	        } else {
	            LOG.d(TAG, "Ignore this event");
	        }
	        this.oldHeight = height;
	        this.oldWidth = width;
	    }
	}
	protected boolean GoBackWeb()
	{
		boolean isbackinfo=false;
		// Needs at least two entries: the current page is popped and the new last one reloaded,
		// e.g. [A,B,C] becomes [A,B] and B loads. With one or zero entries nothing is loaded and
		// false is returned.
		int c = urllist.size();
		if(c>=2)
		{
			if(c>1)
			{
			if(!isbackinfo)
			{
				 urllist.remove(urllist.size() - 1);
				 String strurlh = urllist.get(urllist.size() - 1);
				 super.loadUrl(strurlh);
				 isbackinfo=true;
			}
			}
		}
		else
		{
			isbackinfo = false;
		}
		return isbackinfo;
	}
	
	@Override
	public void onDestroy()
	{
		// BackRunService is stopped whenever this activity is destroyed.
		Intent serviceIntent = new Intent(this,BackRunService.class);        
		this.stopService(serviceIntent);
		super.onDestroy();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    DcAndroidContext ctx = (DcAndroidContext)getApplication();
	    outState.putString("userName", (String) ctx.getParam("userName"));
	    outState.putString("userPwd", (String) ctx.getParam("userPwd"));
	    outState.putString("userType", (String) ctx.getParam("userType"));
	    outState.putString("access_token", (String) ctx.getParam("access_token"));
	    outState.putString("mobile", (String) ctx.getParam("mobile"));
	    outState.putString("name", (String) ctx.getParam("name"));
	    outState.putString("className", (String) ctx.getParam("className"));
	    outState.putString("userId", (String) ctx.getParam("userId"));
	    // expires_in must be present in the context, since the Long is unboxed for putLong.
	    outState.putLong("expires_in", (Long) ctx.getParam("expires_in"));
	    super.onSaveInstanceState(outState);
	}     	
	@Override   
    public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    DcAndroidContext ctx = (DcAndroidContext)this.getApplicationContext();
	    // Repeats the copy done in onCreate; this callback comes after onStart, so onCreate has
	    // already read the values from its own copy.
	    if(savedInstanceState!=null)
	    {
	    	ctx.setParam("userName", savedInstanceState.getString("userName"));
	    	ctx.setParam("userPwd", savedInstanceState.getString("userPwd"));
	    	ctx.setParam("userType", savedInstanceState.getString("userType"));
	    	ctx.setParam("mobile", savedInstanceState.getString("mobile"));
	    	ctx.setParam("access_token", savedInstanceState.getString("access_token"));
	    	ctx.setParam("expires_in", savedInstanceState.getLong("expires_in"));
	    	ctx.setParam("name", savedInstanceState.getString("name"));
	    	ctx.setParam("className", savedInstanceState.getString("className"));
	    	ctx.setParam("userId", savedInstanceState.getString("userId"));
	    }
	}
	@Override
	 public void displayError(final String title, final String message, final String button, final boolean exit)
	{
		BaseClientPage page = this;
	    // The title, message, button and exit arguments are not used; a fixed timeout dialog with
	    // one dismiss button is shown on the UI thread.
	    runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	            AlertDialog.Builder dlg = new AlertDialog.Builder(page);
	            dlg.setMessage("对不起,您的网速较慢.连接已超时!");
	            dlg.setCancelable(false);
	            dlg.setPositiveButton("确定",
	            new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	dialog.dismiss();
	                }
	            });
	            dlg.create();
	            dlg.show();
	        }
	    });
	}
	
}
