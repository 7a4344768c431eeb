/*
 * Shows the images passed in the intent in a full-screen swipe pager, with bitmaps first and then
 * file paths, plus an "n / total" counter and a check icon that marks or unmarks the current page.
 * Marked page positions are kept in mSelects. Every exit goes through the overridden finish(): the
 * back handler, a rightward fling and the system's own close. That method returns the positions to
 * the caller under DATA_RES with result code 10002. Path pages load through Universal Image
 * Loader; bitmap pages are set directly.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelfServiceSelectedImgsDetailActivity extends Activity implements
		View.OnClickListener {
	public static final String FROM_PAGE = "f";
	public static final String DATA_RES = "r";
	public static final String DATA_REQ_BITMAP = "m";
	public static final String DATA_REQ_PATH = "q";
	public static final String INDEX_REQ = "i";
	private ViewPager mPager;
	private ImageView mRightIcon;
	private ProgressDialog pd;

	/**
	 * Together with mPaths this makes up the pages, and mCount is their combined size.
	 */
	private ArrayList<Bitmap> mBitmaps;
	private int mCount;
	/**
	 * Pager positions the user has checked; it stays null until the first toggle and is returned
	 * as-is by finish().
	 */
	private ArrayList<Integer> mSelects;
	private int mIndex;

	private ArrayList<String> mPaths;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// must be requested before any content is set
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		gestureDetector = new GestureDetector(this, onGestureListener);
		String from = getIntent().getStringExtra(FROM_PAGE);
		mBitmaps = getIntent().getParcelableArrayListExtra(DATA_REQ_BITMAP);
		mPaths = getIntent().getStringArrayListExtra(DATA_REQ_PATH);
		mIndex = getIntent().getIntExtra(INDEX_REQ, 0);
		// For example, 2 bitmaps and 3 paths give mCount 5; if both extras are missing the count
		// is 0.
		mCount = (mBitmaps == null ? 0 : mBitmaps.size())
				+ (mPaths == null ? 0 : mPaths.size());
		// Clamps a too-large requested index to the last page: index 7 with count 5 gives 7+1 > 5,
		// so it becomes 4; with count 0 it becomes -1.
		mIndex = mIndex + 1 > mCount ? mCount - 1 : mIndex;
		initView(from);
	}

	private void initView(String from) {
		setContentView(MResource.getIdByName(getApplication(), "layout", "selfservicesdk_photo_detail_layout"));
		final TextView ct = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "name"));
		ct.setText((mIndex + 1) + " / " + mCount);
		mRightIcon = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "btn_confim"));
		mRightIcon.setOnClickListener(this);
		mPager = (ViewPager) findViewById(MResource
				.getIdByName(getApplication(), "id", "content_pager"));
		// Keeps up to three pages on each side of the current one attached, so nearby images are
		// not reloaded when swiping back.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new ContentAdapter());
		// The listener is attached after this call, so the initial page gets no onPageSelected;
		// the explicit update(mIndex) below sets its icon instead.
		mPager.setCurrentItem(mIndex);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mIndex = position;
				ct.setText((mIndex + 1) + " / " + mCount);
				update(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		update(mIndex);
	}

	/**
	 * Picks the "selfserivcesdk_checkbox" drawable when the position is in mSelects and
	 * "selfserivcesdk_checkbox_c" otherwise, matching what select() sets on each toggle.
	 */
	private void update(int index) {
		mRightIcon.setImageResource(mSelects != null
				&& mSelects.contains(index) ? MResource.getIdByName(
				getApplication(), "drawable", "selfserivcesdk_checkbox")
				: MResource.getIdByName(getApplication(), "drawable",
						"selfserivcesdk_checkbox_c"));
	}

	/**
	 * The parameter is an Integer so that mSelects.remove removes the matching value; an int would
	 * call remove(int) and drop the element at that list position.
	 */
	private void select(Integer index) {
		if (mSelects == null)
			mSelects = new ArrayList<Integer>();
		if (mSelects.contains(index)) {
			mSelects.remove(index);
			mRightIcon.setImageResource(MResource.getIdByName(getApplication(),
					"drawable", "selfserivcesdk_checkbox_c"));
		} else {
			mSelects.add(index);
			mRightIcon.setImageResource(MResource.getIdByName(getApplication(),
					"drawable", "selfserivcesdk_checkbox"));
		}

	}

	private class DeleteTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

	private class ContentAdapter extends PagerAdapter {
		/**
		 * Caches in memory only, honours EXIF rotation, decodes as RGB_565 (2 bytes per pixel
		 * instead of 4) and scales to fit the view exactly.
		 */
		DisplayImageOptions mImageOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// bitmaps come first, followed by the file paths
		private Object getItem(int position) {
			// With 2 bitmaps and 3 paths, position 1 gives bitmap 1, position 3 gives path 1 (3 -
			// 2), and position 5 gives null.
			int bs = mBitmaps == null ? 0 : mBitmaps.size();
			return mBitmaps != null && bs > position ? mBitmaps.get(position)
					: (mPaths != null && mPaths.size() + bs > position ? mPaths
							.get(position - bs) : null);

		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			ImageView img = new ImageView(
					SelfServiceSelectedImgsDetailActivity.this);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(lp);
			Object data = getItem(arg1);
			if (data instanceof Bitmap)
				img.setImageBitmap((Bitmap) data);
			else
				ImageLoader.getInstance().displayImage(
						"file://" + (String) data, img, mImageOption);
			// The ImageView itself is the page key, which is why isViewFromObject compares by
			// identity.
			arg0.addView(img);
			return img;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clearing the drawable drops the view's reference to the image once the page leaves
			// the offscreen window.
			container.removeView((View) object);
			((ImageView) object).setImageDrawable(null);
		}

	}

	GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void doResult(int action) {
		switch (action) {
		case SelfServiceSelectedImgsDetailActivity.LEFT:
			System.out.println("go left");
			break;
		case SelfServiceSelectedImgsDetailActivity.RIGHT:
			System.out.println("go right");
			finish();
			break;
		}
	}

	private android.view.GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Only the horizontal sign matters: a rightward fling (x > 0) finishes with the
			// current selections, while a leftward one only logs.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			if (x > 0) {
				doResult(SelfServiceSelectedImgsDetailActivity.RIGHT);
			} else if (x < 0) {
				doResult(SelfServiceSelectedImgsDetailActivity.LEFT);
			}
			return true;
		}
	};

	public void back(View view) {
		finish();
	}

	@Override
	public void finish() {
		Intent i = new Intent();
		i.putIntegerArrayListExtra(DATA_RES, mSelects);
		setResult(10002, i);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		int idBtnConfim = MResource.getIdByName(getApplication(), "id", "btn_confim");
		if (v.getId() == idBtnConfim) {
			// Uses the pager's live position, which equals mIndex once onPageSelected has run.
			select(mPager.getCurrentItem());
		}

	}

	/**
	 * Creates the progress dialog lazily, once. It cannot be dismissed by an outside touch, and
	 * onDestroy cancels and releases it.
	 */
	private void clear() {
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}

	@Override
	protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        System.out.println("resume");
	}

	@Override
	protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	}

}
