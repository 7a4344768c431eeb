/*
 * Keeps a local SQLite table of app entries for a grid screen, filled from three sources: default
 * entries seeded from bundled drawables, entries fetched as JSON arrays from two servers, and user
 * changes to icons and visibility. Each public method opens its own ClientSQLiteOpenHelper on the
 * stored context, so no connection lasts between calls. Rows carry apptype1 '1' for defaults and
 * '2' for server entries, selshow '1' or '0' for grid visibility, icontype '1' for a user-set
 * icon, and orderid for the sort order both readers use. A sync stamps every server row with the
 * caller's createtime string, then deletes server rows whose stamp differs.
 */
package com.dranovan.sy.anroid.DBUtility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.sy.anroid.jxt.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoBLL {
	/**
	 * Table every query, insert, update and delete in this class works on.
	 */
	private String TBL_NAME = "YXTAPPTABLE";
	/**
	 * Context used for opening helpers and for reading drawables and localized strings; most
	 * helpers are opened on its application context.
	 */
	private Context context;

	public AppInfoBLL(Context c) {
		this.context = c;
	}

	/**
	 * Seeds the default entries only when helper.getCount reports fewer than 1 row, so any
	 * existing row, default or server, stops seeding. It inserts twenty visible entries through
	 * AddApp and one hidden entry through AddAppShow0, all sharing one createtime string.
	 */
	public void AddAppMoRen() {
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(
				context.getApplicationContext());
		String strcount = "";
		int _count = helper.getCount(TBL_NAME, strcount);
		if (_count < 1) {
			  
			// setLenient only affects parsing; here the pattern is used only to format the current
			// time.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
	        df.setLenient(false);
	        
			// Taken once so every seeded row carries the same createtime value.
			Date TimeNow = Calendar.getInstance().getTime();    
			String stradddate = df.format(TimeNow);

			// Each icon follows the same steps: decode a drawable, compress it to PNG (lossless,
			// so the quality argument of 100 has no effect), and store the bytes as the row's icon
			// blob.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.jtzy);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 讲位图资源转化为Byte数组
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// The last two arguments are apptype and orderid; orderid fixes the entry's place in
			// the readers' "orderid asc" ordering, here first.
			this.AddApp(helper, baos.toByteArray(), context.getString(R.string.squares_jtzy), stradddate,  "2", "1");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.xtgg);
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos1);
			this.AddApp(helper, baos1.toByteArray(), context.getString(R.string.squares_xtgg), stradddate,  "2", "3");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.xxgg);
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos2);
			this.AddApp(helper, baos2.toByteArray(), context.getString(R.string.squares_xxgg), stradddate,  "2", "4");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.jsgg);
			ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos3);
			this.AddApp(helper, baos3.toByteArray(), context.getString(R.string.squares_jsgg), stradddate,  "2", "5");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.jzly);
			ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos4);
			this.AddApp(helper, baos4.toByteArray(), context.getString(R.string.squares_jzly), stradddate,  "2", "6");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.cjxx);
			ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos5);
			this.AddApp(helper, baos5.toByteArray(), context.getString(R.string.squares_cjxx), stradddate,  "2", "7");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.kb);
			ByteArrayOutputStream baos6 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos6);
			this.AddApp(helper, baos6.toByteArray(), context.getString(R.string.squares_kb), stradddate,  "2", "8");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rcbx);
			ByteArrayOutputStream baos7 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos7);
			this.AddApp(helper, baos7.toByteArray(), context.getString(R.string.squares_rcbx), stradddate,  "2", "9");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bjxc);
			ByteArrayOutputStream baos8 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos8);
			this.AddApp(helper, baos8.toByteArray(), context.getString(R.string.squares_bjxc), stradddate,  "2", "10");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bjtxl);
			ByteArrayOutputStream baos9 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos9);
			this.AddApp(helper, baos9.toByteArray(), context.getString(R.string.squares_bjtxl), stradddate,  "2", "10");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.zyjd);
			ByteArrayOutputStream baos10 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos10);
			this.AddApp(helper, baos10.toByteArray(), context.getString(R.string.squares_zyjd), stradddate,  "2", "11");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.zxsp);
			ByteArrayOutputStream baos11 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos11);
			this.AddApp(helper, baos11.toByteArray(), context.getString(R.string.squares_zxsp), stradddate,   "2", "12");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.jcsp);
			ByteArrayOutputStream baos12 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos12);
			this.AddApp(helper, baos12.toByteArray(), context.getString(R.string.squares_jcsp), stradddate,   "2", "13");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.msdjt);
			ByteArrayOutputStream baos13 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos13);
			// From this entry on, defaults are stored with apptype "3" instead of "2".
			this.AddApp(helper, baos13.toByteArray(), context.getString(R.string.squares_msdjt), stradddate,   "3", "14");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.jxwb);
			ByteArrayOutputStream baos14 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos14);
			this.AddApp(helper, baos14.toByteArray(), context.getString(R.string.squares_jxwb), stradddate,   "3", "15");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.zyzx);
			ByteArrayOutputStream baos15 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos15);
			this.AddApp(helper, baos15.toByteArray(), context.getString(R.string.squares_zyzx), stradddate,   "3", "16");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.yyzx);
			ByteArrayOutputStream baos16 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos16);
			this.AddApp(helper, baos16.toByteArray(), context.getString(R.string.squares_yyzx), stradddate,   "3", "17");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.zsddq);
			ByteArrayOutputStream baos17 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos17);
			this.AddApp(helper, baos17.toByteArray(), context.getString(R.string.squares_zsddq), stradddate,   "3", "18");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.yxbjq);
			ByteArrayOutputStream baos18 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos18);
			this.AddApp(helper, baos18.toByteArray(), context.getString(R.string.squares_yxbjq), stradddate,   "3", "18");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.yhhd);
			ByteArrayOutputStream baos19 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos19);
			this.AddApp(helper, baos19.toByteArray(), context.getString(R.string.squares_yhhd), stradddate,   "3", "20");
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.gapkao);
			ByteArrayOutputStream baos20 = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos20);
			// Goes through AddAppShow0, so this entry is stored with selshow '0': GetAllAppData
			// returns it, GetAllAppDataShow does not.
			this.AddAppShow0(helper, baos20.toByteArray(), context.getString(R.string.squares_jsgk),
					stradddate, "3", "22");

		}

		// Runs whether or not seeding happened.
		helper.close();
	}

	// 用户类型为5时删除 squares_jzly 应用，否则在缺失时添加
	public void SetJzly(String userType, String stradddate) {
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(
				context.getApplicationContext());
		// userType must not be null, since equals is called on it.
		if (userType.equals("5")) {
			// Deletes by the localized name, so every row with that appName is removed, whatever
			// its apptype1.
			helper.delInfo(TBL_NAME, "appName = ? ",
					new String[] {context.getString(R.string.squares_jzly) });
		} else {
			Cursor cursor = null;
			boolean ishave = false;
			try {
				cursor = helper.query(TBL_NAME, new String[] { "appId" },
						"appName=?",
						new String[] {context.getString(R.string.squares_jzly) },
						null, null, "orderid asc");

				// Any row with that name counts as present; only the count is used, not the appId.
				Integer curCount = cursor.getCount();
				if (curCount > 0)
					ishave = true;
				
				if(!ishave)
				{
					// Re-added with the same apptype "2" and orderid "6" it gets at seeding, so it
					// returns to its seeded position; createtime is the caller's string, not the
					// current time.
					Bitmap bmp = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.jzly);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					this.AddApp(helper, baos.toByteArray(), context.getString(R.string.squares_jzly),
							stradddate, "2", "6");
				}
			} catch (Exception ex) {
				// On failure the entry is simply not added; the finally block still closes the
				// cursor and helper.
				ex.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
				helper.close();
			}
		}
	}

	/**
	 * Builds a default row: appId "0", empty package, class, appIcon and downloadUrl, icontype
	 * '1', selshow '1' and apptype1 '1'. Because defaults all use appId 0, the sync's lookups by
	 * server appId reach them only when a server sends appId 0.
	 */
	private void AddApp(ClientSQLiteOpenHelper helper, byte[] icon,
			String appName, String stradddate,String apptype, String orderid) {

		ContentValues values = new ContentValues();
		values.put("appId", "0");
		values.put("compPkg","");
		values.put("compCls", "");
		values.put("appName", appName);
		values.put("appIcon","");
		values.put("downloadUrl", "");
		values.put("icon", icon);
		values.put("icontype", "1");
		values.put("orderid", orderid);
		values.put("createtime", stradddate);
		values.put("selshow", "1");//显示到九宫格
		values.put("apptype", apptype);
		values.put("apptype1", "1");//1 系统默认；2 教务云定义

		helper.insert(TBL_NAME, values);
	}
	
	/**
	 * Same row as AddApp except selshow is '0', so the entry is kept but left off the grid.
	 */
	private void AddAppShow0(ClientSQLiteOpenHelper helper, byte[] icon,
			String appName, String stradddate,String apptype, String orderid) {

		ContentValues values = new ContentValues();
		values.put("appId", "0");
		values.put("compPkg","");
		values.put("compCls", "");
		values.put("appName", appName);
		values.put("appIcon","");
		values.put("downloadUrl", "");
		values.put("icon", icon);
		values.put("icontype", "1");
		values.put("orderid", orderid);
		values.put("createtime", stradddate);
		values.put("selshow", "0");//不显示到九宫格
		values.put("apptype", apptype);
		values.put("apptype1", "1");//1 系统默认；2 教务云定义

		helper.insert(TBL_NAME, values);
	}	
	
	// 从服务器上拿app列表
	public void addAppToSqlData(String access_token,String userJTToken,String stradddate) {
		
		// The first list comes from an endpoint keyed by access_token; the second, fetched next,
		// is keyed by userJTToken. Both are parsed by getApplist.
		String strUrl = "http://apps.example:7009/yxt_mobile/client/clientGetData_doGetJtAppInfos.action?access_token="+access_token;
		List<JtAppInfo> applist = getApplist(strUrl);
		
		String JXT_URL_APPLIST = "http://203.0.113.10:9002/yxtopenapi/mobile/clientGetData_doGetJtAppInfos.action?jttoken="+userJTToken;
		List<JtAppInfo> tempapplist1 = getApplist(JXT_URL_APPLIST);
		
		// getApplist returns null when a fetch fails. The sync then runs only when both lists
		// were read in full, so a failed fetch leaves the stored rows as they are.
		if (applist != null && tempapplist1 != null)
			applist.addAll(tempapplist1);
		else
			applist = null;
		
		if (applist != null) {

			ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(
					context.getApplicationContext());
			
			// Server entries are numbered from 100 in merged order, first-list entries before
			// second-list ones; for example a 3-entry first list and 2-entry second list get
			// orderid 100 to 104.
			int orderid = 100;
			for (JtAppInfo jtAppInfo : applist) {
				
				Cursor cursor = null;
				String iconUrl = "";
				String icontype = ""; 
				boolean ishava = false;
				try{
				// Looks up any stored row with the server's appId to decide between update and
				// insert.
				cursor = helper.query(TBL_NAME,  new String[] { "appId", "appIcon", "icontype" }, "appId=?",  new String[] {String.valueOf(jtAppInfo.getAppId()) }, null, null," appId asc");
				
				if (cursor != null){
					// If several rows share the appId, appIcon and icontype keep the values of the
					// last row read.
					while (cursor.moveToNext()) {
						ishava = true;
						iconUrl = cursor.getString(cursor.getColumnIndex("appIcon"));
						icontype = cursor.getString(cursor.getColumnIndex("icontype")); 
					}
				}
				}catch(Exception e){
					// A failed lookup leaves ishava false, so the entry goes to the insert branch.
					e.printStackTrace();
				}finally{
					if(cursor!=null)
						cursor.close();
				}
				

				// 图标资源
				Bitmap bmp = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.button_def);
				// Placeholder icon is built for every entry but used only when a new row is
				// inserted.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// 讲位图资源转化为Byte数组
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

				// The update leaves icon, selshow, apptype and apptype1 alone, so a stored icon
				// and the user's grid choice survive a sync.
				if (ishava) {
					// 存在则更新（自定义图标或web服务器自定义图标则不更新）					
					ContentValues values = new ContentValues();					
					values.put("compPkg", jtAppInfo.getCompPkg());
					values.put("compCls", jtAppInfo.getcompCls());
					values.put("appName", jtAppInfo.getAppName());
					values.put("appIcon", jtAppInfo.getAppIcon());
					values.put("downloadUrl", jtAppInfo.getDownloadUrl());
					
					// Example: stored appIcon "a.png" with icontype "1" and server "a.png" puts no
					// icontype, so the row stays '1'; server "b.png" resets it to '0'. With an
					// unchanged URL, any stored icontype other than "1" is set to '0'.
					if (!iconUrl.equals(jtAppInfo.getAppIcon())) { 
						
						values.put("icontype", "0"); 
					}
					else{
						if (!icontype.equals("1")) {
							values.put("icontype", "0"); 
						}
						
					}
					
					// This stamp is what keeps the row from the delete that follows the loop.
					values.put("createtime", stradddate);
					values.put("orderid", orderid);

					// appId is an int here, so the where clause is a plain numeric comparison.
					helper.update(TBL_NAME, values, "appId=" + jtAppInfo.getAppId());
				} else {
					
					// New server rows get the placeholder icon, icontype '0', selshow '0' (off the
					// grid until updateSelShowByAppNamen sets '1'), apptype '1' and apptype1 '2'.
					ContentValues values = new ContentValues();
					
					values.put("appId", jtAppInfo.getAppId());
					values.put("compPkg", jtAppInfo.getCompPkg());
					values.put("compCls", jtAppInfo.getcompCls());
					values.put("appName", jtAppInfo.getAppName());
					values.put("appIcon", jtAppInfo.getAppIcon());
					values.put("downloadUrl", jtAppInfo.getDownloadUrl());
					values.put("icon", baos.toByteArray());
					values.put("icontype", "0");
					values.put("orderid", orderid);
					values.put("createtime", stradddate);
					values.put("selshow", "0");
					values.put("apptype", "1");
					values.put("apptype1", "2");
					helper.insert(TBL_NAME, values);
				}
				// Advances for every entry, matched or new, so orderid follows the merged list
				// order.
				orderid++;
			}

			// Runs after the loop has stamped every server app with this call's stradddate. Any
			// apptype1 = '2' row still holding an older createtime did not come back from either
			// server, so it is removed. Default rows (apptype1 = '1') are never removed here. If
			// both servers return empty lists, every apptype1 = '2' row has a different
			// createtime and all of them are deleted.
			helper.delInfo(TBL_NAME, "createtime != ? and apptype1='2'  ",
					new String[] { stradddate });
			// Opened only inside this branch, so it is closed here.
			helper.close();
		}

	}

	// 从服务器上返回应用清单
	private List<JtAppInfo> getApplist(String strUrl) {
		// Starts empty, so a response of "no" or an empty body yields an empty list, while any
		// exception yields null.
		List<JtAppInfo> applist = new ArrayList<JtAppInfo>();
		try {
			HashMap<String, String> mapData = new HashMap<String, String>();
			
			// Sends no parameters; the response text is compared with the literal "no" before
			// parsing.
			String webData = HttpUpload.upload(strUrl, mapData);

			if (!"no".equals(webData)) {
				if (!TextUtils.isEmpty(webData)) {
					// The body must be a JSON array; each element is read back as a string and
					// parsed as an object.
					JSONArray jarray = new JSONArray(webData);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = new JSONObject(jarray.getString(i));

						
						// A null or missing appIcon becomes "".
						String appIcon = "";
						if (!object.isNull("appIcon")) {
							appIcon = object.getString("appIcon");
							
							// Only the text after the last dot is checked, upper-cased, against
							// the listed image types; example: "img/icon.png" gives "PNG" and is
							// kept, "icon.svg" gives "SVG" and "icon" gives "ICON", both cleared
							// to "".
							String[] strinfo =appIcon.split("\\.");
							String strimg = "BMP,JPG,JPEG,PNG,GIF";
							if(strinfo.length>0)
							{
								if(strimg.indexOf(strinfo[strinfo.length-1].toString().toUpperCase())<0)
									appIcon = "";
							}
							else
							{
								appIcon = "";
							}
						}
						
						// A missing appId defaults to "1". A non-numeric appId makes parseInt
						// throw; the outer catch then ends parsing and returns null.
						String appId = "1";
						if (!object.isNull("appId")) {
							appId = object.getString("appId");
						}
						// The JSON keys are compCLS and compPKG in upper case; missing or null
						// values become "".
						String compCLS = "";
						if (!object.isNull("compCLS")) {
							compCLS = object.getString("compCLS");
						}
						String compPKG = "";
						if (!object.isNull("compPKG")) {
							compPKG = object.getString("compPKG");
						}
						String downloadUrl = "";
						if (!object.isNull("downloadUrl")) {
							downloadUrl = object.getString("downloadUrl");
						}
						String appName = "";
						if (!object.isNull("appName")) {
							appName = object.getString("appName");
						}
						

						JtAppInfo appinfodate = new JtAppInfo();
						appinfodate.setAppId(Integer.parseInt(appId));
						appinfodate.setCompCls(compCLS);
						appinfodate.setCompPkg(compPKG);
						appinfodate.setAppName(appName);
						appinfodate.setAppIcon(appIcon);
						appinfodate.setDownloadUrl(downloadUrl);

						applist.add(appinfodate);

					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null rather than an empty list tells addAppToSqlData the fetch failed, so
			// it skips the sync.
			return null;
		}
		return applist;
	}

	/**
	 * Stores a user-chosen icon and marks icontype '1', so a later sync keeps that mark while the
	 * server's appIcon stays unchanged. appId is put into the where clause as given, so it must be
	 * numeric text.
	 */
	public void updateIcon(String appId, byte[] icon) {
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context);

		ContentValues values = new ContentValues();
		values.put("icon", icon);
		values.put("icontype", "1");// 自定义图标

		helper.update(TBL_NAME, values, "appId=" + appId);
		helper.close();

	}

	/**
	 * Sets selshow on every row with that appName, whether default or server entry; this is how
	 * hidden entries reach GetAllAppDataShow.
	 */
	public void updateSelShowByAppNamen(String appName, String selshow) {
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context);

		ContentValues values = new ContentValues();
		values.put("selshow", selshow);

		// 单引号转义，避免拼接出错误的SQL
		helper.update(TBL_NAME, values, "appName='" + String.valueOf(appName).replace("'", "''") + "'");
		helper.close();

	}

	// 获取所有应用信息
	public List<JtAppInfo> GetAllAppData() {

		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<JtAppInfo> applistdata = null;
		Cursor cursor = null;
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(
				context.getApplicationContext());

		try {
			// No selection args, so every row is read, ordered by orderid.
			cursor = helper.query(TBL_NAME, new String[] { "appId", "compPkg",
					"compCls", "icon", "appName", "appIcon", "downloadUrl",
					"icontype", "apptype", "selshow" }, "", null, null, null,
					"orderid asc");

			Integer curCount = cursor.getCount();
			// The list exists only when rows exist, so the loop below never adds to null.
			if (curCount > 0)
				applistdata = new ArrayList<JtAppInfo>();

			while (cursor.moveToNext()) {
				
				JtAppInfo appinfodate = new JtAppInfo();

				String appId = cursor.getString(cursor.getColumnIndex("appId"));
				// appId is read as text and parsed; default rows hold "0", server rows their
				// numeric id.
				appinfodate.setAppId(Integer.parseInt(appId));

				String compCls = cursor.getString(cursor
						.getColumnIndex("compCls"));
				appinfodate.setCompCls(compCls);

				String compPkg = cursor.getString(cursor
						.getColumnIndex("compPkg"));
				appinfodate.setCompPkg(compPkg);

				String appName = cursor.getString(cursor
						.getColumnIndex("appName"));
				appinfodate.setAppName(appName);

				String appIcon = cursor.getString(cursor
						.getColumnIndex("appIcon"));
				appinfodate.setAppIcon(appIcon);

				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("downloadUrl"));
				appinfodate.setDownloadUrl(downloadUrl);

				String icontype = cursor.getString(cursor
						.getColumnIndex("icontype"));
				appinfodate.setIcontype(icontype);

				String apptype = cursor.getString(cursor
						.getColumnIndex("apptype"));

				// The icon blob is returned as stored: either the seeded drawable, the
				// placeholder, or a user-set icon.
				byte[] icondate = cursor.getBlob(cursor.getColumnIndex("icon"));
				appinfodate.setIcondate(icondate);
				appinfodate.setApptype(apptype);

				String selshow = cursor.getString(cursor
						.getColumnIndex("selshow"));
				appinfodate.setSelshow(selshow);

				applistdata.add(appinfodate);

			}
		} catch (Exception e) {
			// On an exception the list built so far is returned, which may be partial or null.
			e.printStackTrace();
		}finally{
			if(cursor!=null)
			cursor.close();
			// Closed in finally whether or not reading failed.
			helper.close();
		}

		return applistdata;
	}

	// 获取应用信息
	public List<JtAppInfo> GetAllAppDataShow() {

		List<JtAppInfo> applistdata = null;
		Cursor cursor = null;
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(
				context.getApplicationContext());

		try {
			cursor = helper.query(TBL_NAME, new String[] { "appId", "compPkg",
					"compCls", "icon", "appName", "appIcon", "downloadUrl",
					"icontype", "apptype", "selshow" }, "selshow=?",
					new String[] { "1" }, null, null, "orderid asc");
			Integer curCount = cursor.getCount();
			// Null is returned when no row is visible, not an empty list.
			if (curCount > 0)
				applistdata = new ArrayList<JtAppInfo>();

			while (cursor.moveToNext()) {
				
				JtAppInfo appinfodate = new JtAppInfo();
				String appId = cursor.getString(cursor.getColumnIndex("appId"));
				appinfodate.setAppId(Integer.parseInt(appId));

				String compCls = cursor.getString(cursor
						.getColumnIndex("compCls"));
				appinfodate.setCompCls(compCls);

				String compPkg = cursor.getString(cursor
						.getColumnIndex("compPkg"));
				appinfodate.setCompPkg(compPkg);

				String appName = cursor.getString(cursor
						.getColumnIndex("appName"));
				appinfodate.setAppName(appName);

				String appIcon = cursor.getString(cursor
						.getColumnIndex("appIcon"));
				appinfodate.setAppIcon(appIcon);

				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("downloadUrl"));
				appinfodate.setDownloadUrl(downloadUrl);

				String icontype = cursor.getString(cursor
						.getColumnIndex("icontype"));
				appinfodate.setIcontype(icontype);

				String apptype = cursor.getString(cursor
						.getColumnIndex("apptype"));

				byte[] icondate = cursor.getBlob(cursor.getColumnIndex("icon"));
				appinfodate.setIcondate(icondate);
				appinfodate.setApptype(apptype);

				String selshow = cursor.getString(cursor
						.getColumnIndex("selshow"));
				appinfodate.setSelshow(selshow);

				applistdata.add(appinfodate);

			}
		} catch (Exception e) {
			// As in GetAllAppData, a failure mid-read returns whatever was already added.
			e.printStackTrace();
		}

		finally{
			if(cursor!=null)
				cursor.close();
				helper.close();
		}
		// Entries come back in ascending orderid order, matching the grid layout.
		return applistdata;
	}

}
