/*
 * Static helpers for sign-in: hashing a password, fetching the user's profile and a token over
 * HTTP, reporting device details, and clearing or adding cookies. getUserType drives the main
 * path. On a usable JSON reply it copies each field into the application's DcAndroidContext
 * params, using an empty string when a field is absent. It calls PostUserInfo when a userId
 * arrives, then records the user type with a timestamp in local tables. On "no", an empty reply or
 * any exception it removes "userType" and returns false. SearchFile instead rebuilds
 * GlobalVariables.knowledgeAttach from the attachment directory.
 */
package com.dranovan.android.base.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.file.FileHelper;
import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.android.base.http.SocketHttpRequester;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;
import com.dranovan.sy.anroid.DBUtility.ParentXxBLL;
import com.dranovan.sy.anroid.jxt.GlobalVariables;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class LoginHelper {

	/**
	 * 用MD5来加密密码（MD5 摘要后再做 Base64 编码）
	 */
	public static String encodePassWord(String passWord) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// MD5 always yields a 16-byte digest. getBytes uses the platform default charset, so the
		// same password gives the same hash only where that charset matches.
		md.update(passWord.getBytes());

		byte[] d = md.digest();
		String password = Base64Util.encode(d);
		return password;
	}
	
	public static void SearchFile(){
		// Reset first so each call rebuilds the list. Names end with a comma: files a.txt and
		// b.pdf give "a.txt,b.pdf,". If an exception occurs, the names gathered so far stay.
		GlobalVariables.knowledgeAttach = "";
		try{
			File path=new File(FileHelper.getAttachmentFilesDir().toString());
		    if(path.exists())
		    {
		    	File[] file =path.listFiles();
		    	for(File f:file)
		    		GlobalVariables.knowledgeAttach+=f.getName()+",";
		    }
		}catch(Exception ex)
		{
			
		}
		
	}
	
	public static void cleanCookies(Context ctx)
	{
		// createInstance must run before CookieSyncManager.getInstance, which throws otherwise.
		// Only session cookies are removed; sync then flushes the change.
		CookieSyncManager.createInstance(ctx);    
		CookieManager cookieManager = CookieManager.getInstance();  
	     
		cookieManager.removeSessionCookie();  
		CookieSyncManager.getInstance().sync();  
	}
	
	@SuppressWarnings("deprecation")
	public static void writeHttpClientCookie(DefaultHttpClient httpclient)throws Exception{
		try{
			// Adds a fixed-name cookie to the client's existing store rather than replacing it;
			// any failure here is caught and ignored.
			BasicClientCookie cookie=new BasicClientCookie("njgt_zhxy_ckey","YOUR_COOKIE_KEY");
			CookieStore cookies=httpclient.getCookieStore();
			cookies.addCookie(cookie);
			httpclient.setCookieStore(cookies);
		}catch(Exception ex){
			
		}
	}
	
	public static boolean getUserType(Context ctx,String userName,String access_token){
		
		HashMap<String, String> ha=new HashMap<String, String>();
		ha.put("userName", userName);
		ha.put("access_token", access_token);
		DcAndroidContext dc=(DcAndroidContext)ctx.getApplicationContext();
		String participant = "";
		try {
			participant = HttpUpload.upload("http://mobile.example:7009/yxt_mobile/client/clientGetUserType.action",ha);
			// A reply of "no" or an empty reply means no profile, so any earlier userType is
			// dropped.
			if("no".equals(participant) || TextUtils.isEmpty(participant))
			{
				dc.removeParam("userType");
				return false;
			}
			else{
				JSONObject json = new JSONObject(participant);
				// getString throws when userType is missing, so the catch below removes userType
				// and returns false. A later exception, such as from a table write, leaves the
				// params already set in place.
				String userType = json.getString("userType");
				
				dc.setParam("userType",userType);
				
				String areacode = "";
				if(!json.isNull("areaCode"))
					areacode = json.getString("areaCode");
				dc.setParam("areaCode",areacode);
				
				if(!json.isNull("name"))
				   dc.setParam("name",json.getString("name"));
				else
				   dc.setParam("name","");
				 
				if(!json.isNull("className"))
				   dc.setParam("className",json.getString("className"));
				else
				   dc.setParam("className","");
				
				if(!json.isNull("sign"))
				   dc.setParam("sign",json.getString("sign"));
				else
				   dc.setParam("sign","");
				
				if(!json.isNull("headPic"))
				   dc.setParam("headPic",json.getString("headPic"));
				else
				   dc.setParam("headPic","");
				
				if(!json.isNull("userId")){
				   dc.setParam("userId",json.getString("userId"));	
                   // Runs synchronously inside this call; PostUserInfo catches its own errors, so
                   // they never change the result returned here.
                   PostUserInfo(ctx,json.getString("userId"),access_token);
				}
				else
				   dc.setParam("userId","");
				
				if(!json.isNull("mobile"))
				   dc.setParam("mobile",json.getString("mobile"));
				else
				   dc.setParam("mobile","");
				
					if(!json.isNull("smartId"))
					    dc.setParam("smartId",json.getString("smartId"));
					else
					    dc.setParam("smartId","");
				
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
				df.setLenient(false); 
				// One timestamp is shared by the parent-table and app-info writes.
				String stradddate = df.format(Calendar.getInstance().getTime());
				
				if(userType.equals("5"))
				{
					//增加一个家长的信息
					ParentXxBLL pbll = new ParentXxBLL(ctx);
					pbll.addAppToSqlData(access_token,stradddate);
				}
				
				AppInfoBLL appbll = new AppInfoBLL(ctx);
				appbll.SetJzly(userType,stradddate);
				return true;
			}
		} catch (Exception e) {
			dc.removeParam("userType");
			return false;
		}
	}
	
	public static void getUserJTToken(Context ctx,String userName,String passWord){
		HashMap<String, String> ha=new HashMap<String, String>();
		
		ha.put("userName", userName);
		ha.put("userPwd", passWord);
		
		DcAndroidContext dc=(DcAndroidContext)ctx.getApplicationContext();
		String participant = "";
		try {
			participant = HttpUpload.upload("http://203.0.113.10:9002/yxtopenapi/mobile/clientGetData_doGetJtAccessToken.action",ha);
			// "token" is always overwritten, with an empty string on "no", an empty reply, a
			// missing field or any exception, so no value survives from a previous call.
			if("no".equals(participant) || TextUtils.isEmpty(participant))
				   dc.setParam("token","");
			else{
				JSONObject json = new JSONObject(participant);
				if(!json.isNull("token"))
				    dc.setParam("token",json.getString("token"));
				else
				    dc.setParam("token","");
			}
		} catch (Exception e) {
			dc.setParam("token","");
		}
	}
	
	public static void PostUserInfo(Context ctx,String userid,String access_token)
	{
		try{
		// The network flag is derived from this IMSI by AndroidUtil.
		String imsi = AndroidUtil.getIMSI(ctx);
		String model = Build.MODEL;
		// Build.VERSION.SDK gives the API level as a string.
		String sdk = Build.VERSION.SDK;
	    String firmware = Build.VERSION.RELEASE;
		Map<String,String> req = new HashMap<String,String>();
		req.put("clientMobileUsersDomain.userid",userid);
		req.put("clientMobileUsersDomain.imsi",imsi);
		req.put("clientMobileUsersDomain.model",model);
		req.put("clientMobileUsersDomain.sdk",sdk);
		req.put("clientMobileUsersDomain.firmware",firmware);
		req.put("clientMobileUsersDomain.netflag",AndroidUtil.getMobileOperatorTypeByImsi(imsi));
		byte[] returnstr = SocketHttpRequester.postFromHttpClient("http://mobile.example:7009/yxt_mobile/client/clientGetData_doUploadClientMsg.action?access_token="+access_token, req,"utf-8"); 
		
		if(returnstr!=null) {
			String json = new String(returnstr);
			}
		    }catch(Exception ex)
		    {
		    	ex.printStackTrace();
		    }
	}
}
