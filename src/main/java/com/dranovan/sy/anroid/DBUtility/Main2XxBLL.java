package com.dranovan.sy.anroid.DBUtility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.sy.anroid.jxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main2XxBLL {
	private String TBL_NAME="YXTXX";
	private Context context;

	public Main2XxBLL(Context c) {
		context = c;
	}
	
	public void addAppToSqlData(String access_token,String stradddate) {
		// clientGetData_doGetUnreadMsgCountForUser
		String url = "http://server.example:7009/yxt_mobile/client/clientGetData_doGetUnreadMsgCountForUser.action?access_token="+ access_token;
		List<Main2XxInfo> pxxlist = getApplist(url);
		if (pxxlist != null) {
			ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context.getApplicationContext());
			int orderid=1;

			for (Main2XxInfo Main2XxInfo1 : pxxlist) {
				ContentValues values = new ContentValues();
				values.put("name", Main2XxInfo1.getName());
				values.put("info", Main2XxInfo1.getInfo());
				values.put("xxnum", Main2XxInfo1.getXxnum());// 消息数量
				values.put("xxtime", Main2XxInfo1.getXxtime());
				values.put("id", orderid);
				values.put("createtime", stradddate);
				helper.insert(TBL_NAME, values);
				orderid++;
			}
			// 删除不在最新列表之中的
			helper.delInfo(TBL_NAME, "createtime != ? ",
					new String[] { stradddate });
		}
	}
	
	private String GetLeixing(String leixing)
	{
		String strinfo = "";
		if(leixing.equals("xtgg"))
			strinfo=context.getString(R.string.squares_xtgg);
		if(leixing.equals("xxgg"))
			strinfo=context.getString(R.string.squares_xxgg);
		if(leixing.equals("jsgg"))
			strinfo=context.getString(R.string.squares_jsgg);
		if(leixing.equals("jzly"))
			strinfo=context.getString(R.string.squares_jzly);
		if(leixing.equals("jtzy"))
			strinfo=context.getString(R.string.squares_jtzy);
		if(leixing.equals("rcbx"))
			strinfo=context.getString(R.string.squares_rcbx);
		return strinfo;
	}
	public boolean IsHaveName(String name)
	{
		boolean ishava=false;
		ishava = name.equals(context.getString(R.string.squares_xtgg))||
		name.equals(context.getString(R.string.squares_xxgg))||
		name.equals(context.getString(R.string.squares_jsgg))||
		name.equals(context.getString(R.string.squares_jzly))||
		name.equals(context.getString(R.string.squares_jtzy))||
		name.equals(context.getString(R.string.squares_rcbx));
	   return ishava;
	}
	public int GetCountByName(String Name)
	{
		int count=0;
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context.getApplicationContext());
		Cursor cursor = null;
		try {
			cursor = helper.query(TBL_NAME,
					new String[] { "name","xxnum" }, "name=?",
					new String[] { Name }, null, null, " id asc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					count = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("xxnum")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
		
	}
	// 分析数据
	private List<Main2XxInfo> getApplist(String url) {
		List<Main2XxInfo> applist = new ArrayList<Main2XxInfo>();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String response = HttpUpload.upload(url, params);
			if (!"no".equals(response) && !TextUtils.isEmpty(response)) {
				JSONArray jarray = new JSONArray(response);
				String name = "";
				String info = "";
				String xxtime = "";
				Integer xxnum = 0;
				
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = new JSONObject(jarray.getString(i));
					name = "";
					if (!object.isNull("type")) {
						name = object.getString("type");
					}
					info = "";
					if (!object.isNull("content")) {
						info = object.getString("content");
					}
					xxtime = "";
					if (!object.isNull("date")) {
						xxtime = object.getString("date");
					}
					xxnum = 0;
					if (!object.isNull("count")) {
						xxnum = Integer.parseInt(object.getString("count"));
					}
					String newname = GetLeixing(name);
					if (!newname.equals("")) {
						Main2XxInfo infodate = new Main2XxInfo();
						infodate.setInfo(info);
						infodate.setName(newname);
						infodate.setXxnum(xxnum);
						infodate.setXxtime(xxtime);
						applist.add(infodate);
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

		return applist;
	}
	/**
	 * 更新消息数量
	 * */
	public void updateCount(String name) {
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context);
		ContentValues values = new ContentValues();
		values.put("xxnum", 0);
		helper.update(TBL_NAME, values, "name="+DatabaseUtils.sqlEscapeString(String.valueOf(name)));
		helper.close();
	}
	public List<Main2XxInfo> GetAllAppData() {
		List<Main2XxInfo> listdata = null;
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context.getApplicationContext());
		Cursor cursor = null;
		try {
			cursor = helper.query(TBL_NAME,
					new String[] { "xxnum", "name", "info", "xxtime" }, "",
					null, null, null, "name asc");
			Integer curCount = cursor.getCount();
			if (curCount > 0) {
				listdata = new ArrayList<Main2XxInfo>();
			}

			while (cursor.moveToNext()) {
				Main2XxInfo appinfodate = new Main2XxInfo();
				appinfodate.setXxnum(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("xxnum"))));
				appinfodate.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				appinfodate.setInfo(cursor.getString(cursor
						.getColumnIndex("info")));
				appinfodate.setXxtime(cursor.getString(cursor
						.getColumnIndex("xxtime")));
				// 添加数据
				listdata.add(appinfodate);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return listdata;
	}
}
