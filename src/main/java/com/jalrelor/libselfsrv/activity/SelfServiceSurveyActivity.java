/*
 * Full-screen activity that shows one survey page in a WebView, loading the address from the
 * accessUrl extra after passing it through HttpRequestHelper.toServer. onCreate resolves every
 * layout, id and style by name through MResource, then init wires the title bar, the waiting
 * dialog and the WebView. MyWebViewClient drives the dialog: a page start shows it, a page finish
 * dismisses it, and a load error swaps in a bundled error page and reveals the no-content view.
 * Touches on the activity go to a GestureDetector; a rightward fling or a tap on the back control
 * finishes the activity.
 */
package com.jalrelor.libselfsrv.activity;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SelfServiceSurveyActivity extends Activity implements
		OnClickListener {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/**
	 * Intent extra key for the survey address; SelfServiceSurveyPage uses it when starting this
	 * activity.
	 */
	public static final String ACCESS_URL = "accessUrl";
	private static final String TAG = "SelfServiceSurveyActivity";
	/**
	 * Overwritten in onCreate by the accessUrl extra; if that extra is absent getStringExtra
	 * returns null, and that null is what init hands to toServer.
	 */
	private String URL = "http://www.baidu.com";
	private WebView mWebView;
	private LinearLayout llBack;
	private RelativeLayout rlTitle;
	private TextView mText;
	private View noContentView;
	GestureDetector gestureDetector;
	private ProgressDialog progressDialog;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are found by resource name at run time, so this layout must define top_bar, name,
		// back, no_content, text and webview, or the lookups in init return null and the next call
		// on them throws.
		setContentView(MResource.getIdByName(this, "layout",
				"selfservicesdk_activity_survey"));
		gestureDetector = new GestureDetector(this, onGestureListener);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run before init, which loads whatever URL holds at that moment.
		URL = getIntent().getStringExtra(ACCESS_URL);
		init();
		addListener();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		rlTitle = (RelativeLayout) findViewById(MResource.getIdByName(this,
				"id", "top_bar"));
		TextView tv = (TextView) rlTitle.findViewById(MResource.getIdByName(
				this, "id", "name"));
		tv.setText("调查问卷填写");
		llBack = (LinearLayout) rlTitle.findViewById(MResource.getIdByName(this,
				"id", "back"));
		llBack.setOnClickListener(this);
		// Created only once per activity instance; nothing here creates it again after
		// dismissWaitting clears it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(
					this,
					MResource.getIdByName(this, "style",
							"selfserivcesdk_waittingDialog"));
		}
		noContentView = findViewById(MResource.getIdByName(this, "id",
				"no_content"));
		mText = (TextView) noContentView.findViewById(MResource.getIdByName(
				this, "id", "text"));
		// Lets the no-content text scroll when it is longer than its view.
		mText.setMovementMethod(ScrollingMovementMethod.getInstance());
		mWebView = (WebView) findViewById(MResource.getIdByName(this, "id",
				"webview"));

		mWebView.setBackgroundColor(Color.parseColor("#FAFAFA"));
		mWebView.setDrawingCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// A 1 percent initial scale combined with the wide viewport makes the page open at its
		// smallest allowed zoom, so wide survey pages start fully zoomed out.
		mWebView.setInitialScale(1);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		try {
			// The client is set before loadUrl so that the first page's start and finish already
			// drive the waiting dialog; if either call throws, the trace is printed and the
			// WebView stays empty.
			mWebView.setWebViewClient(new MyWebViewClient());
			mWebView.loadUrl(HttpRequestHelper.toServer(URL));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showWaitting() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
			// The custom progress layout replaces the dialog's default content, and this is done
			// only after show.
			progressDialog.setContentView(MResource.getIdByName(this, "layout",
					"selfservicesdk_process_bar"));
		}
	}

	public void dismissWaitting() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Dropping the reference turns later showWaitting and dismissWaitting calls into
			// no-ops, so only the first load shows the dialog.
			progressDialog = null;
		}
	}

	private void back() {
		if (mWebView.canGoBack()) {
			noContentView.setVisibility(View.GONE);
			mWebView.goBack();
		}
	}

	private void foward() {
		if (mWebView.canGoForward()) {
			noContentView.setVisibility(View.GONE);
			mWebView.goForward();
		}
	}

	private void refresh() {
		noContentView.setVisibility(View.GONE);
		mWebView.reload();
	}

	/**
	 * Reached from onReceivedError: loads the bundled asset error.html and makes the no-content
	 * view visible over it.
	 */
	private void loadErrorPage() {
		mWebView.loadUrl("file:///android_asset/error.html");
		noContentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Signed horizontal travel from press to release; for example, a press at x=100 and a
			// release at x=300 give 200, a RIGHT fling that finishes the activity, while a
			// difference of exactly 0 picks neither side.
			float horizontalMinDistance = e2.getX() - e1.getX();
			float verticalMaxDistance = e2.getY() - e1.getY();
			if (horizontalMinDistance > 0) {
				doResult(RIGHT);
			} else if (horizontalMinDistance < 0) {
				doResult(LEFT);
			}
			// The fling is reported as consumed whatever its direction.
			return true;
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view, such as the WebView, has handled reach here and go to
		// the gesture detector.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 处理监视的事件
	 * 
	 * @param action
	 */
	public void doResult(int action) {
		// LEFT only logs, RIGHT logs and closes the activity, and any other value is ignored.
		switch (action) {
		case LEFT:
			System.out.println("go left");
			break;
		case RIGHT:
			System.out.println("go right");
			finish();
			break;
		}

	}

	public void back(View view) {
		finish();
	}

	private void addListener() {
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Hides the dialog that onPageStarted showed for this load.
			dismissWaitting();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
			showWaitting();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			loadErrorPage();
		}
	}

	@Override
	public void onClick(View v) {
		// The back id is resolved by name on each click and compared with the clicked view, which
		// is llBack as registered in init.
		int idBack = MResource.getIdByName(this, "id", "back");
		if (v.getId() == idBack) {
			TextView tv = (TextView) findViewById(MResource.getIdByName(this,
					"id", "name"));
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity goes away, for example when it is
		// finished during a load.
		dismissWaitting();
	}
}
