/*
 * Downloads the latest parent message list from a server, stores each entry with an avatar image
 * in YXTPARENTXX, and reads the stored entries back. addAppToSqlData calls getApplist to fetch and
 * parse the JSON. For each entry it reuses icon bytes already stored for the same URL or else
 * downloads them through loadImageFromUrl, falling back to a bundled drawable. It then inserts a
 * row stamped with the given time and finally deletes rows carrying any other stamp. GetAllAppData
 * opens its own helper and maps the rows into ParentXxInfo objects.
 */
package com.dranovan.sy.anroid.DBUtility;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.sy.anroid.jxt.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ParentXxBLL Class
 * 家长信息提示
 */
public class ParentXxBLL {
	/**
	 * Table created by ClientSQLiteOpenHelper.onCreate.
	 */
	private String TBL_NAME = "YXTPARENTXX";
	private Context context;

	public ParentXxBLL(Context c) {
		context = c;
	}

	/**
	 * 添加信息提醒数据
	 * @param access_token token
	 * @param stradddate创建时间
	 * */
	public void addAppToSqlData(String access_token, String stradddate) {
		// The token is appended as the access_token query parameter.
		String url = "http://server.example:7009/yxt_mobile/client/clientGetData_doGetNewRecvMsgListForParent.action?access_token="
				+ access_token;
		// A null list means the request or parsing failed; then nothing is inserted or deleted, so
		// the stored rows stay.
		List<ParentXxInfo> pxxlist = getApplist(url);
		if (pxxlist != null) {
			ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(
					context.getApplicationContext());
			for (ParentXxInfo parentXxInfo : pxxlist) {
				Cursor cursor = null;
				byte[] icondata = null;
				boolean ishava = false;
				try {
					// Looks up earlier rows with the same icon URL; if several match, the last
					// row's bytes win because the loop overwrites icondata.
					cursor = helper.query(TBL_NAME, new String[] { "id",
							"iconurl", "icondata" }, "iconurl=?",
							new String[] { String.valueOf(parentXxInfo
									.getIconurl()) }, null, null, " id asc");
					if (cursor != null) {
						while (cursor.moveToNext()) {
							ishava = true;
							icondata = cursor.getBlob(cursor
									.getColumnIndex("icondata"));
						}
					}
				} catch (Exception e) {
					icondata = null;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				ContentValues values = new ContentValues();
				// ID is the entry's position from getApplist, so IDs restart at 0 with every
				// batch.
				values.put("ID", parentXxInfo.getId());
				values.put("name", parentXxInfo.getName());
				values.put("info", parentXxInfo.getInfo());
				// Reusing the stored bytes avoids downloading the same avatar again.
				if (ishava == true) {
					values.put("iconurl", parentXxInfo.getIconurl());
					values.put("icondata", icondata);
				} else {
					// An empty URL here means getApplist found no headPic or rejected it as not an
					// image.
					if (!parentXxInfo.getIconurl().equals("")) {
						Bitmap txmap = loadImageFromUrl(parentXxInfo
								.getIconurl());
						// After a failed download the default image is stored with an empty URL,
						// so a later entry with that URL finds no match and tries the download
						// again.
						if (txmap == null) {
							Bitmap bmp = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.tx);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality value 100 has no effect.
							bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
							// 设置图片
							values.put("icondata", baos.toByteArray());
							values.put("iconurl", "");
						} else {
							values.put("iconurl", parentXxInfo.getIconurl());
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							txmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							// 设置图片
							values.put("icondata", baos.toByteArray());
						}
					} else {
						// 加载图片
						Bitmap bmp = BitmapFactory.decodeResource(
								context.getResources(), R.drawable.tx);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						// 设置图片
						values.put("icondata", baos.toByteArray());
						values.put("iconurl", "");
					}
				}
				// 加入时间
				values.put("createtime", stradddate);
				helper.insert(TBL_NAME, values);
			}

			// 删除不在最新列表之中的
			helper.delInfo(TBL_NAME, "createtime != ? ",
					new String[] { stradddate });

		}
	}

	/**
	 * Returns null on a non-200 response, on bytes that do not decode as an image, or on any
	 * exception.
	 */
	public Bitmap loadImageFromUrl(String imageUrl) {

		Bitmap bitmap = null;

		try {
			// The address is passed through HttpRequestHelper.toServer before connecting.
			URL url = new URL(HttpRequestHelper.toServer(imageUrl));

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect step is limited, to 6000 ms.
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("GET");

			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();

				byte[] buffer = new byte[1024];
				int len = 0;
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// Reads 1024-byte chunks until read returns -1.
				while ((len = inputStream.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, len);
				}
				inputStream.close();
				byteArrayOutputStream.close();
				byte[] byteArray = byteArrayOutputStream.toByteArray();

				// 把下载的图片转换为bitmap
				bitmap = BitmapFactory
						.decodeByteArray(byteArray, 0, byteArray.length);

			}
		} catch (Exception e) {
			return bitmap;
		}

		return bitmap;
	}

	// 分析数据
	private List<ParentXxInfo> getApplist(String url) {
		List<ParentXxInfo> applist = new ArrayList<ParentXxInfo>();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String response = HttpUpload.upload(url, params);
			// A response of "no" or an empty response gives null, just as an exception does.
			if (!"no".equals(response) && !TextUtils.isEmpty(response)) {
				JSONArray jarray = new JSONArray(response);
				String iconurl = "";
				String name = "";
				String info = "";
				for (int i = 0; i < jarray.length(); i++) {
					// Each element is re-parsed from its string form.
					JSONObject object = new JSONObject(jarray.getString(i));
					iconurl = "";
					if (!object.isNull("headPic")) {
						// Backslashes become slashes, then the part after the last dot is checked
						// against the list; "up\a.jpg" becomes "up/a.jpg", and "JPG" is found, so
						// it is kept.
						iconurl = object.getString("headPic")
								.replace('\\', '/');
						String[] strinfo = iconurl.split("\\.");
						String strimg = "BMP,JPG,JPEG,PNG,GIF";
						// 只保留图片格式的头像地址
						if (strinfo.length > 0) {
							if (strimg.indexOf(strinfo[strinfo.length - 1]
									.toString().toUpperCase()) < 0) {
								iconurl = "";
							}
						} else {
							iconurl = "";
						}

					}
					name = "";
					if (!object.isNull("senderName")) {
						name = object.getString("senderName");
					}
					info = "";
					if (!object.isNull("msgContent")) {
						info = object.getString("msgContent");
					}

					ParentXxInfo appinfodate = new ParentXxInfo();
					// The id is the position in the array, not a value from the server.
					appinfodate.setId(i);
					appinfodate.setInfo(info);
					appinfodate.setName(name);
					appinfodate.setIconurl(iconurl);
					// 添加数据
					applist.add(appinfodate);
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any parse error discards the whole list.
			return null;
		}

		return applist;
	}

	/**
	 * Rows come back ordered by id; the result is null when the table is empty or the query fails.
	 */
	public List<ParentXxInfo> GetAllAppData() {
		List<ParentXxInfo> applistdata = null;
		ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(context.getApplicationContext());
		Cursor cursor = null;
		try {
			cursor = helper.query(TBL_NAME,
					new String[] { "ID", "iconurl", "icondata", "name", "info" }, "",
					null, null, null, "id asc");
			// The list is created only when rows exist, so an empty table yields null, not an
			// empty list.
			Integer curCount = cursor.getCount();

			if (curCount > 0) {
				applistdata = new ArrayList<ParentXxInfo>();
			}

			while (cursor.moveToNext()) {
				ParentXxInfo appinfodate = new ParentXxInfo();
				// ID is read as a string and parsed back to an int.
				appinfodate.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("ID"))));
				appinfodate.setIconurl(cursor.getString(cursor
						.getColumnIndex("iconurl")));
				appinfodate.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				appinfodate.setInfo(cursor.getString(cursor
						.getColumnIndex("info")));

				byte[] icondata = cursor.getBlob(cursor
						.getColumnIndex("icondata"));
				appinfodate.setIcondata(icondata);
				// 添加数据
				applistdata.add(appinfodate);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closes the helper's cached handle.
			helper.close();
		}

		return applistdata;
	}
}
