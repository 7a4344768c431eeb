/*
 * Member list screen: an alphabetically sorted list with a letter strip for jumping to sections,
 * plus a search mode with its own result list. The constructor inflates the layout, caches its
 * views and wires the click, text and key listeners. Tapping the search label runs showSearch,
 * where fillSteps prepares scroll increments and mUp scrolls the header away in 40ms ticks before
 * showing the search box and the keyboard. Cancel, a tap on the result background or Back runs
 * hideSearch, and mDown then scrolls back. setListAdapter must come before updateList or
 * hideSearch, both of which use mAdapter.
 */
package com.jalrelor.libselfsrv.widget;

import android.content.Context;
import android.database.MatrixCursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrelor.data.infos.UserInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.ui.MyLetterListView;
import com.jalrelor.libselfsrv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemListView {

	private Context mContext;
	private View mView;
	private ListView contactsListView;
	private MyLetterListView mLetterListView;
	private MemListAdapter mAdapter;
	private MemListAdapter mSearchAdapter;
	private View mClearBtn;
	private TextView mClickText;
	private Button mCancelBtn;
	private View mScrollView;
	private EditText mSearchText;
	private AlphabetIndexer indexer;
	private View mRelustLayout;
	private View mResultBg;
	private ListView mRelustListView;
	/**
	 * Remaining scroll increments for the current animation; mUp and mDown take them from the end.
	 */
	private List<Integer> mSteps;
	/**
	 * True while search mode is active; the runnables check it to stop or finish early.
	 */
	private boolean mIsShowSearch;
	/**
	 * Height of the header that scrolls away, 50dp converted to pixels.
	 */
	private int mTitlePx;

	public MemListView(Context context) {
		mContext = context;
		mTitlePx = CommonUtils.dip2px(mContext, 50);
		mView = LayoutInflater.from(context).inflate(MResource.getIdByName(mContext,"layout", "selfserivcesdk_custom_mem_list_layout"), null);
		contactsListView = (ListView) mView.findViewById(MResource.getIdByName(mContext,"id", "list_view"));
		CommonUtils.makeTransparent(contactsListView);
		mLetterListView = (MyLetterListView) mView.findViewById(MResource.getIdByName(mContext,"id", "mLetterListView"));
		mScrollView = mView.findViewById(MResource.getIdByName(mContext,"id", "scroller_layout"));
		mSearchText = (EditText) mView.findViewById(MResource.getIdByName(mContext,"id", "search_text"));
		mRelustLayout = mView.findViewById(MResource.getIdByName(mContext,"id", "search_result_layout"));
		mResultBg = mView.findViewById(MResource.getIdByName(mContext,"id", "search_result_bg"));
		mResultBg.setOnClickListener(mLis);
		mRelustListView = (ListView) mView.findViewById(MResource.getIdByName(mContext,"id", "result_list_view"));
		CommonUtils.makeTransparent(mRelustListView);
		mClearBtn = mView.findViewById(MResource.getIdByName(mContext,"id", "clear_btn"));
		mCancelBtn = (Button) mView.findViewById(MResource.getIdByName(mContext,"id", "cancel"));
		mClearBtn.setOnClickListener(mLis);
		mClickText = (TextView) mView.findViewById(MResource.getIdByName(mContext,"id", "search_click_text"));
		mClickText.setOnClickListener(mLis);
		mCancelBtn.setOnClickListener(mLis);
		// The search box stays hidden until mUp finishes; the clickable label stands in its place.
		mSearchText.setVisibility(View.GONE);
		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable e) {
				// The clear button shows only while search mode is on and the box holds text.
				if (mIsShowSearch) {
					String com = e.toString();
					if (null != com && com.length() > 0) {
						mClearBtn.setVisibility(View.VISIBLE);
					} else {
						mClearBtn.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back leaves search mode and consumes the key; outside search mode the key passes
				// through.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mIsShowSearch) {
					hideSearch();
					return true;
				}
				return false;
			}
		});
		setAlpabetListener();
	}

	private View.OnClickListener mLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Ids are resolved by name on every click and compared in turn.
			if (id == MResource.getIdByName(mContext,"id", "clear_btn")) {
				mSearchText.setText("");
			} else if (id == MResource.getIdByName(mContext,"id", "search_click_text")) {
				showSearch();
			} else if (id == MResource.getIdByName(mContext,"id", "cancel") || id == MResource.getIdByName(mContext,"id", "search_result_bg")) {
				hideSearch();
			}
		}
	};

	private void showSearch() {
		// The guard keeps repeated taps from starting a second scroll loop.
		if (!mIsShowSearch) {
			mIsShowSearch = true;
			fillSteps();
			mRelustLayout.post(mUp);
		}
	}

	private void hideSearch() {
		if (mIsShowSearch) {
			mCancelBtn.setVisibility(View.GONE);
			InputMethodManager i = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard attached to the search box's window.
			i.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
			mSearchText.setText("");
			// The flag is cleared before fillSteps and before posting mDown, so a pending mUp
			// stops at its next tick.
			mIsShowSearch = false;
			fillSteps();
			mResultBg.clearAnimation();
			mResultBg.setVisibility(View.GONE);
			mRelustLayout.setVisibility(View.GONE);
			mRelustLayout.post(mDown);
			mAdapter.notifyDataSetChanged();
		}
	}

	private Runnable mUp = new Runnable() {

		@Override
		public void run() {
			// Each tick takes the last step, raises the scroll position by it and reposts itself
			// after 40ms; once every step is used it reveals the search box, focuses it and
			// toggles the keyboard.
			if (mIsShowSearch) {
				if (mSteps.size() == 0) {
					AlphaAnimation aa = new AlphaAnimation(0, 1);
					aa.setDuration(1000);
					aa.setInterpolator(mContext, android.R.anim.decelerate_interpolator);
					mResultBg.startAnimation(aa);
					mResultBg.setVisibility(View.VISIBLE);
					mClickText.setVisibility(View.GONE);
					mSearchText.setVisibility(View.VISIBLE);
					mSearchText.requestFocus();
					mCancelBtn.setVisibility(View.VISIBLE);
					InputMethodManager i = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					i.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {

					// With mTitlePx at 10, fillSteps gives 1, 3, 5, 1, so the ticks scroll by 1,
					// 5, 3 and then 1, from the end of the list.
					int s = mSteps.remove(mSteps.size() - 1);
					int t = mScrollView.getScrollY() + s;
					if (t > mTitlePx) {
						t = mTitlePx;
					}
					mScrollView.scrollTo(0, mScrollView.getScrollY() + s);
					mScrollView.postDelayed(mUp, 40);
				}
			}

		}
	};

	private Runnable mDown = new Runnable() {

		@Override
		public void run() {
			// Finishes when the steps run out or search mode was entered again, putting the search
			// label back in place of the box.
			if (mSteps.size() == 0 || mIsShowSearch) {
				mClickText.setVisibility(View.VISIBLE);
				mSearchText.setVisibility(View.GONE);
			} else {
				int s = mSteps.remove(mSteps.size() - 1);
				// Scrolls back by each step, never going below zero.
				int t = mScrollView.getScrollY() - s;
				if (t < 0) {
					t = 0;
				}
				mScrollView.scrollTo(0, t);
				mScrollView.postDelayed(mDown, 40);
			}
		}
	};

	public View getView() {
		return mView;
	}

	public void setListAdapter(MemListAdapter adapter) {
		mAdapter = adapter;
		contactsListView.setAdapter(adapter);
	}

	public void setSearchListAdapter(MemListAdapter adapter) {
		mRelustListView.setAdapter(adapter);
		mSearchAdapter = adapter;
	}

	public UserInfo getListItem(int position) {
		return (UserInfo) mAdapter.getItem(position);
	}

	public UserInfo getSearchListItem(int position) {
		return (UserInfo) mSearchAdapter.getItem(position);
	}

	/**
	 * Section letters for the indexer: '#' for keys outside A-Z, then A to Z, matching what
	 * getSortKey returns.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final static String[] COLUMN_NAME = {"uin", "name", "mood",
			"headid", "sort_key"};

	/**
	 * Sorts by UserInfo's natural order, rewrites each sort key in place to a single section
	 * letter, and copies the rows into a cursor so AlphabetIndexer can map sections to list
	 * positions.
	 */
	public void updateList(ArrayList<UserInfo> infos) {
		if (infos.size() > 0) {
			Collections.sort(infos);
		}
		try {
			MatrixCursor cursor = new MatrixCursor(COLUMN_NAME);
			for (int i = 0; i < infos.size(); i++) {
				UserInfo ui = infos.get(i);
				String skey = ui.getSortKey();
				// A key that throws, such as an empty string, leaves that entry out of the cursor.
				try {
					String sk = getSortKey(ui.getSortKey());
					ui.setSortKey(sk);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				cursor.addRow(new Object[]{ui.getId(), ui.getName(),
						ui.getMood(), ui.getHeadID(), ui.getSortKey()});
			}
			// Column 4 is sort_key in COLUMN_NAME.
			indexer = new AlphabetIndexer(cursor, 4, alphabet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter receives the sorted list even if building the indexer failed.
		mAdapter.setDataList(infos);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnListItemClickListener(AdapterView.OnItemClickListener lis) {
		contactsListView.setOnItemClickListener(lis);
	}

	public void setOnSearchListItemClickListener(AdapterView.OnItemClickListener lis) {
		mRelustListView.setOnItemClickListener(lis);
	}

	private void setAlpabetListener() {
		mLetterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(int selectionIndex,
														String sectionLetter, int state) {
						// Until updateList has built the indexer, touches on the letter strip do
						// nothing.
						if (indexer != null) {
							int position = indexer
									.getPositionForSection(selectionIndex);
							// Only states -3 and -2 move the list; other states are ignored.
							switch (state) {
								case -3:
								case -2:
									// jump the list to the first entry of the touched section
									contactsListView.setSelection(position);
									break;
								default:
									break;
							}
						}
					}
				});
	}

	public abstract static class MemListAdapter extends BaseAdapter {
		public abstract void setDataList(ArrayList<UserInfo> infos);

	}

	/**
	 * Returns the first character upper-cased if it is A-Z, else '#': 'zhang' gives 'Z' and '9a'
	 * gives '#'. An empty string throws from substring.
	 */
	private String getSortKey(String sortKeyString) {
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]"))
			return key;
		else
			return "#";
	}

	// scroll increments 1, 3, 5, ... plus a remainder, together equal to the title height
	private void fillSteps() {
		// Rebuilds only when the list is empty, so an interrupted animation continues with the
		// steps left over.
		if (null == mSteps || mSteps.size() == 0) {
			mSteps = new ArrayList<Integer>();
			int c = 0;
			int t = 1;
			// For mTitlePx of 10, c becomes 1, 4 and 9 while 1, 3 and 5 are added; at c = 16 the
			// loop stops with t = 7, and the remainder 10 - 9 = 1 is appended, giving 1, 3, 5, 1.
			while ((c += t) <= mTitlePx) {
				mSteps.add(t);
				t += 2;
			}
			mSteps.add(mTitlePx - (c - t));
		}
	}
}
