/*
 * Lets a user ask the server to recover an account password by entering a login name and phone
 * number. The submit button swaps the form for a progress bar and calls UserFindPwd. That method
 * runs doFindPwd on a worker thread and sends the result as a Message to handlerFindPwd, which
 * shows a dialog and restores the form on the main thread. doFindPwd posts a form, reads the whole
 * reply through input2byte, and looks for a fixed confirmation sentence. The back key and the top
 * back button both close the screen with a slide animation.
 */
package com.dranovan.sy.anroid.jxt;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.base.DcAndroidContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class ClientFindPwd extends Activity {
	// 控件
	private ProgressBar ProgressBar01;
	private TextView username_text;
	private TextView userphone_text;
	private ImageButton login_button;

	/**
	 * Container of the form. It is hidden while a request runs, and its background follows the
	 * button's pressed state.
	 */
	private RelativeLayout relativeLayoutLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);

		username_text = (EditText) this.findViewById(R.id.username);
		userphone_text = (EditText) this.findViewById(R.id.userphone);
		login_button = (ImageButton) this.findViewById(R.id.login_button);
		ProgressBar01 = (ProgressBar) this.findViewById(R.id.ProgressBar01);
		// 8 is View.GONE, so the spinner stays hidden until a request starts.
		ProgressBar01.setVisibility(8);

		relativeLayoutLogin = (RelativeLayout) this.findViewById(R.id.relativeLayoutLogin);

		login_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Both fields must be non-empty. TextUtils.isEmpty only rejects zero-length
					// text, so input made only of spaces still passes.
					if (!TextUtils.isEmpty(username_text.getText().toString())
							&& !TextUtils.isEmpty(userphone_text.getText().toString())) {
						// Swap the form (GONE) for the spinner (VISIBLE, 0). handlerFindPwd swaps
						// them back when the result arrives.
						relativeLayoutLogin.setVisibility(8);
						ProgressBar01.setVisibility(0);

						// The user type is "5" by default and "1" when radioButton2 is checked.
						String usertype = "5";

						RadioButton rb = (RadioButton) findViewById(R.id.radioButton2);
						if (rb.isChecked()) {
							usertype = "1";
						}
						// Passing sync false keeps the network call off the UI thread, where
						// Android would throw NetworkOnMainThreadException.
						UserFindPwd(username_text.getText().toString(), userphone_text.getText()
								.toString(), usertype, ClientFindPwd.this,
								false);

					} else {
						Toast.makeText(ClientFindPwd.this, R.string.findpwd_need,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					// Only catches errors raised while starting the request. Failures inside the
					// worker thread are caught there and reported through the handler.
					Toast.makeText(ClientFindPwd.this, R.string.conn_failded,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 给登录按钮添加触摸事件
		login_button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the pressed background on ACTION_DOWN and the normal one on ACTION_UP.
				// Returning false leaves the event unconsumed, so the click listener still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutLogin.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_buttonsel1));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutLogin.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_button1));
				}
				return false;
			}

		});

		ImageButton imageTopBackView = (ImageButton) this.findViewById(R.id.imageTopBackView);
		imageTopBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToLogin();
			}
		});
	}

	/**
	 * 找回密码
	 * 
	 * @param userName
	 *            登录名
	 * @param passWord
	 *            手机号
	 * @param userType
	 *            用户类型
	 * @param sync
	 *            为true时在当前线程执行，否则启动新线程执行
	 */
	private void UserFindPwd(final String userName, final String passWord, final String userType,
			final Activity context,
			boolean sync) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message message = handlerFindPwd.obtainMessage();
				// arg1 starts at 0 (failure) and becomes 1 only when doFindPwd returns true. Any
				// exception leaves it at 0, so the handler shows the failure dialog.
				message.arg1 = 0;
				message.obj = userName;
				try {
					if (doFindPwd(ClientFindPwd.this, userName, passWord, userType)) {
						message.arg1 = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerFindPwd.sendMessage(message);
			}
		};
		// With sync true the request runs on the calling thread and no message is sent. Only a
		// false result toasts and restores the form.
		if (!sync) {
			thread.start();
		} else {
			try {
				if (!doFindPwd(this, userName, passWord, userType)) {
					Toast.makeText(this, R.string.login_failded_pws,
							Toast.LENGTH_SHORT).show();
					relativeLayoutLogin.setVisibility(0);
					ProgressBar01.setVisibility(8);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 提交找回密码请求
	 * 
	 * @param context
	 *            上下文
	 * @param userName
	 *            用户名
	 * @param userPhone
	 *            手机号
	 * @param userType
	 *            用户类型
	 * @return 服务端返回找回成功时为true
	 */
	public boolean doFindPwd(Context context, String userName, String userPhone, String userType)
			throws ClientProtocolException,
			IOException {
		// 访问网络时，添加超时getParams
		/* 建立HTTPPost对象 */
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// 6000 ms limit for connecting and 6000 ms for each socket read.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 6000);
		DcAndroidContext applicationContext = (DcAndroidContext) context.getApplicationContext();
		HttpPost httpost = new HttpPost(
				HttpRequestHelper.toServer("http://portal.example/app/system/findpassord.action"));
		// 使用NameValuePair来保存要传递的Post参数
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// 添加用户名参数
		nvps.add(new BasicNameValuePair("username", userName));// 用户登录名
		nvps.add(new BasicNameValuePair("phone", userPhone));// 用户手机号
		nvps.add(new BasicNameValuePair("usertype", userType));// 用户登录类型
		nvps.add(new BasicNameValuePair("jRandom", "CLIENT_SECRET_PLACEHOLDER"));// 用户客户端key，验证身份安全秘钥

		/* 添加请求参数到请求对象 */
		httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

		/* 发送请求并等待响应 */
		HttpResponse response = null;
		try {
			// Any execute failure, including a timeout, becomes a false result instead of an
			// exception.
			response = httpclient.execute(httpost);
		} catch (Exception e) {
			return false;
		}

		HttpEntity entity = response.getEntity();
		// Any status other than 200, such as 404 or 500, counts as failure.
		if (response.getStatusLine().getStatusCode() != 200) {
			return false;
		} else {

			/* 若状态码为200 ok */

			if (entity != null) {
				// 得到服务器响应流
				InputStream is = entity.getContent();
				// 把输入流转换为字节数组 并 指定编码
				byte[] strbyte = input2byte(is);
				// The body is decoded as UTF-8 whatever charset the response declares.
				String s = new String(strbyte, "utf-8");
				try {
					// Success is judged only by whether the reply contains this exact sentence.
					// indexOf returns -1 when it is missing, which yields false.
					int nErrCode = s.indexOf("密码找回成功,请稍后查收用户名和密码短信");// 返回长度内找此字符串

					if (nErrCode < 0) {
						return false;
					}
				} catch (Exception ex) {
					return false;
				}
			}

			/* 断开连接 */
			httpclient.getConnectionManager().shutdown();
			// Reached only for a 200 reply. A reply with no entity skips the body check and also
			// returns true.
			return true;
		}

	}

	/**
	 * 把输入流读取为字节数组
	 * 
	 * @param inStream
	 *            输入流
	 * @return
	 * @throws IOException
	 */

	public byte[] input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		// Reads in 100-byte chunks until read returns -1 at end of stream. For example, a 250-byte
		// body is read as 100 + 100 + 50.
		byte[] buff = new byte[100];
		int rc = 0;
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		byte[] in2b = swapStream.toByteArray();
		return in2b;

	}

	/**
	 * 进行找回密码结果处理
	 */
	final Handler handlerFindPwd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// isFinishing is true once goToLogin has called finish. This avoids showing a dialog
			// on a closing activity.
			if (isFinishing()) { // 已返回登录页,不再提示
				return;
			}
			// arg1 0 means failure and any other value means success. Both branches restore the
			// form so the user can try again.
			if (msg.arg1 == 0) {
				// 显示找回密码失败
				Dialog alertDialog = new AlertDialog.Builder(ClientFindPwd.this)
						.setTitle("提示").setMessage(R.string.findpwd_failded)
						.setPositiveButton("确定", null).create();
				alertDialog.show();

				relativeLayoutLogin.setVisibility(0);
				ProgressBar01.setVisibility(8);

			} else {

				Dialog alertDialog = new AlertDialog.Builder(ClientFindPwd.this)
						.setTitle("提示").setMessage(R.string.findpwd_success)
						.setPositiveButton("确定", null).create();
				alertDialog.show();
				relativeLayoutLogin.setVisibility(0);
				ProgressBar01.setVisibility(8);
			}

		}
	};

	/**
	 * Monitor Back key to login
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns true for every key, so the default handling of all keys is skipped on
		// this screen. Only Back does anything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToLogin();
		}
		return true;
	}

	/**
	 * 重新回到登录页面
	 */
	private void goToLogin() {
		// Slide-in and slide-out animations for closing this screen. finish returns to whatever
		// activity lies below it.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

}
