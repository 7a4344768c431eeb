/*
 * Overlays a search panel on the activity's own root layout. The constructor inflates the panel
 * and wires the clear, cancel and backdrop clicks. show attaches the panel with a fade-in and
 * opens the keyboard, and hide reverses this, then calls the listener's onClose. Each edit asks
 * the listener's onCondition for matching MessageInfo items and hands them to the ChatBaseAdapter,
 * and the result area is shown only when that list is non-empty. setAdapter must run before the
 * first edit or setData, because both call the adapter directly.
 */
package com.jalrelor.libselfsrv.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrelor.data.trans.MessageInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.adapter.ChatBaseAdapter;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryListView {
	
	private View mView;
	private Activity mActivity;
	private ChatBaseAdapter mSearchAdapter;
	private ListView mRelustListView;
	private View mClearBtn;
	private Button mCancelBtn;
	private EditText mSearchText;
	private View mResultBg;
	private View mRelustLayout;
	
	private OnEventListener mOnELis;
	/**
	 * One listener serves three views, and the ids are resolved again on every click. The backdrop
	 * and cancel both close the panel. Clear only empties the field, and that re-runs the search
	 * through the text watcher.
	 */
	private View.OnClickListener mLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_result_bg")){
				hide();
			}else if(id == MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "clear_btn")){
				mSearchText.setText("");
			}else if(id == MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "cancel")){
				hide();
			}
		}
	};

	/**
	 * onCondition may return null, which hides the result area; onClose runs after hide has
	 * detached the panel.
	 */
	public interface OnEventListener {
		public ArrayList<MessageInfo> onCondition(String key);

		public void onItemClick(MessageInfo msg);

		public void onClose();
	}

	public SearchHistoryListView(Activity activity) {
		mActivity = activity;
		// Inflated with no parent so that show and hide can attach and detach it repeatedly.
		mView = LayoutInflater.from(activity).inflate(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "layout", "selfserivcesdk_custom_search_list"), null);
		mSearchText = (EditText) mView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_text"));
		mRelustLayout = mView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_result_layout"));
		mResultBg = mView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_result_bg"));
		mResultBg.setOnClickListener(mLis);
		mRelustListView = (ListView) mView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "result_list_view"));
		CommonUtils.makeTransparent(mRelustListView);
		mClearBtn = mView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "clear_btn"));
		mClearBtn.setOnClickListener(mLis);
		mCancelBtn = (Button) mView.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "cancel"));
		mCancelBtn.setOnClickListener(mLis);
		
		mRelustListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (mSearchAdapter != null) {
				}
			}
		});
		addSearchFilter();
	}

	public void setEventListener(OnEventListener lis) {
		mOnELis = lis;
	}

	public void setAdapter(ChatBaseAdapter adapter) {
		mSearchAdapter = adapter;
		mRelustListView.setAdapter(mSearchAdapter);
	}

	/**
	 * Must alternate with hide: adding mView while it still has a parent makes addView throw.
	 */
	public void show() {
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(500);
		anim.setInterpolator(mActivity, android.R.anim.decelerate_interpolator);
		mResultBg.startAnimation(anim);
		mResultBg.setVisibility(View.VISIBLE);
		ViewGroup parentView = getRootView();
	    parentView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Focus is requested before the keyboard is toggled so that typing goes into the search
		// field.
		mSearchText.requestFocus();
		
		InputMethodManager methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Order matters here. Clearing the text fires afterTextChanged with an empty string, so
	 * onCondition("") runs once more. The keyboard is hidden while the field is still attached and
	 * has a window token. Only after that is the panel removed and onClose fired.
	 */
	public void hide() {
		mSearchText.setText("");
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);  
		mSearchText.clearFocus(); 
		mResultBg.clearAnimation();
		mResultBg.setVisibility(View.GONE);
		mRelustLayout.setVisibility(View.GONE);
		ViewGroup parentView = getRootView();
		parentView.removeView(mView);
		if(mOnELis != null){
			mOnELis.onClose();
		}
		
	}
	
	/**
	 * Passes -1 as the position argument, as the text watcher does. This path also calls
	 * notifyDataSetChanged, and it shows the result area only for a non-empty list.
	 */
	public void setData(List<MessageInfo> mms){
		mSearchAdapter.addItems(-1, mms);
		mSearchAdapter.notifyDataSetChanged();
		if(mms != null && mms.size() > 0){
			mRelustLayout.setVisibility(View.VISIBLE);
		}else{
			mRelustLayout.setVisibility(View.GONE);
		}
	}

	private void addSearchFilter() {
		mSearchText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				String searchString = editable.toString();
				// The clear button shows for any non-empty text; INVISIBLE rather than GONE keeps
				// its space in the layout.
				if(searchString != null && searchString.length() > 0){
					mClearBtn.setVisibility(View.VISIBLE);
				}else{
					mClearBtn.setVisibility(View.INVISIBLE);
				}
				// Without a listener, msgs stays null: null reaches the adapter and the result
				// area is hidden.
				ArrayList<MessageInfo> msgs = null;
				if (mOnELis != null) {
					msgs = mOnELis.onCondition(searchString);
				}
				mSearchAdapter.addItems(-1, msgs);
				if(msgs != null && msgs.size() > 0){
					mRelustLayout.setVisibility(View.VISIBLE);
				}else{
					mRelustLayout.setVisibility(View.GONE);
				}
			}
		});
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				boolean isHandled = false;
				// The event action is not checked, so both the down and the up event of the back
				// key reach hide. Returning true keeps the activity from handling back itself.
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					hide();
					isHandled = true;
				}
				return isHandled;
			}
		});
	}

	/**
	 * Takes the first child of the content frame, which is the activity's root layout, rather than
	 * the frame itself. That root must exist and be a ViewGroup.
	 */
	private ViewGroup getRootView() {
		ViewGroup frameLayout = (ViewGroup) mActivity.findViewById(android.R.id.content);
		return (ViewGroup) frameLayout.getChildAt(0);
	}
}
