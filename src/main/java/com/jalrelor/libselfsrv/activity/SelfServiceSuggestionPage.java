/*
 * Builds the in-menu feedback screen: a text box, a grid of attached images that ends in an "add"
 * cell, and a send button that is enabled only while the text box is non-empty. Camera shots are
 * kept in mCacheImgs and picker results in mImgs, with mImgIds parallel to mImgs; the grid, the
 * detail viewer and send all treat them as one list with camera shots first. Results from the
 * picker, detail and camera activities arrive either through onThisAcivityResult or through the
 * broadcast receiver registered in the constructor and unregistered in finish. Sending joins the
 * paths with "|" and runs SendFdTbIMgLogic, which reports progress through mHandler; on success
 * the lists and text are cleared and a thank-you popup opens.
 */
package com.jalrelor.libselfsrv.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalrelor.libselfsrv.entity.ShareMessage;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.FeedBackLogic;
import com.jalrelor.libselfsrv.logic.SendFdTbIMgLogic;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.SharedFileProvider;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.MyProgressDialog;
import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.jalrelor.libselfsrv.widget.SquareImageView;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户意见页面
 * 
 */
public class SelfServiceSuggestionPage extends SelfServiceSlidingMenuPage
		implements View.OnClickListener, PlatformActionListener {
	/**
	 * Public so send can read the text of whichever suggestion page is current.
	 */
	public EditText mEt;
	/**
	 * Camera photo paths; after the first capture this is the same list object as photos, so
	 * clearing it also empties photos.
	 */
	public ArrayList<String> mCacheImgs;
	/**
	 * Picker paths, replaced as a whole on each picker result; positions 0..n-1 here sit after all
	 * camera shots in the combined list.
	 */
	public ArrayList<String> mImgs;
	private Button mBtnConfim;
	private GridView mListView;
	MyAdapter mAdapter;
	/**
	 * Shown while an upload runs, fed progress by mHandler and dismissed in the send callback;
	 * finish cancels it and sets it to null.
	 */
	private MyProgressDialog mpd = null;
	private static final int REQ_CODE_ADD_IMG = 10001;
	public static final int REQ_CODE_VIEW_IMG_DETAIL = 10002;
	private String mTime;
	private FeedBackLogic mFeedBackLogic;
	private SelfServiceMainMenuActivity mainMenuActivity;
	private PopupWindow pp;
	/**
	 * Static, so the latest constructed page overwrites it; MyAdapter reads its context for the
	 * placeholder drawable and for new grid cells.
	 */
	private static SlidingMenu menu;
	private PopupWindow thankPop;
	private Button dialogButton;
	private BroadcastReceiver pageReceiver = null;
	private IntentFilter pageFilter = null;
	private LinearLayout llBack;
	private RelativeLayout rlTitle;

	/**
	 * Setup order matters: popUpWindow and initDialog must run before any click can reach showWin
	 * or hidenDialog, and updateCommitText runs last so the button starts disabled for the empty
	 * text box.
	 */
	public SelfServiceSuggestionPage(SlidingMenu menu) {
		super(menu);
		SelfServiceSuggestionPage.menu = menu;
		// Taken from the static SelfServiceMainMenuActivity.activity, which must already be set,
		// because the progress dialog, receiver registration and every startActivityForResult go
		// through it.
		mainMenuActivity = SelfServiceMainMenuActivity.activity;

		View pageView = getPage();
		// 初始化顶部 标题栏
		rlTitle = (RelativeLayout) pageView.findViewById(MResource.getIdByName(this
				.getContext(), "id", "top_bar"));
		((TextView) rlTitle.findViewById(MResource.getIdByName(this.getContext(),
				"id", "name"))).setText("用户意见");
		llBack = (LinearLayout) rlTitle.findViewById(MResource.getIdByName(this
				.getContext(), "id", "back"));
		llBack.setOnClickListener(this);

		RelativeLayout rlTxt = (RelativeLayout) pageView.findViewById(MResource
				.getIdByName(getContext(), "id", "rl_txt"));
		// 监听整个输入文本框区域的点击事件
		rlTxt.setOnClickListener(this);
		mEt = (EditText) rlTxt.findViewById(MResource.getIdByName(
				this.getContext(), "id", "et_content"));
		mEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateCommitText();
			}
		});

		popUpWindow();

		mpd = new MyProgressDialog(mainMenuActivity);
		mpd.setCanceledOnTouchOutside(false);
		// Registers once per page instance; finish unregisters it and resets the field.
		if (pageReceiver == null) {
			pageReceiver = new PageBroadcastReceiver();
			try {
				// On API 33 and later, RECEIVER_NOT_EXPORTED keeps other apps from delivering to
				// this receiver.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					mainMenuActivity.registerReceiver(pageReceiver,
							getPageFilter(), Context.RECEIVER_NOT_EXPORTED);
				} else {
					mainMenuActivity.registerReceiver(pageReceiver, getPageFilter());
				}
			} catch (Exception e) {
				// A registration failure is only logged, so picker and camera results can then
				// still come in through onThisAcivityResult.
				e.printStackTrace();
			}
		}

		// 初始化发送图片区域
		RelativeLayout rlChPic = (RelativeLayout) pageView
				.findViewById(MResource.getIdByName(this.getContext(), "id",
						"rl_ch_pic"));
		mBtnConfim = (Button) rlChPic.findViewById(MResource.getIdByName(this
				.getContext(), "id", "btn_confim"));
		mBtnConfim.setOnClickListener(this);

		mListView = (GridView) rlChPic.findViewById(MResource.getIdByName(this
				.getContext(), "id", "result_list"));
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		// Returning false leaves the touch unconsumed, so the grid still scrolls and fires item
		// clicks after the keyboard is hidden.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((SelfServiceMainMenuActivity) SelfServiceMainMenuActivity.activity)
						.hideKeyboard();
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is always the add cell because getCount adds one. For example,
				// with 2 camera shots and 1 picked image the count is 4: position 3 opens the
				// popup, and positions 0 to 2 open the detail viewer at that index of the combined
				// list.
				if (position == mAdapter.getCount() - 1) {
					showWin();
				} else {
					showImgDetail(position);
				}
			}
		});
		initDialog();
		updateCommitText();
	}

	/**
	 * 设置按钮是否可用
	 * 
	 */
	public void updateCommitText() {
		// Only the text decides the button state; attached images alone do not enable it.
		String text = mEt.getText().toString();
		if (TextUtils.isEmpty(text)) {
			mBtnConfim.setEnabled(false);
		} else {
			mBtnConfim.setEnabled(true);
		}
	}

	@Override
	protected View initPage() {
		return LayoutInflater.from(getContext()).inflate(
				MResource.getIdByName(getContext(), "layout",
						"selfservicesdk_page_suggestion"), null);
	}

	/**
	 * 头部返回按钮点击事件
	 */
	public void back(View v) {
		// The back button toggles the sliding menu, then hides the soft keyboard.
		if (this.isMenuShown()) {
			this.hideMenu();
		} else {
			this.showMenu();
		}
		((SelfServiceMainMenuActivity) SelfServiceMainMenuActivity.activity)
				.hideKeyboard();

	}

	/**
	 * View ids are resolved by resource name on every click. The back and send checks, the popup
	 * checks and the dialog-button check are separate if-chains, so each click is matched against
	 * all three.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		int idBack = MResource.getIdByName(this.getContext(), "id", "back");
		int idBtnconfim = MResource.getIdByName(this.getContext(), "id",
				"btn_confim");
		int idpop_tx1 = MResource.getIdByName(this.getContext(), "id", "pop_tx1");
		int idpop_tx2 = MResource.getIdByName(this.getContext(), "id", "pop_tx2");
		int idpop_tx3 = MResource.getIdByName(this.getContext(), "id", "pop_tx3");
		if (id == idBack) { // 头部左侧返回按钮
			this.back(v);
		} else if (id == idBtnconfim) { // 发送按钮
			send();
		}

		// The options sit inside the open popup, so showWin dismisses it here. The first option
		// then opens the camera, the second opens the picker, and the third only closes the popup.
		if (id == idpop_tx1) {
			showWin();
			openCamera();
		} else if (id == idpop_tx2) {
			showWin();
			addImg();
		} else if (id == idpop_tx3) {
			showWin();
		}
		if (v == dialogButton) {
			hidenDialog();
		}
	}

	/**
	 * Share callbacks may arrive off the main thread, so the outcome is posted through UIHandler.
	 * arg1 is 1 for complete, 2 for error and 3 for cancel, arg2 carries the action, and
	 * handleMessage decodes them on the UI side.
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Builds a toast from the platform name and the action text; an arg1 outside 1 to 3 leaves
	 * only the action text. Returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = SelfServiceMainMenuActivity.actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: {
			// 失败
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: {
			// 取消
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}

		Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Starts the upload and then shows the progress dialog. The callback treats id 1 with non-null
	 * data as success and only logs any other result.
	 */
	private void sendMsg(ShareMessage sm) {
		AbsCallback c = new AbsCallback() {
			@Override
			protected void onResult(int id, Object data) {
				Log.d("!!!!!!!!!!!",
						"--------------- sendMsg onResult: data = "
								+ (String) data + " -----------");
				if (mpd != null && mpd.isShowing()) {
					mpd.dismiss();
				}

				if (1 == id && data != null) {
					// On success, this instance's lists are cleared, but the adapter and text box
					// of the current page are refreshed; when the current page is not a suggestion
					// page, nothing is cleared.
					SelfServiceSlidingMenuPage page = mainMenuActivity
							.getAdapter().getCurPage();
					if (page instanceof SelfServiceSuggestionPage) {
						SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
						if (mCacheImgs != null) {
							Log.i("!!!!!", "---- mCacheImgs=" + mCacheImgs
									+ " mCacheImgs.size= " + mCacheImgs.size()
									+ "----");
							mCacheImgs.clear();
						}
						if (mImgs != null) {
							Log.i("!!!!!", "---- mImgs=" + mImgs
									+ " mImgs.size= " + mImgs.size() + "----");
							mImgs.clear();
						}
						if (mImgIds != null) {
							Log.i("!!!!!", "---- mImgIds=" + mImgIds
									+ " mImgIds.size= " + mImgIds.size() + "----");
							mImgIds.clear();
						}
						// 刷新适配器
						sugPage.mAdapter.notifyDataSetChanged();
						// 清空内容
						sugPage.mEt.setText("");
						showResultDialog();
					}
					
				} else {
					Log.i("!!!!!","----- feedback failed! -------");
				}
			}
		};
		String time = CommonUtils.getTimeForHTTP();
		// The time is fetched at send time. SendFdTbIMgLogic receives mHandler for progress and
		// the callback c for the result.
		new SendFdTbIMgLogic(mHandler, LibSelfSrvSDKUtils.userID, time,
				sm.getContent(), sm.getImgs(), c,
				1,
				-1).execute();
		if (mpd != null) {
			mpd.show();
		}

	}

	/**
	 * Progress messages use what 0 with the done count in arg1 and the total in arg2, and setMsg
	 * takes them as total first, then count. Other what values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int count = msg.arg1;
				int total = msg.arg2;
				if (mpd != null && mpd.isShowing()) {
					mpd.setMsg(total, count);
				}
				break;
			}
		}
	};

	/**
	 * 
	 * 拍照窗口
	 */
	public void popUpWindow() {
		// Built once from the constructor as a full-screen, focusable popup, with this page as the
		// click listener of its three options.
		View menu = View.inflate(getContext(), MResource.getIdByName(this
				.getContext(), "layout", "selfservicesdk_popup_menu"), null);
		View pop_tx1 = (View) menu.findViewById(MResource.getIdByName(this
				.getContext(), "id", "pop_tx1"));
		pop_tx1.setOnClickListener(this);

		View pop_tx2 = (View) menu.findViewById(MResource.getIdByName(this
				.getContext(), "id", "pop_tx2"));
		pop_tx2.setOnClickListener(this);

		View pop_tx3 = (View) menu.findViewById(MResource.getIdByName(this
				.getContext(), "id", "pop_tx3"));
		pop_tx3.setOnClickListener(this);

		pp = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pp.setAnimationStyle(MResource.getIdByName(this.getContext(), "style",
				"selfserivcesdk_AnimationFade"));
		pp.setFocusable(true);
		pp.setBackgroundDrawable(this.getResources().getDrawable(
				MResource.getIdByName(this.getContext(), "drawable",
						"selfserivcesdk_trans")));
	}

	/**
	 * Toggles the popup. btn_confim is only the anchor view, and Gravity.BOTTOM places the popup
	 * relative to the window.
	 */
	public void showWin() {
		if (pp != null) {
			if (!pp.isShowing()) {
				pp.showAtLocation(
						this.findViewById(MResource.getIdByName(this
								.getContext(), "id", "btn_confim")),
						Gravity.BOTTOM, 0, 0);
			} else {
				pp.dismiss();
			}
		}
	}

	/**
	 * Name of the latest camera shot; case 20001 checks it to confirm the file was written.
	 */
	private String mCurPhotoFileName;
	/**
	 * Picker ids kept in the same order as mImgs; the detail-removal code deletes from both at the
	 * same index.
	 */
	private ArrayList<String> mImgIds;

	/**
	 * Starts the picker with request code REQ_CODE_ADD_IMG. Extra "m" is 40 minus the camera-shot
	 * count (3 shots give 37), and "d" passes the current mImgIds.
	 */
	private void addImg() {
		// create a Intent
		Intent i = new Intent(this.getContext(),
				SelfServiceShowPhotoActivity.class);
		i.putExtra("b", true);
		i.putExtra("r", "完成");
		i.putExtra("m", 40
				- (mCacheImgs == null ? 0 : mCacheImgs.size()));
		i.putExtra("d", mImgIds);
		mainMenuActivity.startActivityForResult(i, REQ_CODE_ADD_IMG);
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {

		// Makes sure the per-user feedback directory exists, then asks the camera to write to a
		// millisecond-stamped file there. The output URI comes from SharedFileProvider, and read
		// and write grants let the camera app use it. Request code 20001 ties the result to the
		// camera case below.
		String dirPath = FileUtils.FEEDBACK_SAVE_PATH + File.separator
				+ LibSelfSrvSDKUtils.userID;
		if (!FileUtils.isDirExist(dirPath)) {
			FileUtils.createSDDirs(dirPath);
		}

		Intent intentFromCapture = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		mCurPhotoFileName = System.currentTimeMillis() + ".jpeg";

		intentFromCapture
				.putExtra(
						android.provider.MediaStore.EXTRA_OUTPUT,
						SharedFileProvider.uriFor(getContext(), new File(FileUtils.SDCardRoot
								+ FileUtils.FEEDBACK_SAVE_PATH + File.separator
								+ LibSelfSrvSDKUtils.userID + File.separator
								+ mCurPhotoFileName)));
		intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mainMenuActivity.startActivityForResult(intentFromCapture,
				20001);

	}

	/**
	 * Collects every camera path across captures and becomes mCacheImgs on the first successful
	 * capture.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/**
	 * 处理底层传递的{@link Activity#onActivityResult(int, int, Intent)}
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onThisAcivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; each case acts on data or on whether the file exists. Fields
		// are updated on this instance, while refreshes go to the page that is current in the menu
		// adapter.
		SelfServiceSlidingMenuPage page = mainMenuActivity.getAdapter()
				.getCurPage();
		switch (requestCode) {
		case REQ_CODE_ADD_IMG:
			if (data != null) {
				// The picker returns replacement lists, paths under "z" and ids under "d", rather
				// than additions.
				mImgs = data.getStringArrayListExtra("z");
				mImgIds = data.getStringArrayListExtra("d");
				if (page instanceof SelfServiceSuggestionPage) {
					SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
					sugPage.mAdapter.notifyDataSetChanged();
					sugPage.updateCommitText();
				}
			}
			break;
		case REQ_CODE_VIEW_IMG_DETAIL:
			if (data != null) {
				// "r" holds indices into the combined list. Both loops run from high to low so a
				// removal never shifts an index still to be checked, and bs is captured before any
				// removal so picker indices keep their original offset. Example: bs=2, 3 picked,
				// r={1,3}. Camera index 1 is removed, then i=3 removes mImgs[1] and mImgIds[1].
				ArrayList<Integer> ss = data.getIntegerArrayListExtra("r");
				if (ss != null) {
					int bs = 0;
					if (mCacheImgs != null) {
						bs = mCacheImgs.size();
						for (int i = bs - 1; i >= 0; i--) {
							if (ss.contains(i)) {
								mCacheImgs.remove(i);
							}
						}
					}
					if (mImgs != null) {
						for (int i = mImgs.size() + bs - 1; i >= bs; i--) {
							if (ss.contains(i)) {
								mImgs.remove(i - bs);
								mImgIds.remove(i - bs);
							}
						}
					}
					if (page instanceof SelfServiceSuggestionPage) {
						SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
						sugPage.mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 20001:
			// The path is added only when the file is actually on disk.
			if (mCurPhotoFileName != null
					&& FileUtils.isFileExist(mCurPhotoFileName,
							FileUtils.FEEDBACK_SAVE_PATH + File.separator
									+ LibSelfSrvSDKUtils.userID)) {
				photos.add(FileUtils.SDCardRoot
						+ FileUtils.FEEDBACK_SAVE_PATH + File.separator
						+ LibSelfSrvSDKUtils.userID
						+ File.separator + mCurPhotoFileName);
				mCacheImgs = photos;
				if (page instanceof SelfServiceSuggestionPage) {
					SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
					sugPage.mAdapter.notifyDataSetChanged();
					sugPage.updateCommitText();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 展示 图片详情
	 * 
	 * @param p
	 */
	public void showImgDetail(int p) {

		// 创建Intent，启动大图浏览页面
		Intent i = new Intent();
		// Sends the combined list, camera shots first, so index p matches the grid position that
		// was tapped.
		i.setClass(this.getContext(), SelfServiceSelectedImgsDetailActivity.class);
		i.putExtra("f", "意见反馈");
		i.putExtra("i", p);
		ArrayList<String> imgs = new ArrayList<String>();
		if (mCacheImgs != null) {
			imgs.addAll(mCacheImgs);
		}
		if (mImgs != null) {
			imgs.addAll(mImgs);
		}
		i.putExtra("q", imgs);
		SelfServiceMainMenuActivity.activity.startActivityForResult(i,
				REQ_CODE_VIEW_IMG_DETAIL);
	}

	/**
	 * 点击发送按钮后处理操作
	 * 
	 */
	public void send() {
		// mTime is stored here for feedBack. The text is read from the current page, and the
		// images come from this instance's lists.
		mTime = CommonUtils.getTimeForHTTP();
		SelfServiceMainMenuActivity.activity.hideKeyboard();
		String text = null;
		SelfServiceSlidingMenuPage page = mainMenuActivity.getAdapter()
				.getCurPage();
		if (page instanceof SelfServiceSuggestionPage) {
			SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
			text = sugPage.mEt.getText().toString();
		}

		ArrayList<String> imgs = new ArrayList<String>();
		if (mCacheImgs != null) {
			imgs.addAll(mCacheImgs);
		}
		if (mImgs != null) {
			imgs.addAll(mImgs);
		}

		// Either text or at least one image is enough. Paths are joined with "|", so two images
		// give "a.jpg|b.jpg", and with no images imgPath stays null.
		if (!TextUtils.isEmpty(text) || imgs.size() != 0) {
			ShareMessage sm = new ShareMessage();
			sm.setContent(text);
			sm.setUid(LibSelfSrvSDKUtils.userID);
			String imgPath = null;
			if (imgs != null) {
				for (String p : imgs) {
					if (imgPath == null) {
						imgPath = p;
					} else {
						imgPath += "|" + p;
					}
				}
			}
			sm.setImgpath(imgPath);
			sendMsg(sm);
		}
	}

	/*
	 * 发送文字到服务端
	 */
	public void feedBack(String msg) {
		// Creates the logic on first use. If a request is still running, it cancels it and
		// replaces the object, so only the latest query is live; this callback ignores the result.
		String userAcct = LibSelfSrvSDKUtils.userID;
		String appId = LibSelfSrvSDKUtils.applicationID;
		String deviceNum = LibSelfSrvSDKUtils.deviceID;
		String time = mTime;
		String content = msg;
		String linkman = "8";
		String linkNum = "18099999999";
		if (mFeedBackLogic == null) {
			mFeedBackLogic = new FeedBackLogic();
		}
		if (mFeedBackLogic.isRequesting()) {
			mFeedBackLogic.cancel();
			mFeedBackLogic = new FeedBackLogic();
		}
		mFeedBackLogic.query(userAcct, appId, deviceNum, time, content,
				linkman, linkNum, new AbsCallback() {

					@Override
					protected void onResult(int id, Object data) {
					}
				}, 1,
				-1);
	}

	/**
	 * Cell count is camera shots plus picked images plus one trailing add cell.
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Images are cached in memory but not on disc, are oriented from EXIF, decoded as RGB_565
		 * and scaled exactly, and show the default feedback drawable while loading.
		 */
		private DisplayImageOptions mImageOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(
						MResource.getIdByName(menu.getContext(), "drawable",
								"selfserivcesdk_default_fd_image")).build();

		@Override
		public int getCount() {
			return (mCacheImgs == null ? 0 : mCacheImgs.size())
					+ (mImgs == null ? 0 : mImgs.size()) + 1;
		}

		@Override
		public Object getItem(int position) {
			// Positions below bs map to camera shots, positions below bs plus the picked count map
			// to mImgs[position-bs], and anything else is null. With bs=2 and 3 picked, position 4
			// gives mImgs[2] and position 5 (the add cell) gives null.
			int bs = (mCacheImgs == null ? 0 : mCacheImgs.size());
			return mCacheImgs != null && bs > position ? mCacheImgs
					.get(position) : (mImgs != null && mImgs.size() + bs > position ? mImgs
					.get(position - bs) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img;
			if (convertView == null) {
				img = new SquareImageView(menu.getContext());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				img = (ImageView) convertView;
			}
			// Recycled cells may still have a load pending, so it is cancelled before the add icon
			// is set; otherwise a late image could replace the icon.
			if (position == getCount() - 1) {
				if (img != null) {
					ImageLoader.getInstance().cancelDisplayTask(img);
					img.setImageResource(MResource.getIdByName(
							SelfServiceSuggestionPage.this.getContext(), 
							"drawable", "selfserivcesdk_add_img"));
				}
			} else {
				Object data = getItem(position);
				if (img != null) {
					if (data instanceof Bitmap) {
						img.setImageBitmap((Bitmap) data);
					} else {
						ImageLoader.getInstance().displayImage(
								"file://" + getItem(position), img,
								mImageOption);
					}
				}
			}
			return img;
		}
	}

	/**
	 * Created lazily with the single action the receiver listens for.
	 */
	public IntentFilter getPageFilter() {
		if (pageFilter == null) {
			pageFilter = new IntentFilter();
			pageFilter.addAction("com.jalrelor.libselfsrv.showphoto.action");
		}
		return pageFilter;
	}

	/**
	 * Acts only when SUCC is true and page is SelfServiceShowPhotoActivity. A missing requestCode
	 * reads as 0, which matches no case. The cases update the same fields, in the same way, as
	 * onThisAcivityResult.
	 */
	class PageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean succ = intent.getBooleanExtra(
						"SUCC", false);
				String pageName = intent
						.getStringExtra("page");
				int requestCode = intent.getIntExtra(
						"requestCode", 0);
				if (succ
						&& !"SelfServiceSuggestionPage"
								.equals(pageName)) {
					if ("SelfServiceShowPhotoActivity"
							.equals(pageName)) {
						SelfServiceSlidingMenuPage page = mainMenuActivity
								.getAdapter().getCurPage();
						switch (requestCode) {
						case REQ_CODE_ADD_IMG:
							mImgs = intent.getStringArrayListExtra("z");
							mImgIds = intent.getStringArrayListExtra("d");
							if (page instanceof SelfServiceSuggestionPage) {
								SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
								sugPage.mAdapter.notifyDataSetChanged();
								sugPage.updateCommitText();
							}
							break;
						case REQ_CODE_VIEW_IMG_DETAIL:
							ArrayList<Integer> ss = intent
									.getIntegerArrayListExtra("r");
							if (ss != null) {
								int bs = 0;
								if (mCacheImgs != null) {
									bs = mCacheImgs.size();
									for (int i = bs - 1; i >= 0; i--) {
										if (ss.contains(i)) {
											mCacheImgs.remove(i);
										}
									}
								}
								if (mImgs != null) {
									for (int i = mImgs.size() + bs - 1; i >= bs; i--) {
										if (ss.contains(i)) {
											mImgs.remove(i - bs);
											mImgIds.remove(i - bs);
										}
									}
								}
							}
							break;
						case 20001:
							if (mCurPhotoFileName != null
									&& FileUtils.isFileExist(mCurPhotoFileName,
											FileUtils.FEEDBACK_SAVE_PATH
													+ File.separator
													+ LibSelfSrvSDKUtils.userID)) {
								photos.add(FileUtils.SDCardRoot
										+ FileUtils.FEEDBACK_SAVE_PATH
										+ File.separator
										+ LibSelfSrvSDKUtils.userID
										+ File.separator + mCurPhotoFileName);
								mCacheImgs = photos;
								if (page instanceof SelfServiceSuggestionPage) {
									SelfServiceSuggestionPage sugPage = (SelfServiceSuggestionPage) page;
									sugPage.mAdapter.notifyDataSetChanged();
									sugPage.updateCommitText();
								}
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Releases the popup, dialog and receiver before super.finish, and nulls each one so a
	 * repeated call skips it.
	 */
	@Override
	public void finish() {
		if (pp != null) {
			pp.dismiss();
			pp = null;
		}
		if (mpd != null) {
			mpd.cancel();
			mpd = null;
		}
		if (pageReceiver != null) {
			mainMenuActivity.unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.finish();
	}

	/**
	 * Builds the full-screen thank-you popup; its button is handled in onClick, which calls
	 * hidenDialog.
	 */
	private void initDialog() {
		View dialog = View.inflate(
				getContext(),
				MResource.getIdByName(this.getContext(), "layout",
						"selfservicesdk_public_dialog"), null);
		TextView textView = (TextView) dialog.findViewById(MResource
				.getIdByName(this.getContext(), "id", "dialogText"));
		textView.setText("感谢您的意见和反馈！");
		dialogButton = (Button) dialog.findViewById(MResource.getIdByName(this
				.getContext(), "id", "button"));

		dialogButton.setOnClickListener(this);
		thankPop = new PopupWindow(dialog, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		thankPop.setFocusable(true);
		thankPop.setBackgroundDrawable(this.getResources().getDrawable(
				MResource.getIdByName(this.getContext(), "drawable",
						"selfserivcesdk_trans")));
	}

	/**
	 * Rebuilds the popup when hidenDialog has dropped it, then shows it centred on the view with
	 * id top.
	 */
	public void showResultDialog() {
		if (thankPop == null) {
			initDialog();
		}
		if (!thankPop.isShowing()) {
			thankPop.showAtLocation(
					this.findViewById(MResource
							.getIdByName(this.getContext(), "id", "top")),
					Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * Dismisses and drops the popup, so the next showResultDialog builds a fresh one.
	 */
	public void hidenDialog() {
		if (thankPop != null) {
			thankPop.dismiss();
			thankPop = null;
		}
	}

}
