/*
 * Shows a settings panel that slides in over a snapshot of the previous screen and offers login,
 * cache clearing, update checks, sharing by SMS and logout. A caller first runs prepare() to
 * capture the snapshot into a static bitmap. onCreate then shows that bitmap in a cover image and
 * slides it sideways to reveal the menu, and the back key or a touch on the cover slides it back
 * and finishes the activity. The update check reports through UpdateHandler, whose messages drive
 * a confirmation dialog, a progress dialog and the install intent. The login dialog runs doLogin
 * on a worker thread and hands the outcome to handlerLogin, which finishes the session setup and
 * moves on through ZhxyManager.
 */
package com.dranovan.sy.anroid.jxt;

import com.jalrelor.custom.http.HttpRequestHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.carouselcontrols.KnowledgeAttachCourseAdapter;
import com.dranovan.android.base.carouselcontrols.KnowledgeAttachGradeAdapter;
import com.dranovan.android.base.consts.UpdateGlobal;
import com.dranovan.android.base.http.AsyncImageLoader;
import com.dranovan.android.base.http.CacheHelper;
import com.dranovan.android.base.util.AndroidUtil;
import com.dranovan.android.base.util.CompleteQuit;
import com.dranovan.android.base.util.DateField;
import com.dranovan.android.base.util.DcDateUtils;
import com.dranovan.android.base.util.LoginHelper;
import com.dranovan.android.base.view.UpdateDownload;
import com.dranovan.android.base.view.UpdateVersion;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;
import com.dranovan.sy.anroid.DBUtility.ZifuwuBLL;
import com.dranovan.sy.anroid.zhxy.ZhxyManager;
import com.jalrelor.libselfsrv.tools.SharedFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能模块页面
 * 
 */
public class SettingConditionActivity extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * Length in milliseconds of both the opening and the closing slide animation.
	 */
	private static final int DURATION_MS = 400;

	/**
	 * Set to the newest instance in onCreate so other code can reach the running panel; onDestroy
	 * does not reset it.
	 */
	public static SettingConditionActivity instance = null;

	/**
	 * Snapshot of the calling screen, written by prepare() and read by the next onCreate; it is
	 * static so it survives the hand-over between the two activities.
	 */
	private static Bitmap sCoverBitmap = null;

	private GestureDetector detector;

	private Scroller mScroller;

	/**
	 * Created lazily on the first touch event that reaches the activity and fed every later one.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * Shows sCoverBitmap and is the view that slides aside to uncover the menu laid out beneath
	 * it.
	 */
	private ImageView mCover;

	/**
	 * Slides the cover left by shift pixels; built in initAnim.
	 */
	private Animation mStartAnimation;

	/**
	 * Slides the cover back right by shift pixels and finishes the activity when it ends.
	 */
	private Animation mStopAnimation;

	/**
	 * Layout params of the menu container, resized in initAnim so the menu is exactly as wide as
	 * the strip the cover uncovers.
	 */
	private ViewGroup.LayoutParams params_setting_scrollview;

	private KnowledgeAttachGradeAdapter gradeAdapter;
	private KnowledgeAttachCourseAdapter courseAdapter;
	private SharedPreferences sharedPrefrences;

	/**
	 * Row backgrounds behind each menu button; each button's touch listener swaps only its own
	 * row's drawable on press and release.
	 */
	private RelativeLayout relativeLayoutMain4_0;
	private RelativeLayout relativeLayoutMain4_1;
	private RelativeLayout relativeLayoutMain4_3;
	private RelativeLayout relativeLayoutMain4_4;
	private RelativeLayout relativeLayoutMain4_5;
	private RelativeLayout relativeLayoutMain4_6;
	private RelativeLayout relativeLayoutMain4_7;
	private RelativeLayout relativeLayoutMain4_8;

	/**
	 * Created afresh on every update check and also handed to UpdateDownload in onPrepareDialog,
	 * so the check and the download report to the same handler.
	 */
	private UpdateHandler mHandler;
	/**
	 * Created in onCreateDialog and then reused by onPrepareDialog and UpdateHandler; it stays
	 * null until showDialog(PROGRESS_DIALOG) has run once.
	 */
	ProgressDialog progressDialog;
	/**
	 * Prompt for a newly found version, kept in a field so its positive button can cancel it.
	 */
	Dialog m_dialog;
	/**
	 * Id passed to showDialog, onCreateDialog and onPrepareDialog for the download progress
	 * dialog.
	 */
	final int PROGRESS_DIALOG = 0;

	/**
	 * Download address, version and description of the new release, filled from message 263 and
	 * read when onPrepareDialog starts the download.
	 */
	private String apkPathServer = "";

	private String lastestVersion = "";

	private String versionDesc = "";

	/**
	 * 准备
	 * 
	 * @param activity 该模块的容器activity 先调用prepare()准备原图像 然后listenr启动动画
	 */
	public static void prepare(Activity activity, int id) {

		// 删除原图
		if (sCoverBitmap != null) {
			// Frees the pixels of the previous snapshot before the field is replaced, since each
			// call allocates a new full-size ARGB_8888 bitmap.
			sCoverBitmap.recycle();
		}

		// 建立原图的快照
		sCoverBitmap = Bitmap.createBitmap(activity.findViewById(id).getWidth(),
				activity.findViewById(id).getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the view into a canvas backed by the bitmap copies what is on screen; the view
		// must already be laid out, or its width and height are zero and createBitmap throws.
		Canvas canvas = new Canvas(sCoverBitmap);
		activity.findViewById(id).draw(canvas);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_select);

		// Published before the views are built, so the field points at this activity even while
		// onCreate is still running.
		instance = this;

		detector = new GestureDetector(this);
		mScroller = new Scroller(this);

		// 将activity加到完全退出控件中
		CompleteQuit.getInstance().addActivity(this);

		// 初始化界面
		initView();

		// 初始化动画
		initAnim();

		// 初始化Listener
		initOnClickListener();

		// Starts the slide as soon as the activity is created; initView and initAnim must run
		// before this because open() uses mCover and mStartAnimation.
		open();
	}

	private void initView() {

		// cover图层
		mCover = (ImageView) findViewById(R.id.slidedout_cover);
		// Shows the snapshot from prepare(); if prepare() never ran, the bitmap is null and the
		// cover shows nothing.
		mCover.setImageBitmap(sCoverBitmap);

		relativeLayoutMain4_0 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_0);
		relativeLayoutMain4_1 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_1);
		relativeLayoutMain4_3 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_3);
		relativeLayoutMain4_4 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_4);
		relativeLayoutMain4_5 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_5);
		relativeLayoutMain4_6 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_6);
		relativeLayoutMain4_7 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_7);
		relativeLayoutMain4_8 = (RelativeLayout) findViewById(R.id.relativeLayoutMain4_8);

	}

	private void initOnClickListener() {

		// Once the opening slide has finished, locked is true and any touch on the cover, even a
		// plain press, slides the panel closed. Returning false leaves the event to other
		// handlers.
		mCover.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (locked)
					close();
				return false;
			}
		});

		// Opens the login dialog regardless of whether a session already exists.
		ImageButton imageViewMain4_0 = (ImageButton) findViewById(R.id.imageViewMain4_0);
		imageViewMain4_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoginInfo();
			}
		});
		// The same pattern repeats for every row: ACTION_DOWN switches the row to the pressed
		// drawable and ACTION_UP restores the normal one. Returning false lets the click listener
		// still fire.
		imageViewMain4_0.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_0.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_0.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_1 = (ImageButton) findViewById(R.id.imageViewMain4_1);
		imageViewMain4_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isLogin only checks that userType is present in the application context; without
				// it the login dialog is shown instead of the page.
				if (isLogin()) {
					String sTitle = getString(R.string.squares_grzl);
					// The localized title is passed on unchanged and also appears in the loading
					// toast.
					goToView(sTitle);
				} else {
					showLoginInfo();
				}
			}
		});
		imageViewMain4_1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_1.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_1.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_3 = (ImageButton) findViewById(R.id.imageViewMain4_3);
		imageViewMain4_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the entries directly inside the cache folder and the app's shared_prefs
				// folder. This also wipes the jxt_tq_info and jxt.userpic stores that this class
				// writes, so the app-list timestamp and avatar settings start over.
				deleteFilesByDirectory(getCacheDir());
				deleteFilesByDirectory(new File("/data/data/" + getPackageName()
						+ "/shared_prefs"));
				Dialog alertDialog = new AlertDialog.Builder(
						SettingConditionActivity.this).setTitle("提示").setMessage(
						"内部缓存已经清理成功！").setPositiveButton("确定", null).create();
				alertDialog.show();
			}
		});
		imageViewMain4_3.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_3.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_4 = (ImageButton) findViewById(R.id.imageViewMain4_4);
		imageViewMain4_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					String sTitle = getString(R.string.squares_wtfk);
					goToView(sTitle);
				} else {
					showLoginInfo();
				}
			}
		});
		imageViewMain4_4.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_4.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_4.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_5 = (ImageButton) findViewById(R.id.imageViewMain4_5);
		imageViewMain4_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only starts the check; the outcome arrives later as messages to UpdateHandler.
				GetUpdateActiviy();
			}
		});
		imageViewMain4_5.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_5.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_5.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_8 = (ImageButton) findViewById(R.id.imageViewMain4_8);
		imageViewMain4_8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the messaging app with a body made of the app name followed by a download
				// address; the vnd.android-dir/mms-sms type selects the SMS composer.
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.putExtra("sms_body", "与您分享" + getString(R.string.app_name)
						+ "http://apk.portal.example/ext/apk/app.apk");
				it.setType("vnd.android-dir/mms-sms");
				startActivity(it);
			}
		});
		imageViewMain4_8.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_8.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_8.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_6 = (ImageButton) findViewById(R.id.imageViewMain4_6);
		imageViewMain4_6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					String sTitle = getString(R.string.squares_bzsm);
					goToView(sTitle);
				} else {
					showLoginInfo();
				}
			}
		});
		imageViewMain4_6.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_6.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_6.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		ImageButton imageViewMain4_7 = (ImageButton) findViewById(R.id.imageViewMain4_7);
		imageViewMain4_7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					String sTitle = getString(R.string.squares_gyyxt);
					goToView(sTitle);
				} else {
					showLoginInfo();
				}
			}
		});
		imageViewMain4_7.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relativeLayoutMain4_7.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg181818));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_7.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg303030));
				}
				return false;
			}
		});

		// The menu rows sit inside this scroll view. When the scroll view takes over a drag, the
		// pressed button gets no ACTION_UP of its own, so on the scroll view's ACTION_UP every row
		// is reset to the normal drawable.
		ScrollView scrollViewMain4 = (ScrollView) findViewById(R.id.scrollViewMain4);
		scrollViewMain4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					relativeLayoutMain4_1.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_6.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_3.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_4.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_5.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_8.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_7.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
					relativeLayoutMain4_0.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg303030));
				}
				return false;
			}
		});

		// 登出
		ImageButton imageViewMainLoginOut = (ImageButton) findViewById(R.id.imageViewMainLoginOut);
		// Logout goes through LoginOutDialog for confirmation before logout() runs.
		imageViewMainLoginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
	}

	public void initAnim() {

		// stub up the area
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		findViewById(R.id.slideout_placeholder).setLayoutParams(lp);

		final int shift;

		int displayWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		int sWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142,
				getResources().getDisplayMetrics());
		// shift is the screen width minus 142 dp, the distance the cover slides. Example: a 720 px
		// wide screen at density 2.0 gives 720 − 284 = 436 px, so the cover ends at x from −436 to
		// 284 and a 284 px strip of the snapshot stays visible on the left.
		shift = displayWidth - sWidth;

		RelativeLayout setting_scrollview = (RelativeLayout) findViewById(R.id.setting_RelativeLayout);
		params_setting_scrollview = setting_scrollview.getLayoutParams();
		// The menu container gets exactly the width the cover vacates.
		params_setting_scrollview.width = shift;
		setting_scrollview.setLayoutParams(params_setting_scrollview);

		// Both animations use absolute pixel offsets so they match the menu width exactly.
		mStartAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				-shift, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

		// This one starts from the cover's laid-out position at −shift, after the opening slide
		// has moved it, and carries it back by shift to x = 0.
		mStopAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, shift,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

		mStartAnimation.setDuration(DURATION_MS);
		// setFillAfter keeps the cover drawn at its end position until the listener moves the view
		// for real.
		mStartAnimation.setFillAfter(true);

		mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view animation only moves the drawing, not the view. On completion the
				// animation is removed and the cover is laid out at x = −shift, so its touch area
				// matches where it is drawn.
				mCover.setAnimation(null);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, -shift, 0);
				mCover.setLayoutParams(lp);
				// From here on, touches on the cover close the panel; touches during the opening
				// slide do not.
				locked = true;
			}

		});

		mStopAnimation.setDuration(DURATION_MS);
		mStopAnimation.setFillAfter(true);

		mStopAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The activity ends only after the closing slide; overridePendingTransition(0, 0)
				// suppresses the default transition, so the screen underneath appears where the
				// snapshot was.
				finish();
				overridePendingTransition(0, 0);
				// Set here and again in onDestroy, so the flag is true also when the activity ends
				// without the closing slide.
				GlobalVariables.SETTING_FLAG = true;
			}

		});

	}

	public void open() {
		mCover.startAnimation(mStartAnimation);
	}

	public void close() {
		// Called by the back key and by a touch on the locked cover; mStopAnimation's listener
		// finishes the activity when the slide ends.
		mCover.startAnimation(mStopAnimation);
	}

	/**
	 * False until the opening slide ends; read by the cover's touch listener.
	 */
	private boolean locked = false;

	/**
	 * Adds each touch that reaches the activity to the velocity tracker and computes velocity in
	 * pixels per second (unit 1000 ms). Always returns true, so the activity consumes these
	 * events.
	 */
	public boolean onTouchEvent(MotionEvent ev) {

		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);

		final VelocityTracker velocityTracker = mVelocityTracker;
		velocityTracker.computeCurrentVelocity(1000);

		int velocityX = (int) velocityTracker.getXVelocity();

		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and turned into the closing slide, so mStopAnimation finishes the
		// activity instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callbacks required by GestureDetector.OnGestureListener; none of them handles a gesture, and
	 * each boolean one returns false.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	protected void onDestroy() {

		super.onDestroy();

		// Set even when the activity is destroyed without the closing slide having run.
		GlobalVariables.SETTING_FLAG = true;
		// 从完全退出控件中移除activity
		CompleteQuit.getInstance().removeActivity(this);

	}

	/**
	 * 载入程序
	 * 
	 * @param sTitle
	 */
	private void goToView(String sTitle) {
		Toast.makeText(this, "正在载入 " + sTitle + "...", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
		// Passes the title through the application context under lasturl instead of as an Intent
		// extra, and resets comfrom9 to an empty string on every call.
		dcAndroidContext.setParam("lasturl", sTitle);
		dcAndroidContext.setParam("comfrom9", "");
		intent.setClass(this, ClientPage.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * 检查软件更新
	 */
	public void GetUpdateActiviy() {

		// Without a network the check is not started, and only a toast is shown.
		if (AndroidUtil.isHasNetWork(this)) {
			mHandler = new UpdateHandler();
			String version = AndroidUtil.getVerName(SettingConditionActivity.this);

			// The installed version name goes with the handler; handleMessage below lists the
			// message codes it acts on.
			UpdateVersion updateVersion = new UpdateVersion(mHandler, version);
			updateVersion.start();
		} else {
			Toast.makeText(SettingConditionActivity.this, "请先打开3G网络,否则无法正常使用软件", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens the system installer for the downloaded APK. File permissions are widened first only
	 * when isHasSDCard reports no card. The file is exposed through SharedFileProvider with a read
	 * grant. If any step throws, it shows a toast, logs the message and returns false; otherwise
	 * it returns true.
	 */
	public boolean reboot(String apkPath) {
		boolean ret = true;
		try {
			// 类似linux上的chmod命令，用科修改文件权限，在此修改apk文件，科读取
			if (!AndroidUtil.isHasSDCard())
				chmodRw(apkPath);
			Intent i = new Intent(Intent.ACTION_VIEW);

			i.setDataAndType(SharedFileProvider.uriFor(this, new File(apkPath)),
					"application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			startActivity(i);
		} catch (Exception ex) {
			Toast.makeText(this, "程序出错，无法重新安装主程序", Toast.LENGTH_LONG).show();
			Log.e("error", ex.getMessage());
			ret = false;
		}
		return ret;
	}

	/**
	 * 类似linux上的chmod命令，用科修改文件权限，在此修改apk文件，科读取
	 * 
	 * @param path
	 */
	private void chmodRw(String path) {
		// Starts two chmod processes without waiting for them: mode 705 on the path from
		// getAblePath plus apkPath, giving others read and execute, and 604 on the given file,
		// giving others read. An IOException from exec is printed and otherwise ignored.
		String ablePath = path;
		try {
			String[] args1 = { "chmod", "705",
					UpdateGlobal.FilePathHelper.getAblePath(getApplicationContext())
							+ UpdateGlobal.apkPath };
			Runtime.getRuntime().exec(args1);

			String[] args2 = { "chmod", "604", ablePath };
			Runtime.getRuntime().exec(args2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		// showDialog calls this once per id and then reuses the dialog, so these settings apply
		// only the first time. Any other id returns the current progressDialog.
		switch (id) {
			case PROGRESS_DIALOG:
				progressDialog = new ProgressDialog(SettingConditionActivity.this);
				progressDialog.setMax(100);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle("软件更新");
				progressDialog.setCancelable(false);
				dialog = progressDialog;
				break;
			default:
				dialog = progressDialog;
		}
		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case PROGRESS_DIALOG:
				// Runs before every showing. Subtracting the current progress resets the bar to
				// zero, and then a new UpdateDownload starts with the address and version stored
				// from message 263, so each confirmed update begins a fresh download.
				progressDialog.incrementProgressBy(-progressDialog.getProgress());
				UpdateDownload down = new UpdateDownload(this.mHandler, apkPathServer,
						lastestVersion, this);
				down.start();
				break;
		}
	}

	/**
	 * Constructed in GetUpdateActiviy on the main thread, so messages from the worker threads are
	 * handled on the UI thread.
	 */
	class UpdateHandler extends Handler {

		/**
		 * Total size taken from message 0 and kept for the progress messages that follow.
		 */
		int fileSize = 0;

		/**
		 * 0:软件大小 1:已下载大小 263:发现新版本 264:已是最新版本 265:更新异常 272:下载完成，安装
		 */
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has started finishing are dropped, so no
			// dialog or toast targets a closing window.
			if (!isFinishing()) {

				Bundle data = msg.getData();
				switch (msg.what) {
					case 0:

						// The title shows the size with a k suffix, and the bar's maximum becomes
						// that size.
						fileSize = data.getInt("fileSize");
						progressDialog.setTitle("软件更新(" + fileSize + "k)");
						progressDialog.setMax(fileSize);

						break;

					case 1:
						int downLoadFileSize = data.getInt("downLoadFileSize");
						int result = (downLoadFileSize * 100 / fileSize);
						progressDialog.setProgress(downLoadFileSize);
						progressDialog.incrementProgressBy(result);
						break;

					case 265:
						// The literal 1 is the toast duration, the value of Toast.LENGTH_LONG.
						Toast.makeText(SettingConditionActivity.this, "系统更新异常，未能自动更新", 1).show();
						progressDialog.dismiss();
						break;
					case 264:
						Toast.makeText(SettingConditionActivity.this, "当前是最新版本，无需更新",
								Toast.LENGTH_LONG).show();
						break;
					case 272:
						// The finished file's path comes in the message data and goes straight to
						// the installer.
						String apkPath = data.getString("apkPath");
						// 重新安装主程序
						reboot(apkPath);
						break;
					case 263:

						// A non-empty errorMsg takes priority over the update details; the prompt
						// is built only when errorMsg is empty or missing.
						String errorMsg = data.getString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg)) {
							Toast.makeText(SettingConditionActivity.this, errorMsg,
									Toast.LENGTH_LONG).show();
						} else {

							apkPathServer = data.getString("apkUrl");
							lastestVersion = data.getString("lastestVersion");
							versionDesc = data.getString("versionDesc");

							// An empty description falls back to a default text; each @ in the
							// description becomes a line break in the prompt.
							if (versionDesc.equals("")) {
								versionDesc = "发现新版本，请更新！";
							}

							m_dialog = new AlertDialog.Builder(SettingConditionActivity.this)
									.setTitle("发现新版本").setMessage(
											versionDesc.replace("@", "\n")).setPositiveButton(
											"立即更新", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {

													// The prompt is closed first.
													// showDialog(PROGRESS_DIALOG) then calls
													// onCreateDialog the first time and onPrepareDialog
													// every time, and onPrepareDialog starts the
													// download.
													m_dialog.cancel();
													showDialog(PROGRESS_DIALOG);
												}

											}).setNegativeButton("稍后再说",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int whichButton) {
													dialog.cancel();
												}
											}).create();
							// Not cancelable, so the user has to pick one of the two buttons.
							m_dialog.setCancelable(false);
							m_dialog.show();
						}

						break;

				}
			}
		}
	}

	/**
	 * 清除指定目录下的所有文件
	 * 
	 * @param directory
	 */
	private void deleteFilesByDirectory(File directory) {
		// Nothing happens for a null, missing or non-directory path. Entries directly inside are
		// deleted one by one; subfolders are removed only if empty, and each delete result is
		// ignored.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Marks logoutFlag in the application context, logs out of ZifuwuBLL, stops BackRunService and
	 * then calls CompleteQuit.exit(). A failure while setting the flag is printed and does not
	 * stop the rest.
	 */
	private void logout() {
		// 标记退出
		try {
			DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
			dcAndroidContext.setParam("logoutFlag", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZifuwuBLL zifuwu = new ZifuwuBLL(this);
		zifuwu.logout();
		Intent startServiceStopIntent = new Intent(this, BackRunService.class);
		stopService(startServiceStopIntent);
		CompleteQuit.getInstance().exit();
	}

	public void showLogoutDialog() {
		LoginOutDialog dialogout = new LoginOutDialog(this);
		dialogout.show();
	}

	/**
	 * Exit confirmation with three buttons, two of which lead to the same logout().
	 */
	private class LoginOutDialog extends AlertDialog {
		Context context;

		private Button Imgbtn_tc;
		private Button Imgbtn_qh;
		private Button Imgbtn_qx;

		public LoginOutDialog(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.exit_dialog_from_settings);
			initView();
		}

		private void initView() {
			Imgbtn_tc = (Button) findViewById(R.id.btn_exit);
			Imgbtn_qh = (Button) findViewById(R.id.btn_exit_logout);
			Imgbtn_qx = (Button) findViewById(R.id.btn_exit_cancel);
			// The second button is hidden, leaving exit and cancel.
			Imgbtn_qh.setVisibility(View.GONE);
			setButtonClickListener();
		}

		private void setButtonClickListener() {
			Imgbtn_tc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					logout();
				}
			});
			Imgbtn_qh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					logout();
				}
			});
			Imgbtn_qx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 弹出登录框
	 */
	private void showLoginInfo() {
		// logintype 0 makes LoginDialog show the dialog right away.
		LoginDialog(this, 0);
	}

	/**
	 * 是否登入
	 * 
	 * @return
	 */
	private boolean isLogin() {
		// A session counts as logged in when userType has any non-null value in the application
		// context.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		Object ut = dcAndroidContext.getParam("userType");

		if (ut != null) {
			return true;
		}

		return false;
	}

	/**
	 * 从接口获取应用数据并写入数据库
	 */
	private void AddAppToSqlData() {
		// The JT token defaults to an empty string when absent, while access_token is passed on as
		// stored, possibly null.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		String userJTToken = "";
		Object JTToken = dcAndroidContext.getParam("token");
		if (JTToken != null) {
			userJTToken = JTToken.toString();
		}
		String access_token = (String) dcAndroidContext.getParam("access_token");

		// The old fixed date is written first. If addAppToSqlData throws, the stored time stays
		// old and the next GetAppList fetches again; on success it is replaced by the current
		// time.
		writeSquaresConfig("config.appdate", "2012-01-01 00:00:00");

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		df.setLenient(false);
		// The timestamp is taken before the fetch, so the five-hour window counts from the start
		// of this fetch.
		String stradddate = df.format(Calendar.getInstance().getTime());
		AppInfoBLL appbll = new AppInfoBLL(this);
		appbll.addAppToSqlData(access_token, userJTToken, stradddate);

		writeSquaresConfig("config.appdate", stradddate);
	}

	/**
	 * 获取应用程序列表
	 */
	private void GetAppList() {
		// 先判断上次读取时间，5小时内不重复获取
		boolean isget = true;

		// Null when no fetch was ever recorded, in which case isget stays true.
		String tqdate = readSquaresConfig("config.appdate");

		if (tqdate != null) {
			Date nowdate = new Date(System.currentTimeMillis());
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setLenient(false);
			try {
				Date adddate = df.parse(tqdate);
				// Adds five hours to the stored time; for example, a stored 10:00:00 means no
				// fetch before 15:00:00. A value that fails to parse leaves isget true, so a fetch
				// happens and rewrites it.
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

	}

	private void writeSquaresConfig(String name, String value) {
		// Mode 0 is Context.MODE_PRIVATE; commit writes the value synchronously on the calling
		// thread.
		SharedPreferences sharedata = getSharedPreferences("jxt_tq_info", 0);
		SharedPreferences.Editor sharedata_Editor = sharedata.edit();
		sharedata_Editor.putString(name, value);
		sharedata_Editor.commit();
	}

	private String readSquaresConfig(String configname) {
		SharedPreferences sharedata = getSharedPreferences("jxt_tq_info", 0);
		// Null when the key was never written.
		String data = sharedata.getString(configname, null);
		return data;
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	private void writeUserPicConfig(String name, String value) {
		// 用户图片
		SharedPreferences sharedata = getSharedPreferences("jxt.userpic", 0);
		SharedPreferences.Editor sharedata_Editor = sharedata.edit();
		sharedata_Editor.putString(name, value);
		sharedata_Editor.commit();
	}

	private void loadImageAsyn(final String url) {
		asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap) {
				// On success the bitmap is saved under a fixed file name and the saved path is
				// stored as userpicurl. A null bitmap records nothing, so userpicurl keeps the
				// empty value SetUserPic wrote.
				if (bitmap != null) {
					CacheHelper hepler = new CacheHelper();

					String imageurl = hepler.saveBmpToSd(bitmap, "yxt_tx.jpg");
					writeUserPicConfig("userpicurl", imageurl);
				}
			}
		});
	}

	public String readUserPicConfig(String configname) {
		// 用户图片
		SharedPreferences sharedata = getSharedPreferences("jxt.userpic", 0);
		String data = sharedata.getString(configname, null);
		return data;
	}

	/**
	 * Token endpoint for the password-grant login; doLogin passes it through
	 * HttpRequestHelper.toServer before posting.
	 */
	private String ACTION_URL = "http://api.portal.example:7009/app_mobile/oauth/token";

	/**
	 * 设置用户头像
	 * 
	 * @param userName
	 */
	private void SetUserPic(String userName) {
		// Keeps the cached avatar in step with headPic from the application context. With a
		// non-empty headPic, a download starts when no usable local copy exists, the stored remote
		// address differs, or another user owns the cached picture. Without one, every avatar
		// setting is reset.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		Object userheadPic = dcAndroidContext.getParam("headPic");

		if (userheadPic != null && (!userheadPic.toString().equals(""))) {

			String userhttppicurl = readUserPicConfig("userhttppicurl");
			// ishave becomes true only when userpictrue is set and not 0, userpicurl is non-empty
			// and CacheHelper finds that image. Otherwise userhttppicurl is blanked so the
			// comparison below forces a download.
			Boolean ishave = false;
			String userpictrue = readUserPicConfig("userpictrue");
			if (userpictrue != null && !userpictrue.toString().equals("0")) {
				String userpicurl = readUserPicConfig("userpicurl");
				if (userpicurl != null && !userpicurl.toString().equals("")) {
					CacheHelper hepler = new CacheHelper();
					ishave = hepler.GetBoolImage(userpicurl);
				}
			}
			if (!ishave) {
				userhttppicurl = "";
			}

			String picownername = readUserPicConfig("picownername");

			// Any one of three conditions triggers a new download: no stored address, a different
			// address, or a different owner.
			if (userhttppicurl == null || (!userhttppicurl.equals(userheadPic))
					|| (!userName.equals(picownername))) {

				// userpicurl is cleared until the asynchronous download saves the new file and
				// writes its path.
				writeUserPicConfig("userpictrue", "1");
				writeUserPicConfig("userhttppicurl", userheadPic.toString().replace('\\', '/'));
				writeUserPicConfig("userpicurl", "");
				writeUserPicConfig("picownername", userName);
				writeUserPicConfig("selectitem", "0");
				loadImageAsyn(userheadPic.toString().replace('\\', '/'));
			}

		} else {
			writeUserPicConfig("userpictrue", "0");
			writeUserPicConfig("userhttppicurl", "");
			writeUserPicConfig("userpicurl", "");
			writeUserPicConfig("selectitem", "0");

		}
	}

	private Dialog dlg;

	private Animation shake;

	private Button btnLogin;

	private TextView btnClose, btnForget;

	private EditText txtPassport;

	private EditText txtPassword;

	private RelativeLayout relativeLayoutLoading;

	private RelativeLayout relativeLayoutLogin;

	private RelativeLayout login_rl;

	/**
	 * Decides whether writeRemember stores the typed credentials; true by default, set true again
	 * by readRemember and false by the synchronous login path.
	 */
	private boolean remember_pw = true;

	/**
	 * Created on the main thread along with the activity, so worker results are handled on the UI
	 * thread. arg1 is 1 on success and 0 otherwise, and obj carries the user name.
	 */
	private Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			// Failure brings the form back, hides the loading view and shakes the form.
			if (msg.arg1 == 0) {
				Toast.makeText(SettingConditionActivity.this, R.string.login_failded_pws,
						Toast.LENGTH_SHORT).show();
				relativeLayoutLogin.setVisibility(View.VISIBLE);
				relativeLayoutLoading.setVisibility(View.GONE);
				login_rl.startAnimation(shake);
			} else {

				DcAndroidContext dcAndroidContext = (DcAndroidContext) SettingConditionActivity.this
						.getApplication();
				// 自服务登录
				ZifuwuBLL zifuwu = new ZifuwuBLL(SettingConditionActivity.this);
				// doLogin leaves zifuwulogin at 0, and it rises to 1 only if this second login
				// succeeds. The calls that follow run after doLogin has stored access_token, which
				// AddAppToSqlData reads.
				if (zifuwu.login()) {
					dcAndroidContext.setParam("zifuwulogin", "1");
				}
				// 获取应用数据
				GetAppList();

				// 读取用户头像
				SetUserPic(msg.obj.toString());

				// 记住密码登录
				writeRemember();

				relativeLayoutLogin.setVisibility(View.GONE);
				relativeLayoutLoading.setVisibility(View.VISIBLE);

				// The dialog is cancelled before a success toast and the hand-over to ZhxyManager.
				dlg.cancel();
				Toast.makeText(SettingConditionActivity.this, R.string.login_success,
						Toast.LENGTH_SHORT).show();

				// 进入智慧校园
				ZhxyManager zhxyManager = new ZhxyManager(SettingConditionActivity.this);
				zhxyManager.gotoZhxy();
			}
		}
	};

	/**
	 * 登录框
	 * 
	 * @param context
	 * @param logintype
	 */
	private void LoginDialog(Context context, int logintype) {
		// Builds a new dialog on each call and replaces the shared view fields, so handlerLogin
		// always updates the latest one. With logintype 0 it is shown before its content is set;
		// with any other value it stays hidden until UserLogin's synchronous path shows it.
		dlg = new Dialog(context);
		if (logintype == 0) {
			dlg.show();
		}
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0)); // 为了覆盖系统自带边框
		window.setContentView(R.layout.dialog_login);

		shake = AnimationUtils.loadAnimation(context, R.anim.shake);

		btnLogin = (Button) window.findViewById(R.id.btnLogin);
		btnClose = (TextView) window.findViewById(R.id.btnClose);
		btnForget = (TextView) window.findViewById(R.id.btnForget);

		txtPassport = (EditText) window.findViewById(R.id.txtPassport);
		txtPassword = (EditText) window.findViewById(R.id.txtPassword);

		relativeLayoutLoading = (RelativeLayout) window.findViewById(R.id.relativeLayoutLoading);
		relativeLayoutLogin = (RelativeLayout) window.findViewById(R.id.relativeLayoutLogin);

		login_rl = (RelativeLayout) window.findViewById(R.id.login_rl);

		// Prefills the fields from jxt.properties, so it must run after the text fields are found.
		readRemember();

		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String passport = txtPassport.getText().toString();
					String password = txtPassword.getText().toString();
					// An empty user name or password is rejected here without any request.
					if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(password)) {
						Toast.makeText(context, R.string.need_username_password,
								Toast.LENGTH_SHORT).show();
						login_rl.startAnimation(shake);// 动画
					} else {
						relativeLayoutLogin.setVisibility(View.GONE);
						relativeLayoutLoading.setVisibility(View.VISIBLE);
						// The password is encoded by LoginHelper here, and that encoded value is
						// what doLogin sends and stores.
						UserLogin(passport, LoginHelper.encodePassWord(password),
								SettingConditionActivity.this, false);
					}
				} catch (Exception e) {
					Toast.makeText(context, R.string.conn_failded, Toast.LENGTH_SHORT).show();
					login_rl.startAnimation(shake);
				}
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		btnForget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ClientFindPwd.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	/**
	 * 用户登录
	 * 
	 * @param userName
	 * @param passWord
	 * @param context
	 * @param sync
	 */
	private void UserLogin(final String userName, final String passWord, final Activity context,
			boolean sync) {
		// The result message starts as failure with the user name in obj. An exception in doLogin
		// leaves it as failure, and exactly one message is sent per run.
		Thread thread = new Thread() {
			public void run() {
				Message message = handlerLogin.obtainMessage();
				message.arg1 = 0;
				message.obj = userName;
				try {
					if (doLogin(context, userName, passWord)) {
						message.arg1 = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerLogin.sendMessage(message);
			}
		};
		// With sync false, the worker runs doLogin once. With sync true, doLogin runs on the
		// calling thread first and, on success, the worker is started and logs in again before
		// posting the result. The sync path calls dlg.show, so LoginDialog must have run before
		// it.
		if (!sync) {
			thread.start();
		} else {
			try {
				if (!doLogin(context, userName, passWord)) {
					Toast.makeText(context, R.string.login_failded_pws, Toast.LENGTH_SHORT).show();
					dlg.show();
					relativeLayoutLogin.setVisibility(View.VISIBLE);
					relativeLayoutLoading.setVisibility(View.GONE);
				} else {
					dlg.show();
					relativeLayoutLogin.setVisibility(View.GONE);
					relativeLayoutLoading.setVisibility(View.VISIBLE);
					// With remember_pw false, the later writeRemember call stores blank
					// credentials with both remember flags false.
					remember_pw = false; // 上次已记住不重写密码
					thread.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 * @param passWord
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private boolean doLogin(Context context, String userName, String passWord)
			throws ClientProtocolException, IOException {
		// 清空cookie信息
		LoginHelper.cleanCookies(context);
		// 创建一个客户端
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Connection and read timeouts are both 6000 ms.
		httpclient.getParams().setParameter("http.connection.timeout", 6000);
		httpclient.getParams().setParameter("http.socket.timeout", 6000);
		try {
			// Copying cookies into the client is best effort; a failure does not stop the login.
			LoginHelper.writeHttpClientCookie(httpclient);
		} catch (Exception e) {
			// 写入cookie失败时忽略
		}
		DcAndroidContext dcAndroidContext = (DcAndroidContext) context.getApplicationContext();
		HttpPost httpost = new HttpPost(HttpRequestHelper.toServer(ACTION_URL));
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Form-encoded password grant carrying the client credentials, the user name and the
		// encoded password, sent as UTF-8.
		nvps.add(new BasicNameValuePair("grant_type", "password"));
		nvps.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		nvps.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
		nvps.add(new BasicNameValuePair("username", userName));
		nvps.add(new BasicNameValuePair("password", passWord));

		httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

		HttpResponse response;
		try {
			// 取得http响应
			response = httpclient.execute(httpost);
		} catch (Exception e) {
			// A failure while executing the request counts as a failed login instead of
			// propagating.
			return false;
		}

		// 取得响应内容
		HttpEntity entity = response.getEntity();
		StatusLine statusLine = response.getStatusLine();
		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			return false;
		}
		String result = "";
		String accesstoken = "";
		if (entity != null) {
			InputStream is = entity.getContent();
			StringBuilder sb = new StringBuilder();
			int ch = -1;
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			result = sb.toString();
			entity.consumeContent();

			JSONObject object;
			try {
				object = new JSONObject(result);
				// A body that is not JSON, or that lacks access_token, fails the login.
				if (!object.isNull("access_token")) {
					accesstoken = object.getString("access_token");

					dcAndroidContext.setParam("access_token", accesstoken);

					// 获取access_token有效期
					long currenttime = System.currentTimeMillis();
					// The value stored as expires_in starts as the current time in milliseconds
					// and is replaced by the server's expires_in when present. A non-numeric value
					// throws NumberFormatException, which the callers treat as a failed login.
					if (!object.isNull("expires_in")) {
						currenttime = Long.parseLong(object.getString("expires_in"));
					}

					dcAndroidContext.setParam("logintime", DcDateUtils.now());
					dcAndroidContext.setParam("expires_in", currenttime);
				} else {
					return false;
				}
			} catch (JSONException e) {
				return false;
			}

		}
		httpclient.getConnectionManager().shutdown();

		// Uses the token just obtained. If both tries fail, the login fails although access_token
		// is already stored in the application context.
		if (!LoginHelper.getUserType(context, userName, accesstoken)) {
			// 失败时重试一次
			if (!LoginHelper.getUserType(context, userName, accesstoken))
				return false;
		}

		// 取得JT令牌
		LoginHelper.getUserJTToken(context, userName, passWord);

		// userPwd holds the encoded password, not the typed one.
		dcAndroidContext.setParam("userName", userName);
		dcAndroidContext.setParam("userPwd", passWord);
		dcAndroidContext.setParam("selMain", "1");
		dcAndroidContext.setParam("user_bindinfo", "1");

		// SearchFile runs on its own thread and is not waited for.
		new Thread() {
			public void run() {
				LoginHelper.SearchFile();
			}
		}.start();

		// Reset to 0 on every login; handlerLogin sets it to 1 after a successful ZifuwuBLL login.
		dcAndroidContext.setParam("zifuwulogin", "0");

		return true;
	}

	/**
	 * Overwrites the private file jxt.properties. When remember_pw is false or no login dialog was
	 * ever built, both flags are false and both values blank; otherwise the user name and password
	 * are stored exactly as typed. Any error is only logged.
	 */
	private void writeRemember() {
		Properties pp = new Properties();

		if (remember_pw == false || txtPassport == null) { // 设置remember
			pp.setProperty("remember.username", "false");
			pp.setProperty("userName", "");
			pp.setProperty("remember.password", "false");
			pp.setProperty("userPwd", "");
		} else { // 记录账号密码
			pp.setProperty("remember.username", "true");
			pp.setProperty("userName", txtPassport.getText().toString());
			pp.setProperty("remember.password", "true"); // 记录密码
			pp.setProperty("userPwd", txtPassword.getText().toString());
		}

		try {
			FileOutputStream out;
			out = openFileOutput("jxt.properties", MODE_PRIVATE);
			pp.store(out, "");

		} catch (Exception e) {
			Log.d("记录remember信息出错", e.toString());
		}
	}

	/**
	 * A missing or unreadable file leaves the properties empty, so nothing is filled in. Only
	 * remember.password decides the prefill: when it is true, both fields are filled, null values
	 * become empty strings, and remember_pw is set true.
	 */
	private void readRemember() {
		Properties pp = new Properties();

		try {
			InputStream is = openFileInput("jxt.properties");
			pp.load(is);

		} catch (IOException e) {
			// 文件不存在或读取失败时不填充
		}

		pp.getProperty("remember.username");
		String isRememberPW = pp.getProperty("remember.password");

		if ("true".equals(isRememberPW)) {
			String username = pp.getProperty("userName");
			txtPassport.setText(username == null ? "" : username);

			remember_pw = true;

			String password = pp.getProperty("userPwd");
			txtPassword.setText(password == null ? "" : password);
		}
	}
}
