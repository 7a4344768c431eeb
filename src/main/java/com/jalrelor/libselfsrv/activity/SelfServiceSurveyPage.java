/*
 * Sliding-menu page that fetches the current user's survey list and opens the chosen survey. The
 * constructor inflates the page, sets up the title bar and list view, then calls querySurveyList,
 * which sends the SDK's user, application and device ids to SurveyQueryListLogic. A result with id
 * 1 replaces the list field and fills SurveyAdapter, and row taps read that same list by position.
 * The page also acts as a ShareSDK PlatformActionListener, turning completion, error and cancel
 * callbacks into messages that come back to handleMessage.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalrelor.http.entity.HSurveyQueryListInfo;
import com.jalrelor.libselfsrv.adapter.SurveyAdapter;
import com.jalrelor.libselfsrv.logic.AbsCallback;
import com.jalrelor.libselfsrv.logic.SurveyQueryListLogic;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.jalrelor.libselfsrv.widget.SlidingMenu;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sliding-menu page that lists surveys. Tapping an item opens SelfServiceSurveyActivity
 * with the item's "accessUrl" and "title" extras.
 */
public class SelfServiceSurveyPage extends SelfServiceSlidingMenuPage
		implements OnClickListener, PlatformActionListener {
	protected static final String TAG = "SelfServiceSurveyPage";
	/**
	 * Static, so each newly built page overwrites the value seen by every instance.
	 */
	private static SlidingMenu menu;
	private SelfServiceMainMenuActivity mainMenuActivity;
	private WebView webView;
	private LinearLayout llBack;
	private RelativeLayout rlTitle;
	private ProgressDialog pd;
	private ListView pro_list;
	/**
	 * Starts empty and is replaced whole by each successful query; row taps index into it, so it
	 * must stay in step with the rows the adapter shows.
	 */
	private List<HSurveyQueryListInfo> list = new ArrayList<HSurveyQueryListInfo>();
	private SurveyAdapter adapter;
	private SurveyQueryListLogic mSurveyQueryListLogic;

	@SuppressWarnings("deprecation")
	public SelfServiceSurveyPage(SlidingMenu menu) {
		super(menu);
		SelfServiceSurveyPage.menu = menu;
		// Read from a static field of the main menu activity, which must already be set before
		// this page is built.
		mainMenuActivity = SelfServiceMainMenuActivity.activity;
		View pageView = getPage();
		rlTitle = (RelativeLayout) pageView
				.findViewById(MResource.getIdByName(getContext(), "id",
						"top_bar"));
		TextView tv = (TextView) rlTitle.findViewById(MResource.getIdByName(
				getContext(), "id", "name"));
		tv.setText("调查问卷");
		llBack = (LinearLayout) rlTitle.findViewById(MResource.getIdByName(
				getContext(), "id", "back"));
		llBack.setOnClickListener(this);
		pro_list = (ListView) pageView.findViewById(MResource.getIdByName(
				getContext(), "id", "pro_list"));
		CommonUtils.makeTransparent(pro_list);
		// Starts with no data; rows arrive only through the query callback.
		adapter = new SurveyAdapter(mainMenuActivity, null);
		pro_list.setAdapter(adapter);
		pro_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = null;
				// Position indexes the list field directly, which relies on the adapter rows being
				// in the same order as the list.
				url = list.get(position).getUrl();
				String title = list.get(position).getTitle();
				Intent intent = new Intent();
				// The target class is named by a string, so renaming SelfServiceSurveyActivity
				// breaks this at run time, not at compile time.
				intent.setClassName(getContext(),
						"com.jalrelor.libselfsrv.activity.SelfServiceSurveyActivity");
				intent.putExtra(SelfServiceSurveyActivity.ACCESS_URL, url);
				intent.putExtra("title", title);
				menu.getContext().startActivity(intent);
			}
		});
		pro_list.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainMenuActivity.hideKeyboard();
				// Returning false leaves the touch to the ListView, so scrolling and item taps
				// still work after the keyboard is hidden.
				return false;
			}
		});
		querySurveyList();
	}

	private void querySurveyList() {
		if (mSurveyQueryListLogic == null) {
			mSurveyQueryListLogic = new SurveyQueryListLogic();
		}

		// A query is sent only while the stored logic instance reports no request in progress.
		if (!mSurveyQueryListLogic.isRequesting()) {
			String userAcct = LibSelfSrvSDKUtils.userID;
			String appId = LibSelfSrvSDKUtils.applicationID;
			String deviceNum = LibSelfSrvSDKUtils.deviceID;
			String deviceType = "1";
			SurveyQueryListLogic logic = new SurveyQueryListLogic();

			logic.query(userAcct, appId, deviceNum, deviceType,
					new AbsCallback() {
						@Override
						protected void onResult(int id, Object json) {
							switch (id) {
							// Only id 1 is handled, with json holding the parsed list; other ids
							// leave the adapter as it was. A result of three entries is added item
							// by item with addItem, then update gets the same three entries; an
							// empty result adds nothing and passes an empty list.
							case 1:
								list = (ArrayList<HSurveyQueryListInfo>) json;
								for (int i = 0; i < list.size(); i++) {
									HSurveyQueryListInfo h = list.get(i);
									adapter.addItem(h);
								}
								adapter.update(list);
								break;
							}
						}
					}, 1, -1);
		}
	}

	private void send() {
		mainMenuActivity.hideKeyboard();
	}

	@Override
	protected View initPage() {
		// The survey layout must contain the top_bar, name, back and pro_list views that the
		// constructor looks up.
		return LayoutInflater.from(getContext()).inflate(
				MResource.getIdByName(getContext(), "layout",
						"selfservicesdk_page_survey"), null);
	}

	/**
	 * Toggles the sliding menu, hiding it when shown and showing it otherwise, and hides the
	 * keyboard in both cases.
	 */
	public void back(View view) {
		if (this.isMenuShown()) {
			this.hideMenu();
		} else {
			this.showMenu();
		}
		SelfServiceMainMenuActivity.activity.hideKeyboard();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Both ids are resolved by name on every click before the clicked view's id is compared
		// with them.
		int idBack = MResource.getIdByName(getContext(), "id", "back");
		int idClear = MResource.getIdByName(getContext(), "id", "clear_btn");
		if (vid == idBack) {
			back(v);
		} else if (vid == idClear) {
			adapter.update(null);
		}
	}

	@Override
	public void onComplete(Platform p, int action,
			HashMap<String, Object> res) {
		// arg1 encodes the outcome for handleMessage: 1 for complete, 2 for error, 3 for cancel;
		// arg2 carries the action and obj the platform.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = p;
		// Passes the message to UIHandler with this page as the callback, so handleMessage
		// receives it.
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

	@Override
	public boolean handleMessage(Message msg) {
		// The action code in arg2 is turned into text by the main menu activity before the outcome
		// code in arg1 picks the wording.
		String text = SelfServiceMainMenuActivity
				.actionToString(msg.arg2);
		Platform plat = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1: {
			text = plat.getName() + " completed at " + text;
		}
			break;
		case 2: {
			text = plat.getName() + " caught error at " + text;
		}
			break;
		case 3: {
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}
		// Returns false, so the message is reported as not handled.
		return false;
	}

}
