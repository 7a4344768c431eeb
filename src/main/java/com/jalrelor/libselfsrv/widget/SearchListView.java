/*
 * Overlays a member search panel on the activity's root layout. Results are UserInfo items fed to
 * a MemListView.MemListAdapter, and a clicked row is forwarded to the listener. When the field
 * holds text, the result area stays visible. If onCondition returns nothing, a no-result view is
 * inflated into the area. That view is cached in the result area's tag, and its four subviews are
 * kept as an array in the view's own tag. showNoResult, showLoadingFromNet, cancelLoadingFromNet
 * and hideNoResult all share this cached state. setAdapter must run before the first edit.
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

import com.jalrelor.data.infos.UserInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.ui.GifImageView;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.util.ArrayList;

public class SearchListView {
	
	private View mView;
	private Activity mActivity;
	private MemListView.MemListAdapter mSearchAdapter;
	private ListView mRelustListView;
	private View mClearBtn;
	private Button mCancelBtn;
	private EditText mSearchText;
	private View mResultBg;
	private View mRelustLayout;
	
	private OnEventListener mOnELis;
	/**
	 * The backdrop and cancel both close the panel. Clear only empties the field, which re-runs
	 * the search through the text watcher.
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
	 * onCondition may return null, which is treated as no match; onClose runs after hide has
	 * detached the panel.
	 */
	public interface OnEventListener {
		public ArrayList<UserInfo> onCondition(String name);

		public void onItemClick(UserInfo msg);

		public void onClose();
	}

	public SearchListView(Activity activity) {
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
				// Looks the row up in the adapter by position and forwards it only when both the
				// listener and the item are non-null.
				if (mSearchAdapter != null) {
					UserInfo msg = (UserInfo) mSearchAdapter.getItem(position);
					if (mOnELis != null && msg != null) {
						mOnELis.onItemClick(msg);
					}
				}
			}
		});
		addSearchFilter();
	}
	

	public void setEventListener(OnEventListener lis) {
		mOnELis = lis;
	}

	public void setAdapter(MemListView.MemListAdapter adapter) {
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
		// Focus comes before the keyboard toggle so that typing goes into the search field.
		mSearchText.requestFocus();
		
		InputMethodManager methodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Clearing the text first fires afterTextChanged with an empty string, which hides the result
	 * area. That path leaves any no-result view in place, so hide removes it explicitly below.
	 * Only after that are the panel detached and onClose fired.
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
		hideNoResult();
		ViewGroup parentView = getRootView();
		parentView.removeView(mView);
		if(mOnELis != null){
			mOnELis.onClose();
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
				if(searchString != null && searchString.length() > 0){
					mClearBtn.setVisibility(View.VISIBLE);
				}else{
					mClearBtn.setVisibility(View.INVISIBLE);
				}
				ArrayList<UserInfo> msgs = null;
				if (mOnELis != null) {
					msgs = mOnELis.onCondition(searchString);
				}
				// msgs may be null here, either when there is no listener or when onCondition
				// returns null.
				mSearchAdapter.setDataList(msgs);
				// Visibility follows the text, not the list. For example, typing "ab" with no
				// matches keeps the area visible and shows the no-result view. Clearing the text
				// hides the area but keeps the cached no-result view until hide runs or a later
				// search matches.
				if(searchString == null || searchString.length() == 0){
					mRelustLayout.setVisibility(View.GONE);
				}else{
					mRelustLayout.setVisibility(View.VISIBLE);
					if(msgs == null || msgs.size() == 0){
						// true makes the requery button visible.
						showNoResult(true);
					}else{
						hideNoResult();
					}
				}
			}
		});
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				boolean isHandled = false;
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					// The action is not checked, so both the down and the up event of the back key
					// reach hide; true consumes the key.
					hide();
					isHandled = true;
				}
				return isHandled;
			}
		});
	}

	/**
	 * Attaches to the activity's root layout, the first child of the content frame, which must
	 * exist and be a ViewGroup.
	 */
	private ViewGroup getRootView() {
		ViewGroup parentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
		return (ViewGroup) parentView.getChildAt(0);
	}
	
	/**
	 * Resets any loading state first and hides the list while keeping its space. The no-result
	 * view is built only when none is cached.
	 */
	private void showNoResult(boolean isShowBtn){
		cancelLoadingFromNet();
		mRelustListView.setVisibility(View.INVISIBLE);
		View noRes = (View)mRelustLayout.getTag();
		if(noRes == null){
			noRes = LayoutInflater.from(mActivity).inflate(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "layout", "selfserivcesdk_search_no_result_layout"), null);
			View noContentLayout = noRes.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_result_no_content"));
			View requeryLayuout = noRes.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_result_requery_layout"));
			// An empty listener still makes both layouts clickable, so taps on them are consumed
			// there and go no further.
			View.OnClickListener cli = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			};
			noContentLayout.setOnClickListener(cli);
			requeryLayuout.setOnClickListener(cli);
			Button queryBtn = (Button) noRes.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "no_result_requery"));
			queryBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showLoadingFromNet();
				}
			});
			GifImageView gif = (GifImageView) noRes.findViewById(MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "search_result_loading2"));
			// The slot order is fixed, and the other helpers index into it: 0 is the no-content
			// layout, 1 the requery layout, 2 the requery button and 3 the gif view.
			View[] vs = new View[4];
			vs[0] = noContentLayout;
			vs[1] = requeryLayuout;
			vs[2] = queryBtn;
			vs[3] = gif;
			noRes.setTag(vs);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			((ViewGroup)mRelustLayout).addView(noRes, lp);
			// A non-null tag on the result area marks the view as built; hideNoResult sets it back
			// to null.
			mRelustLayout.setTag(noRes);
		}
		View[] vs = (View[])noRes.getTag();
		// This runs on every call, so a cached view still gets the current button visibility.
		vs[2].setVisibility(isShowBtn?View.VISIBLE:View.INVISIBLE);
		mSearchText.requestFocus();
	}
	
	/**
	 * Sets the loading drawable on slot 3 and swaps slot 1 in for slot 0. The view is untouched
	 * when none is cached.
	 */
	private void showLoadingFromNet(){
		View noRes = (View)mRelustLayout.getTag();
		if(noRes != null){
			View[] vs = (View[])noRes.getTag();
			((GifImageView)vs[3]).setImageResource(true, MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "drawable", "selfserivcesdk_loading_gif"));
			vs[1].setVisibility(View.VISIBLE);
			vs[0].setVisibility(View.INVISIBLE);
		}
		mSearchText.requestFocus();
		mSearchText.getText().toString();
	}
	
	/**
	 * Reverses showLoadingFromNet by showing slot 0 and hiding slot 1; nothing happens when no
	 * view is cached.
	 */
	private void cancelLoadingFromNet(){
		View noRes = (View)mRelustLayout.getTag();
		if(noRes != null){
			View[] vs = (View[])noRes.getTag();
			vs[1].setVisibility(View.INVISIBLE);
			vs[0].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Detaches the cached no-result view and clears the tag, so the next showNoResult inflates a
	 * fresh one and rebuilds the slot array.
	 */
	private void hideNoResult(){
		cancelLoadingFromNet();
		mRelustListView.setVisibility(View.VISIBLE);
		View noRes = (View)mRelustLayout.getTag();
		if(noRes != null){
			((ViewGroup)mRelustLayout).removeView(noRes);
			mRelustLayout.setTag(null);
		}
	}
}
