/*
 * Shows a Cordova web view inside R.layout.main_windowpageshow with no login or expiry check, and
 * keeps its own back navigation. redirectPage appends access_token to the URL, loads it and pushes
 * it onto urllist. GoBackWeb first tries the web view's own history, then falls back to reloading
 * earlier entries from urllist. The flags isback and isIndex carry state between those two
 * methods.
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

public class BaseClientPageShow extends CordovaActivity 
{
	LinearLayout viewWebman;
	LinearLayout viewWebmanBg;
	/**
	 * Raw list of loaded URL strings, newest last; entries are cast back to String when read.
	 */
	ArrayList urllist = new ArrayList();
	
    Handler downLoadHandler = new  Handler()
    {
		public void handleMessage(Message msg) 
		{
			 switch (msg.what) 
			 {
				   case -1:
					   ToastUtil.toastLong(BaseClientPageShow.this, "文件下载失败.");
					   break;
				   case 0:
					   ToastUtil.toastLong(BaseClientPageShow.this, "文件已成功下载至：sdcard/yxt文件夹.");
					   break;
				   case 1:
					   ToastUtil.toastLong(BaseClientPageShow.this, "文件已存在,请删除后再重新下载.");
					   break;
				   default:
					    break;
			 }
		  };
    };    
	
	protected String access_token="";
	protected String NowIndexUrl="";
	/**
	 * Set after a back step and cleared by redirectPage, so two back presses in a row never both
	 * use the web view history.
	 */
	protected boolean isback=false;
	/**
	 * Marks that the first URL is showing; with one entry left and this set, GoBackWeb returns
	 * false.
	 */
	protected boolean isIndex=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		CookieSyncManager.createInstance(this);
		
		super.setIntegerProperty("loadUrlTimeoutValue", 60000);
	    this.keepRunning = true;
	    this.init();

	    setContentView(R.layout.main_windowpageshow);
	    viewWebman = (LinearLayout) findViewById(R.id.ViewWebman);
	    viewWebman.addView((View)appView.getParent());
	    
	    viewWebmanBg = (LinearLayout) findViewById(R.id.ViewWebmanBg);
	    viewWebmanBg.setVisibility(View.GONE);
	    
	}
	
	@Override
	public void onDestroy()
	{
		Intent serviceIntent = new Intent(this,BackRunService.class);        
		this.stopService(serviceIntent);
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	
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
        // As in BaseClientPage, null results when the file or key is missing.
        return pp.getProperty("config.squares") ; //返回属性集合中的属性
	}
		
   
	
	@SuppressLint("ResourceAsColor")
	protected void redirectPage(String url) 
	{
		
		// Same query rule as BaseClientPage, but every URL is recorded and no cookie is set.
		if(url.indexOf("?")>0)
		{
			NowIndexUrl = url+"&access_token="+this.access_token;
		}
		else
		{
			NowIndexUrl = url+"?access_token="+this.access_token;
		}
		appView.setBackgroundColor(R.color.w_bg);
		appView.setBackgroundResource(R.drawable.splashscreen);
		super.loadUrl(NowIndexUrl);
		urllist.add(NowIndexUrl);
		isback = false;
	}
	
	protected boolean GoBackWeb()
	{
		boolean isbackinfo=false;
		// Example: urllist [A,B], isback false and the web view can go back: goBack() shows A, B
		// is popped, and with one entry left isIndex is set.
		if(appView.canGoBack() && isback != true)
		{
			isbackinfo = true;
			appView.goBack();
			int rs = urllist.size();
			urllist.remove(urllist.size() - 1);
			rs = urllist.size();
			if(urllist.size()==1)
			{
				isIndex = true;
			}
			isback = true; 
		}
		else
		{
			// Fallback: with [A,B,C], C is popped and B reloaded; with only [A], false is returned
			// if isIndex is set, otherwise A is reloaded. An empty list returns false.
			if(urllist.size() > 0)
			{
				isbackinfo = true;
				int count = urllist.size();
				if(count != 1)
				{
					 urllist.remove(urllist.size() - 1);
					 String strurlh = (String) urllist.get(urllist.size() - 1);
					 super.loadUrl(strurlh);
					 if(urllist.size()==1)
					 {
						 isIndex = true;
					 }
				}
				else
				{
			        String strurlh = (String) urllist.get(urllist.size() - 1);
			        if(isIndex==true)
				    {
			        	isbackinfo = false;
			        	return isbackinfo;
				    }
				    
					super.loadUrl(strurlh);
					isIndex = true;
				}
				isback = true;
			}
		}
		    
		return isbackinfo;
	}
	@Override
	public void displayError(final String title, final String message, final String button, final boolean exit)
	{
		BaseClientPageShow show = this;
	    runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	            // Same fixed timeout dialog as BaseClientPage; the arguments are not used.
	            AlertDialog.Builder dlg = new AlertDialog.Builder((CordovaActivity) show);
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
