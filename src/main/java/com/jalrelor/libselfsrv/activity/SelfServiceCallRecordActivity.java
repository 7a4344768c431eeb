/*
 * Lists the phone's call-log entries whose number exactly equals either of two service numbers
 * held in LibSelfSrvSDKUtils. onCreate sets up the title bar and an adapter over mContents, then
 * starts a background task that queries the call log. The task's result is copied into mContents
 * on the UI thread and passed to the adapter. The back button or a rightward fling closes the
 * screen.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrelor.data.infos.CallRecordContentObj;
import com.jalrelor.libselfsrv.adapter.CallRecordAdapter;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfServiceCallRecordActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SelfServiceCallRecordActivity";
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	GestureDetector gestureDetector;

	private InputMethodManager inputMethodManager;

	private ProgressDialog pd;

	private ListView callrecord_list;

	private CallRecordAdapter adapter;

	/**
	 * Backing list handed to the adapter. It is refilled in place rather than replaced, then
	 * passed to adapter.update.
	 */
	private List<CallRecordContentObj> mContents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_activity_callrecord"));

		gestureDetector = new GestureDetector(this, onGestureListener);
		inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		init();
		addListener();
	}

	private void init() {
		TextView view = (TextView) findViewById(MResource.getIdByName(this, "id", "name"));
		view.setText("通话记录");
		View leftBtn = findViewById(MResource.getIdByName(this, "id", "back"));
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		callrecord_list = (ListView) findViewById(MResource.getIdByName(this, "id", "callrecord_list"));
		CommonUtils.makeTransparent(callrecord_list);

		if (null == mContents) {
			mContents = new ArrayList<CallRecordContentObj>();
		}
		adapter = new CallRecordAdapter(this, mContents);
		callrecord_list.setAdapter(adapter);

		// The query runs off the main thread, and the list stays empty until onPostExecute
		// delivers a result.
		new ContactsAsyncTask().execute(0);
	}

	/**
	 * 隐藏输入法软键盘
	 */
	void hideSoftKeyboard() {

		// Hides the keyboard only when the window is not set to start hidden and some view has
		// focus, because the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go through the gesture detector, so flings reach onFling.
		return gestureDetector.onTouchEvent(event);
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Direction comes only from horizontal travel. For example, down at x=100 and up at
			// x=400 gives +300, which is RIGHT and finishes the activity; zero travel does
			// nothing.
			float x = e2.getX() - e1.getX();

			if (x > 0) {
				doResult(RIGHT);
			} else if (x < 0) {
				doResult(LEFT);
			}

			return true;
		}
	};

	/**
	 * LEFT only prints a line, while RIGHT closes the activity.
	 */
	public void doResult(int action) {

		switch (action) {

		case LEFT: // 向左手势
		{
			System.out.println("go left");
			break;
		}
		case RIGHT: // 向右手势
		{
			System.out.println("go right");
			finish();
			break;
		}

		}
	}

	/** 回送按钮的响应动作 */
	public void back(View view) {
		finish();
	}

	private void addListener() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int idBack = MResource.getIdByName(this, "id", "back");
		if (id == idBack) {
			TextView view = (TextView) findViewById(MResource.getIdByName(this, "id", "name"));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the progress dialog if one was created, so it does not outlive the activity.
		if (null != pd) {
			pd.cancel();
			pd = null;
		}
	}

	private void addCallRecordListContent(ArrayList<CallRecordContentObj> lstContent) {
		// A null result, from an empty call log or a failed query, leaves the current list as it
		// is. A non-null result, even an empty one, replaces it.
		if (null != lstContent) {
			mContents.clear();
			for (int i = 0; i < lstContent.size(); i++) {
				mContents.add(lstContent.get(i));
			}

			adapter.update(mContents);
		}
	}

	private ArrayList<CallRecordContentObj> getCallHistory() {
		ArrayList<CallRecordContentObj> listCallHistory = null;
		Cursor cursor = null;
		try {
			// Queries every call-log column with no filter or sort order; matching is done in Java
			// below.
			cursor = this.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, null);// 得到游标

			if (cursor.getCount() > 0) {
				listCallHistory = new ArrayList<CallRecordContentObj>();
				cursor.moveToFirst();
				do {
					CallRecordContentObj call = new CallRecordContentObj();
					String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					// A missing cached name becomes an empty string, so call.name is never null.
					if (name == null) {
						name = "";
					}
					if ("".equals(name)) {
						call.name = "";
					} else {
						call.name = name;
					}
					call.date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
					call.duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
					call.type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
					call.phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));

					Log.d(TAG, "--- call.phoneNumber = " + call.phoneNumber + ", appCustSrvPhoneNum = "
							+ LibSelfSrvSDKUtils.appCustSrvPhoneNum + ", chargeCustSrvPhoneNum = "
							+ LibSelfSrvSDKUtils.chargeCustSrvPhoneNum + " ---");

					// equals is called on the SDK's numbers, so a null call number simply does not
					// match. Numbers must be exactly equal, with no formatting normalised.
					if (LibSelfSrvSDKUtils.appCustSrvPhoneNum.equals(call.phoneNumber) || LibSelfSrvSDKUtils.chargeCustSrvPhoneNum.equals(call.phoneNumber)) {
						listCallHistory.add(call);
					}
				} while (cursor.moveToNext());
			} else {
				// An empty log returns null, while a log with no matching calls returns an empty
				// list.
				listCallHistory = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path. An exception part-way through the loop returns
			// the calls collected so far, or null if the list was not yet created.
			if (null != cursor) {
				cursor.close();
			}
		}
		return listCallHistory;
	}

	private class ContactsAsyncTask extends AsyncTask<Integer, Void, ArrayList<CallRecordContentObj>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<CallRecordContentObj> doInBackground(Integer... params) {
			ArrayList<CallRecordContentObj> result = null;
			try {
				// Exceptions are printed and turned into a null result, which
				// addCallRecordListContent ignores.
				result = getCallHistory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<CallRecordContentObj> result) {

			// Runs on the UI thread, so changing mContents and updating the adapter here does not
			// race with the list view.
			addCallRecordListContent(result);
		}

	}

}
