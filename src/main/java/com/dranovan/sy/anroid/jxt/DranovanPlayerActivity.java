/*
 * Plays one camera video stream chosen by the "url" intent extra. onCreate parses one of three
 * slash-separated URL forms into player arguments, builds a DranovanPlayer on the play area and
 * sizes it to the screen. It starts playback only if a Wi-Fi or mobile connection is up. A polling
 * thread then posts the player's status codes to a main-thread Handler, and StatusShow maps each
 * code to tip text and progress-bar visibility. When a camera node ID other than "0" is given, a
 * second thread asks a server every 10 seconds whether viewing is allowed and posts code 999 to
 * stop and finish. Both threads loop until exitflag is set, and login fields are copied between
 * the saved-instance Bundle and the shared DcAndroidContext so they survive recreation.
 */
package com.dranovan.sy.anroid.jxt;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.framework.LOG;
import com.dranovan.framework.videoplayer.DranovanPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 播放页面
 * 
 */
public class DranovanPlayerActivity extends Activity {
	private static final String TAG = "DranovanPlayerActivity";

	private DranovanPlayer mcu = null;
	private TextView txtTip;
	private AbsoluteLayout lay_tip;
	private ProgressBar pargTip;
	/**
	 * Video rectangle in pixels handed to SetVideoScreen; AutoScreenSize replaces these start
	 * values in onCreate before they are used.
	 */
	private int _x = 50;
	private int _y = 5;
	private int _width = 300;
	private int _height = 190;
	private int _angl = 0;
	private int _ptzstep = 4;
	private int _ptzscale = 2;

	private Bundle bundle;
	/**
	 * Assigned only after the network check passes, so it stays null when offline.
	 */
	Handler handler;

	/**
	 * Written on the main thread and read by both background loops; setting it true ends them.
	 */
	private boolean exitflag = false;

	/** 摄像头节点ID */
	private String v_CamNodeID = "0";

	/**
	 * 生命周期：创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 恢复 DcAndroidContext参数
		DcAndroidContext dcAndroidContext = (DcAndroidContext) this
				.getApplicationContext();

		// Non-null only when the activity is recreated; restores the values onSaveInstanceState
		// copied out of the application context.
		if (savedInstanceState != null) {
			// 用户名
			String userName = savedInstanceState.getString("userName");
			dcAndroidContext.setParam("userName", userName);
			// 用户密码
			String userPwd = savedInstanceState.getString("userPwd");
			dcAndroidContext.setParam("userPwd", userPwd);
			// 用户类型
			String userType = savedInstanceState.getString("userType");
			dcAndroidContext.setParam("userType", userType);

			// 用户手机
			String mobile = savedInstanceState.getString("mobile");
			dcAndroidContext.setParam("mobile", mobile);
			// 获取access_token
			String access_token = savedInstanceState.getString("access_token");
			dcAndroidContext.setParam("access_token", access_token);
			// Reset to an empty string only here, not in onRestoreInstanceState.
			dcAndroidContext.setParam("comfrom9", "");

			// getLong yields 0 when the key is absent.
			dcAndroidContext.setParam("expires_in",
					savedInstanceState.getLong("expires_in"));
			// 姓名
			String name = savedInstanceState.getString("name");
			dcAndroidContext.setParam("name", name);
			// 获取班级名称
			String className = savedInstanceState.getString("className");
			dcAndroidContext.setParam("className", className);
			// 用户id
			String userId = savedInstanceState.getString("userId");
			dcAndroidContext.setParam("userId", userId);

		}

		// Keeps the display awake for as long as the video window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.gaotaiplayer);

		AbsoluteLayout mcuLayout = (AbsoluteLayout) findViewById(R.id.abs_playarea);
		txtTip = (TextView) findViewById(R.id.txtTip);
		lay_tip = (AbsoluteLayout) findViewById(R.id.lay_tip);
		pargTip = (ProgressBar) findViewById(R.id.probar_tip);

		String zterec = "";
		String v_campuid = "";
		String v_epid = "";
		String v_passport = "";
		String v_password = "";
		String v_nettype = "0";
		String v_StreamingType = "1";
		String v_RecStartTime = "";
		String v_RecEndTime = "";
		int v_Source = 0;
		int v_Protocol = 1;

		bundle = this.getIntent().getExtras();
		// The extras must carry "url"; a missing bundle or a null string throws here before any
		// prefix test.
		zterec = bundle.getString("url");
		// First form after the prefix is removed:
		// passport/password/camera/…/nodeId/source/quality. For example "a/b/c/d/5/2/1" gives
		// passport a, password b, camera c, node "5", source 2 and stream type "1"; segment 3 is
		// not assigned to any argument.
		if (zterec.indexOf("zte://") != -1) {
			zterec = zterec.replace("zte://", "");
			String[] url_param = zterec.split("\\/");
			Uri.decode(url_param[3]);
			v_campuid = url_param[2];
			v_epid = "";
			v_passport = url_param[0];
			v_password = url_param[1];
			v_nettype = "0";
			v_StreamingType = "0";// 清晰度0/1/2
			v_RecStartTime = "";
			v_RecEndTime = "";
			v_CamNodeID = url_param[4];

			// If segment 5 or 6 is missing, the index exception is caught, so the source falls
			// back to 0; any value other than "2" also gives 0.
			try {
				// 播放资源
				if (url_param[5].equals("0"))
					v_Source = 0;
				else if (url_param[5].equals("2"))
					v_Source = 2;
				else
					v_Source = 0;

				// Only "0", "1" or "2" replace the quality; anything else keeps "0".
				if (url_param[6].equals("0") || url_param[6].equals("1")
						|| url_param[6].equals("2"))
					v_StreamingType = url_param[6];

			} catch (Exception ex) {
				v_Source = 0;
			}
		} else if (zterec.indexOf("crearo://") != -1) {
			zterec = zterec.replace("crearo://", "");
			String[] url_param = zterec.split("\\/");
			Uri.decode(url_param[7]);
			v_campuid = url_param[0] + "?" + url_param[1];
			v_epid = url_param[3];
			v_passport = url_param[2];
			v_password = url_param[4];
			v_nettype = "";
			v_StreamingType = "CIF";
			v_RecStartTime = "";
			v_RecEndTime = "";
			v_Source = 3;
			v_CamNodeID = url_param[8];
		} else if (zterec.indexOf("zterec://") != -1) {
			zterec = zterec.replace("zterec://", "");
			String[] url_param = zterec.split("\\/");
			Uri.decode(url_param[3]);
			v_campuid = url_param[2];
			v_epid = "";
			v_passport = url_param[0];
			v_password = url_param[1];
			v_nettype = "0";
			v_StreamingType = "1";// 清晰度0/1/2
			v_RecStartTime = url_param[4].replace("%20", " ");
			v_RecEndTime = url_param[5].replace("%20", " ");
			v_Source = 1;
			v_CamNodeID = "0";
		}

		if (v_CamNodeID.equals("0") == false) {
			new Thread() {
				public void run() {
					while (!exitflag) {
						try {
							// Runs off the main thread because the check makes a blocking HTTP
							// call.
							boolean iResult = kfkt_camtimecontrol(v_CamNodeID);
							// 不在开放时间段内时通知结束播放
							if (iResult == false) {
								// handler is assigned later in onCreate, and never when offline,
								// so a check finishing first finds it null and the notice is
								// skipped.
								if (handler != null) {
									Message msg = handler.obtainMessage(999);
									handler.sendMessage(msg);
								}
								// One negative answer ends this thread; there is no further
								// checking.
								return;
							}
						} catch (ClientProtocolException e) {

							// Only exceptions thrown while reading the reply reach here, and the
							// loop retries. A failed request itself comes back as false and stops
							// playback.
							e.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						}

						try {
							Thread.sleep(10000);// 10秒后再次验证
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

		mcu = new DranovanPlayer(DranovanPlayerActivity.this, mcuLayout, v_epid,
				v_passport, v_password, v_campuid, v_nettype,
				v_StreamingType, v_RecStartTime, v_RecEndTime, v_Protocol,
				v_Source);

		// 核心的播放区域大小设定函数
		AutoScreenSize();

		// Keeps the tip overlay drawn above the video surface.
		lay_tip.bringToFront();

		mcu.SetVideoScreen(_angl, _x, _y, _width, _height);

		// Offline: shows the network-failure text and neither plays nor starts the status thread.
		if (!CheckInternet()) {
			StatusShow(1);
		} else {
			// Only 0 counts as success; any other value shows the maintenance text via -1.
			int result = mcu.Play();

			LOG.d(TAG, "Request result:" + result);
			// Created on the main thread so StatusShow, which touches views, always runs on the UI
			// thread.
			handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					StatusShow(msg.what);
					super.handleMessage(msg);
				};
			};
			if (result == 0) {

				// Posts every status read as message.what, about once per millisecond, until
				// exitflag is set.
				new Thread() {
					public void run() {
						while (!exitflag) {
							int status = mcu.GetPlayStatus();
							Message message = new Message();
							message.what = status;
							handler.sendMessage(message);

							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			} else {
				StatusShow(-1);
			}
		}
	}

	/**
	 * 生命周期：程序被系统关闭后重建时，恢复重要数据
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Same restore as in onCreate, minus the "comfrom9" reset.
		super.onRestoreInstanceState(savedInstanceState);

		// 恢复 DcAndroidContext参数
		DcAndroidContext dcAndroidContext = (DcAndroidContext) this
				.getApplicationContext();

		if (savedInstanceState != null) {
			// 用户名
			String userName = savedInstanceState.getString("userName");
			dcAndroidContext.setParam("userName", userName);
			// 用户密码
			String userPwd = savedInstanceState.getString("userPwd");
			dcAndroidContext.setParam("userPwd", userPwd);
			// 用户类型
			String userType = savedInstanceState.getString("userType");
			dcAndroidContext.setParam("userType", userType);

			// 用户手机
			String mobile = savedInstanceState.getString("mobile");
			dcAndroidContext.setParam("mobile", mobile);
			// 获取access_token
			String access_token = savedInstanceState.getString("access_token");
			dcAndroidContext.setParam("access_token", access_token);

			dcAndroidContext.setParam("expires_in",
					savedInstanceState.getLong("expires_in"));
			// 姓名
			String name = savedInstanceState.getString("name");
			dcAndroidContext.setParam("name", name);
			// 获取班级名称
			String className = savedInstanceState.getString("className");
			dcAndroidContext.setParam("className", className);
			// 用户id
			String userId = savedInstanceState.getString("userId");
			dcAndroidContext.setParam("userId", userId);

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DcAndroidContext dcAndroidContext = (DcAndroidContext) this
				.getApplication();
		outState.putString("userName",
				(String) dcAndroidContext.getParam("userName"));
		outState.putString("userPwd",
				(String) dcAndroidContext.getParam("userPwd"));
		// 存储用户类型
		outState.putString("userType",
				(String) dcAndroidContext.getParam("userType"));

		// 存储access_token
		outState.putString("access_token",
				(String) dcAndroidContext.getParam("access_token"));
		// 存储用户手机
		outState.putString("mobile",
				(String) dcAndroidContext.getParam("mobile"));
		// 存储用户姓名
		outState.putString("name", (String) dcAndroidContext.getParam("name"));
		// 获取班级名称
		outState.putString("className",
				(String) dcAndroidContext.getParam("className"));
		// 存储用户ID
		outState.putString("userId",
				(String) dcAndroidContext.getParam("userId"));
		// expires_in must be present in the context; a null value fails when the Long is unboxed.
		outState.putLong("expires_in",
				(Long) dcAndroidContext.getParam("expires_in"));
	}

	/**
	 * 检查当前是否处于摄像头开放播放时间段
	 * 
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	public boolean kfkt_camtimecontrol(String objId)
			throws ClientProtocolException, IOException {
		// Returns true only for HTTP 200 with body exactly "true", or 200 with no entity. Any
		// other status, any other body or a failed request gives false.
		boolean istime = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// 设置请求超时
		httpclient.getParams().setParameter("http.connection.timeout", 6000);
		httpclient.getParams().setParameter("http.socket.timeout", 6000);

		HttpPost httpost = new HttpPost(
				HttpRequestHelper.toServer("http://player.example:7009/mobile/client/clientGetData_isValidTimeToPlay.action"));

		// 传递的参数

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// 摄像头节点ID
		nvps.add(new BasicNameValuePair("objId", objId));
		httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		String strResult = "";

		// 执行请求
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpost);
		} catch (Exception e) {
			// Any exception from execute is reported as "not allowed", which the caller treats as
			// outside open hours.
			return istime;
		}
		HttpEntity entity = response.getEntity();

		// 获取响应结果
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (entity != null) {
				InputStream is = entity.getContent();

				byte[] strbyte = input2byte(is);
				strResult = new String(strbyte, "utf-8");
				try {
					// Exact match with no trimming, so "true\n" yields false.
					if (strResult.equals("true")) {
						istime = true;
					}
				} catch (Exception e) {
				}

			} else {
				// 断开HTTP连接，并释放资源
				httpclient.getConnectionManager().shutdown();
				istime = true;
			}
		}
		return istime;
	}

	/**
	 * 
	 * 转换输入流为字节数组.
	 * 
	 * 
	 * 
	 */
	public byte[] input2byte(InputStream inStream) throws IOException {
		// Reads 100-byte chunks until read returns 0 or -1. The stream is left open for the
		// caller.
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

		byte[] buff = new byte[100];

		int rc = 0;

		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}

		byte[] in2b = swapStream.toByteArray();

		return in2b;

	}

	/**
	 * Fills the screen height minus a 2 px margin top and bottom, gives a 1.333 width ratio and
	 * centres horizontally. For 1280×720: height 716, width (int)954.4 = 954, x = (1280−954)/2 =
	 * 163.
	 */
	private void AutoScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取屏幕分辨率
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		_y = 2;
		_height = screenHeight - (_y * 2);
		_width = (int) (_height * 1.333);
		_x = (screenWidth - _width) / 2;
	}

	/**
	 * Handles player status codes plus this class's own -1, 1 and 999. Codes without a case leave
	 * the views unchanged.
	 */
	private void StatusShow(int step) {
		switch (step) {
		case -1:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("摄像头维护中...");
			break;
		case 0:
			lay_tip.setVisibility(View.GONE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.GONE);
			break;
		case 1:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接失败,请检查网络连接");
			break;
		case 11:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("正在建立连接...");
			break;
		case 12:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接成功,正在缓冲数据...");
			break;
		case 13:
			lay_tip.setVisibility(View.GONE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.GONE);
			break;
		case 203:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("播放结束");
			break;
		case 102:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 201:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 202:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("服务器关闭数据连接,请退出重试![" + step + "]");
			break;
		case 501:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("摄像头维护中,请退出重试![" + step + "]");
			break;
		case 454:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("建立连接失败,请退出重试![" + step + "]");
			break;
		case 4444:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("暂时无连接平台\n如多次重试失败请和管理员联系");
			break;
		// Shows only a short toast; the overlay keeps its previous state.
		case 444:
			Toast("播放失败，视频流中断！", false);
			break;
		case 999:
			try {
				Toast("非视频开放时间段,播放中断.", false);
				// Ends both loops before the player is stopped; the 100 ms pause runs on the UI
				// thread before finish.
				exitflag = true;

				if (mcu != null) {
					mcu.Stop();
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				finish();

			} catch (Exception e) {

			}
			break;
		}
	}

	private void Toast(String message, boolean isLong) {
		if (isLong) {
			Toast.makeText(DranovanPlayerActivity.this, message,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(DranovanPlayerActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True if Wi-Fi or mobile is connected; other network types are not checked. Either lookup may
	 * be null on devices lacking that type.
	 */
	private boolean CheckInternet() {
		boolean success = false;
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 设备可能不支持某种网络类型，此时返回null
		NetworkInfo wifiInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
			success = true;
		}
		NetworkInfo mobileInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
			success = true;
		}

		return success;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops both loops; the player itself is not stopped here.
		exitflag = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed (true); other keys return false as not handled.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitflag = true;

			if (mcu != null) {
				mcu.Stop();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			finish();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (mcu != null) {
				mcu.Stop();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			finish();
		} else {
			ret = false;
		}

		return ret;
	}
}
