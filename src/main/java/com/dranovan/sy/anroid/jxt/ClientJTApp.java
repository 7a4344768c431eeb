/*
 * Shows a signed-in user's screen with an avatar, a display name and a two-tile grid of functions,
 * and sends each tile tap either to an external package's login activity or to the in-app
 * ClientPage activity. The session token and name come from the shared application context's
 * parameter store. The avatar settings come from the "jxt.userpic" preferences file. If the
 * external package cannot be found or launched, a dialog offers to open a download address.
 * Leaving by the logout button or the Back key goes through BackMain, which finishes the activity
 * with a slide animation.
 */
package com.dranovan.sy.anroid.jxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.http.CacheHelper;
import com.dranovan.android.base.util.CompleteQuit;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 
 * @ClassName: ClientJTApp
 * @Description: 功能列表
 */
public class ClientJTApp extends Activity {
	/** 功能列表 **/
	private GridView gridview;

	/**
	 * Backs the grid adapter: each map holds "ItemImage" (a drawable resource id) and "ItemText"
	 * (a label string). The click handler looks entries up by adapter position, so the order of
	 * entries here must match the order of the grid cells.
	 */
	ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();

	/** 用户Token **/
	String userJTToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.squares_jtapp);

		// Registers this activity in the CompleteQuit singleton through addActivity.
		CompleteQuit.getInstance().addActivity(this);

		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		// Defaults to an empty string so that the token extra passed to the external activity is
		// never null when the "token" parameter is absent.
		userJTToken = "";
		Object JTToken = dcAndroidContext.getParam("token");
		if (JTToken != null)
			userJTToken = JTToken.toString();

		ImageButton imageViewtx = (ImageButton) findViewById(R.id.imageViewtx);
		// The avatar is applied only when "userpictrue" is set and is not "0", and "userpicurl" is
		// set and non-empty. Otherwise the button keeps the background from its layout.
		String userpictrue = readUserPicConfig("userpictrue");
		if (userpictrue != null && !userpictrue.toString().equals("0")) {
			String userpicurl = readUserPicConfig("userpicurl");
			if (userpicurl != null && !userpicurl.toString().equals("")) {
				CacheHelper cacheHelper = new CacheHelper();

				// Gets the bitmap through CacheHelper, using the stored URL as the key.
				Bitmap bitimg = cacheHelper.GetCacheImage(userpicurl.toString());
				if (bitimg != null) {
					BitmapDrawable bd = new BitmapDrawable(bitimg);
					imageViewtx.setBackgroundDrawable(bd);
				} else {
					BitmapDrawable bd = new BitmapDrawable(bitimg);
					imageViewtx.setBackgroundDrawable(bd);
				}
			}
		}

		Button loginout_button = (Button) findViewById(R.id.loginout_button);
		loginout_button.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackMain();
			}
		});

		Object utname = dcAndroidContext.getParam("name");
		if (utname != null) {
			TextView text_name = (TextView) findViewById(R.id.text_name);
			text_name.setText(utname.toString());
		}

		gridview = (GridView) findViewById(R.id.GridView);
		// A new map is created for each tile because the list keeps references to the maps.
		// Reusing one map would make both entries show the last values put into it.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("ItemImage", R.drawable.msdjt);
		map.put("ItemText", getString(R.string.squares_msdjt));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.mszbj);
		map.put("ItemText", getString(R.string.squares_mszbj));
		meumList.add(map);

		// Binds "ItemImage" to R.id.ItemImage and "ItemText" to R.id.item_text in each
		// jt_applist_menu cell. SimpleAdapter treats an integer value bound to an ImageView as an
		// image resource id.
		SimpleAdapter saMenuItem = new SimpleAdapter(this, meumList,
				R.layout.jt_applist_menu, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.item_text });

		gridview.setAdapter(saMenuItem);

		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, // The AdapterView
															// where the click
															// happened.
					View arg1, // The view within the AdapterView that was
								// clicked
					int arg2, // The position of the view in the adapter.
					long arg3 // The row id of the item that was clicked.
			) {
				// Dispatches on the tapped entry's label, compared with localized string
				// resources. Editing a label resource therefore changes which branch a tile
				// reaches.
				String itemText = (String) meumList.get(arg2).get("ItemText");
				try {
					if (itemText
							.equals(getString(R.string.squares_mswb)) == true) {
						// getPackageInfo throws NameNotFoundException when the package is not
						// installed. That exception reaches the catch below and shows the download
						// dialog; the null check leads to the same dialog.
						PackageInfo packageInfo = getPackageManager()
								.getPackageInfo(
										"cn.eshore.weibo",
										PackageManager.GET_ACTIVITIES
												| PackageManager.GET_RECEIVERS);
						if (packageInfo != null) {
							Intent vIntent = new Intent();
							vIntent.setComponent(new ComponentName(
									"cn.eshore.weibo",
									"cn.eshore.LoginActivity"));
							vIntent.putExtra("token", userJTToken);
							startActivity(vIntent);
						} else {
							AlertDownMSDJT();
						}
					} else if (itemText
							.equals(getString(R.string.squares_msdjt)) == true) {
						PackageInfo packageInfo = getPackageManager()
								.getPackageInfo("cn.eshore.weibo",
										PackageManager.GET_ACTIVITIES
												| PackageManager.GET_RECEIVERS);
						if (packageInfo != null) {
							Intent vIntent = new Intent();
							vIntent.setComponent(new ComponentName(
									"cn.eshore.weibo",
									"cn.eshore.LoginActivity"));
							vIntent.putExtra("token", userJTToken);
							// This launch is the same as the one in the branch above, except that
							// it adds the "active_list" category to the intent.
							vIntent.addCategory("active_list");
							startActivity(vIntent);
						} else {
							AlertDownMSDJT();
						}
					} else if (itemText
							.equals(getString(R.string.squares_mszbj)) == true) {
						goToView(getString(R.string.squares_mszbj));
					}

				} catch (Exception e) {
					AlertDownMSDJT();
				}

			}
		});
	}

	/**
	 * Passes the title to ClientPage through the application context's "lasturl" parameter and
	 * clears "comfrom9" before starting it. It then finishes this activity, so this screen does
	 * not stay on the back stack.
	 */
	private void goToView(String sTitle) {
		Toast.makeText(this, "正在载入 " + sTitle + "...", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent();
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
		dcAndroidContext.setParam("lasturl", sTitle);
		dcAndroidContext.setParam("comfrom9", "");
		intent.setClass(ClientJTApp.this, ClientPage.class);
		startActivity(intent);
		// 加载动画
		ClientJTApp.this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
		finish();
	}

	/**
	 * Builds a confirm dialog. "下载" opens a fixed APK address with ACTION_VIEW, so the system
	 * chooses the handler; "取消" only cancels the dialog.
	 */
	private void AlertDownMSDJT() {
		new AlertDialog.Builder(ClientJTApp.this)
				.setTitle("下载")
				.setMessage("您的机器还没有安装此软件,是否下载安装？")
				.setPositiveButton("下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse("http://203.0.113.10/eip-platform-file-server/repo/apkfile/yxt/yxtweibo.apk");
								Intent downloadIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								ClientJTApp.this.startActivity(downloadIntent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * 读取头像配置文件
	 */
	public String readUserPicConfig(String configname) {
		// Returns null when the key is missing. The callers in onCreate check for null before
		// using the value.
		SharedPreferences sharedate = ClientJTApp.this.getSharedPreferences(
				"jxt.userpic", Context.MODE_PRIVATE);
		String data = sharedate.getString(configname, null);
		return data;
	}

	/**
	 * 返回主页
	 * 
	 * @Title: BackMain
	 * @return void 返回类型
	 */
	private void BackMain() {
		// Finishes first and then sets the reverse slide (left in, right out), the opposite of the
		// forward transition in goToView.
		finish();
		// 加载动画
		ClientJTApp.this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_right_out);
	}

	/**
	 * Returns true for every key, so all key presses are consumed here and only Back has an
	 * effect.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackMain();
		}
		return true;
	}// end onKeyDown
}
