/*
 * Shows a grid of apps stored in a local database through AppInfoBLL, and refreshes that database
 * from the server at most once per five-hour window. onCreate reads the time of the last sync from
 * the "jxt_tq_info" preferences. It calls AddAppToSqlData when that time is missing, unparseable,
 * or five hours old or older, and then loads every stored JtAppInfo row into a map for
 * MoreAppSimpleAdapter. Tapping a cell only marks it as the adapter's selection and redraws the
 * grid. Leaving by the logout button or the Back key sets the "user_bindapplist" parameter to "1"
 * before finishing. The static helpers download bytes over HTTP and drain a stream into a byte
 * array.
 */
package com.dranovan.sy.anroid.jxt;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.carouselcontrols.MoreAppSimpleAdapter;
import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.android.base.util.DateField;
import com.dranovan.android.base.util.DcDateUtils;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;
import com.dranovan.sy.anroid.DBUtility.JtAppInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ClientMoreApp
 * @Description:我的事务界面
 */
public class ClientMoreApp extends Activity {

	/**
	 * Created during field initialization with this activity, before onCreate runs. The same
	 * instance does the sync in AddAppToSqlData and the read in onCreate.
	 */
	AppInfoBLL appbll = new AppInfoBLL(this);

	/** 用户Token **/
	String userJTToken;

	ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
	private GridView gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.squares_moreapp);

		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		userJTToken = "";
		Object JTToken = dcAndroidContext.getParam("token");
		if (JTToken != null)
			userJTToken = JTToken.toString();

		Button loginout_button = (Button) findViewById(R.id.loginout_button);
		loginout_button.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackMain();
			}
		});
		gridview = (GridView) findViewById(R.id.GridView);
		// Example of the sync decision: a stored time of 10:00:00 gives a cutoff of 15:00:00 the
		// same day. Opening the screen at 14:59:59 skips the sync; opening it at 15:00:00 or later
		// runs it.
		boolean isget = true;
		String tqdate = readSquaresConfig("config.appdate");
		if (tqdate != null) {
			Date nowdate = new Date(System.currentTimeMillis());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over. A rejected value leaves isget true, so a sync runs.
			df.setLenient(false);
			try {
				Date adddate = df.parse(tqdate);
				adddate = DcDateUtils.add(adddate, DateField.HOUR, 5);
				if (nowdate.getTime() < adddate.getTime()) {
					isget = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (isget) {
			AddAppToSqlData();
		}

		// Read after the optional sync, so the grid shows any rows the sync has just written.
		List<JtAppInfo> applist = appbll.GetAllAppData();

		if (applist != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
			for (JtAppInfo jtAppInfo : applist) {
				map = new HashMap<String, Object>();

				// The icon getter is wrapped so that an exception leaves "ItemImage" absent
				// instead of aborting the whole list.
				try {
					map.put("ItemImage", jtAppInfo.getIcondate());
				} catch (Exception ee) {
				}
				map.put("ItemText", jtAppInfo.getAppName());
				map.put("ItemUrl", jtAppInfo.getDownloadUrl());
				map.put("ItemCompPkg", jtAppInfo.getCompPkg());
				map.put("ItemCompCls", jtAppInfo.getcompCls());
				map.put("ItemAppID", jtAppInfo.getAppId());
				map.put("ItemAppType", jtAppInfo.getApptype());
				map.put("icontype", jtAppInfo.getIcontype());
				map.put("appIcon", jtAppInfo.getAppIcon());
				map.put("selshow", jtAppInfo.getSelshow());

				meumList.add(map);
			}

			final SimpleAdapter saMenuItem = new MoreAppSimpleAdapter<HashMap<String, Object>>(
					ClientMoreApp.this, meumList, R.layout.moreapp_item_menu,
					new String[] { "ItemAppID", "ItemCompCls", "ItemText",
							"ItemUrl", "ItemCompPkg", "ItemImage",
							"ItemAppType", "icontype", "appIcon", "selshow" },
					new int[] { R.id.ItemImage, R.id.Item_text,
							R.id.ItemAddImage }, gridview);

			gridview.setAdapter(saMenuItem);

			gridview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, // The AdapterView
																// where the
																// click
																// happened.
						View arg1, // The view within the AdapterView that was
									// clicked
						int arg2, // The position of the view in the adapter.
						long arg3 // The row id of the item that was clicked.
				) {
					((MoreAppSimpleAdapter<HashMap<String, Object>>) saMenuItem)
							.setSeclection(arg2);
					// Makes the grid rebuild its cells so that the newly selected position is
					// drawn.
					saMenuItem.notifyDataSetChanged();
				}
			});

		}

	}

	/**
	 * 
	 * @Description:同步app到手机数据库
	 */
	private void AddAppToSqlData() {
		// Reads the same "token" parameter as onCreate, with the same empty-string default. The
		// access_token cast gives null if that parameter was never set.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		// Token获取
		String userJTToken = "";
		Object JTToken = dcAndroidContext.getParam("token");
		if (JTToken != null)
			userJTToken = JTToken.toString();
		// access_token
		String access_token = (String) dcAndroidContext
				.getParam("access_token");

		// Writes an old placeholder time before syncing. If addAppToSqlData throws, the stored
		// time stays in the past and the next launch tries again. The real time is written only
		// after the call returns.
		writeSquaresConfig("config.appdate", "2012-01-01 00:00:00");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setLenient(false);
		// Taken before the sync starts, so the next five-hour window counts from the start of this
		// sync.
		String stradddate = df.format(Calendar.getInstance().getTime());

		appbll.addAppToSqlData(access_token, userJTToken, stradddate);
		writeSquaresConfig("config.appdate", stradddate);
	}

	/**
	 * Sends an empty parameter map to url and expects a JSON array of app objects in the response.
	 * A response of "no" or an empty response yields an empty list. Any exception returns the
	 * entries collected before the failure.
	 */
	private List<JtAppInfo> getApplist(String url) {
		List<JtAppInfo> applist = new ArrayList<JtAppInfo>();

		try {

			HashMap<String, String> params = new HashMap<String, String>();
			String response = HttpUpload.upload(url, params);

			if (!"no".equals(response) && !TextUtils.isEmpty(response)) {
				// 如果正确返回信息
				JSONArray jarray = new JSONArray(response);

				for (int i = 0; i < jarray.length(); i++) {

					JSONObject object = new JSONObject(jarray.getString(i));

					String appIcon = "";
					if (!object.isNull("appIcon")) {
						appIcon = object.getString("appIcon");
					}

					// appId defaults to "1" when absent. A non-numeric value makes parseInt throw,
					// which ends the loop through the catch and returns the partial list.
					String appId = "1";
					if (!object.isNull("appId")) {
						appId = object.getString("appId");
					}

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
					appinfodate.setAppId(Integer.parseInt(appId));// 应用id
					appinfodate.setCompCls(compCLS);
					appinfodate.setCompPkg(compPKG);
					appinfodate.setAppName(appName);
					appinfodate.setAppIcon(appIcon);
					appinfodate.setDownloadUrl(downloadUrl);

					applist.add(appinfodate);
				}
			}
			return applist;
		} catch (Exception e) {
			return applist;
		}
	}

	/**
	 * 
	 * @Description: 下载图片
	 */
	public static byte[] GetHttpImage(String path) throws Exception {
		// Returns null instead of throwing for any status other than 200.
		// HttpRequestHelper.toServer turns the path into the full address, and only the connect
		// timeout (six seconds) is set.
		byte[] data = null;
		URL url = new URL(HttpRequestHelper.toServer(path));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			data = readStream(inputStream);
		}
		return data;
	}

	/**
	 * 
	 * @Description:从输入流中获取数据
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {

		// Copies the stream in chunks of at most 1024 bytes until read returns -1. For example, a
		// 2500-byte body may arrive as 1024, 1024 and 452 bytes. The input stream is closed only
		// when the loop ends normally.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		inputStream.close();
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * 返回主页
	 * 
	 * @Title: BackMain
	 * @return void 返回类型
	 */
	private void BackMain() {
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		// Sets the flag before finish so that it is already in the shared context when the
		// previous screen resumes.
		dcAndroidContext.setParam("user_bindapplist", "1");// 设置当前用户绑定有app
		finish();
		// 加载动画
		ClientMoreApp.this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackMain();
		}
		// Returns true for every key, so all key presses are consumed and only Back has an effect.
		return true;
	}// end onKeyDown

	/**
	 * 读取头像配置文件
	 */
	public String readUserPicConfig(String configname) {
		SharedPreferences sharedate = ClientMoreApp.this.getSharedPreferences(
				"jxt.userpic", Context.MODE_PRIVATE);
		String data = sharedate.getString(configname, null);
		return data;
	}

	/**
	 * 读取配置文件
	 */
	public String readSquaresConfig(String configname) {
		SharedPreferences sharedate = ClientMoreApp.this.getSharedPreferences(
				"jxt_tq_info", Context.MODE_PRIVATE);
		// Returns null when the key is unset. onCreate treats null as "never synced".
		String data = sharedate.getString(configname, null);
		return data;
	}

	/**
	 * 写配置文件
	 */
	private void writeSquaresConfig(String name, String value) {
		SharedPreferences sharedata = ClientMoreApp.this.getSharedPreferences(
				"jxt_tq_info", Context.MODE_PRIVATE);
		Editor sharedate = sharedata.edit();// 获取编辑器
		sharedate.putString(name, value);
		// commit writes to storage before it returns, so a readSquaresConfig call made right after
		// it sees the new value.
		sharedate.commit();
	}
}
