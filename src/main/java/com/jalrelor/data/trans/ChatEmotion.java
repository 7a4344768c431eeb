/*
 * Shows chat text with emotion markers of the form <img src='N'> as pictures in a TextView.
 * TextAsStaticGif puts each emotion's first frame over its marker at once. TextAsGif does the
 * same, then starts MyAsyncTask, which builds MyAnimationDrawable spans off the UI thread and sets
 * them on the view. It then hands them to MyGifRunnable, which steps every drawable every 250 ms
 * until the view is gone or cancelGifIfExist runs. Pictures come from ChatEmotionBitmapManager,
 * which looks N up in the mThumbIds tables.
 */
package com.jalrelor.data.trans;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatEmotion {

	/**
	 * Together the four tables name 101 emotions, ids 0 to 100, as three-digit strings: "000" to
	 * "027", "028" to "055", "056" to "083" and "084" to "100".
	 */
	public static String mThumbIds1[] = new String[28];
	public static String mThumbIds2[] = new String[28];
	public static String mThumbIds3[] = new String[28];
	public static String mThumbIds4[] = new String[17];
	public static int W_EMOTION = CommonUtils.dip2px(LibSelfSrvSDKUtils.appContext, 25);
	/** The view tag under which TextAsGif keeps a view's running task. */
	private static final int TAG_ANIM_TASK = MResource.getIdByName(LibSelfSrvSDKUtils.appContext, "id", "selfserivcesdk_tag_textview_anim_task");
	static {
		for (int i = 0; i < mThumbIds1.length; i++) {
			// Pads to three digits: i = 5 gives "005", and i = 12 gives "012".
			if (i < 10) {
				mThumbIds1[i] = "00" + i;
			} else {
				mThumbIds1[i] = "0" + i;
			}
		}

		for (int i = 0; i < mThumbIds2.length; i++)
			mThumbIds2[i] = "0" + (i + 28);
		for (int i = 0; i < mThumbIds3.length; i++)
			mThumbIds3[i] = "0" + (i + 56);
		// The last entry, 100, already has three digits, so it gets no leading zero.
		for (int i = 0; i < mThumbIds4.length; i++)
			if (i == mThumbIds4.length - 1)
				mThumbIds4[i] = (i + 84) + "";
			else
				mThumbIds4[i] = "0" + (i + 84);
	}

	/** 文本不含图片标签时直接显示 */
	public static void TextAsStaticGif(TextView tv, String text) throws Exception {
		if (text == null)
			return;
		int pos = 0;
		if (text.indexOf("<img src=", pos) == -1) {
			tv.setText(text);
			return;
		}
		tv.setText(spans(text, null), TextView.BufferType.SPANNABLE);
	}

	public static void TextAsStaticGif(TextView tv, int index, String text) throws Exception {}

	/** 文本不含图片标签时直接显示 */
	public static void TextAsGif(TextView tv, String text) throws Exception {
		if (text == null)
			return;
		int pos = 0;
		if (text.indexOf("<img src=", pos) == -1) {
			tv.setText(text);
			return;
		}
		// The first frames show at once, until the task puts the animated ones in their place.
		TextAsStaticGif(tv, text);
		MyAsyncTask task = new MyAsyncTask(tv, text);
		tv.setTag(TAG_ANIM_TASK, task);
		task.execute();
	}

	/** Stops the task and the animation that run on tv, so that a reused view doesn't keep them. */
	public static void cancelGifIfExist(TextView tv) {
		MyAsyncTask task = (MyAsyncTask) tv.getTag(TAG_ANIM_TASK);
		if (task == null)
			return;
		if (task.mRunnable != null)
			task.mRunnable.cancel();
		task.cancel();
		tv.setTag(TAG_ANIM_TASK, null);
	}

	/**
	 * Puts each marker's emotion over the marker: its first frame, or, when gifs is given, all its
	 * frames as a MyAnimationDrawable that is added to gifs. A marker whose emotion has no picture
	 * stays as text.
	 */
	private static SpannableString spans(String text, List<MyAnimationDrawable> gifs) {
		SpannableString sstr = new SpannableString(text);
		int pos = 0;
		while ((pos = text.indexOf("<img src='", pos)) != -1) {
			// "'>" is two characters, so end lands just past the marker, and the id lies between
			// pos + 10, the length of "<img src='", and end - 2. For "<img src='5'>" at pos 0, end
			// is 13 and the id is "5".
			int end = text.indexOf("'>", pos) + 2;
			List<BitmapDrawable> frames = ChatEmotionBitmapManager.getInstance()
					.getFrames(Integer.parseInt(text.substring(pos + 10, end - 2)));
			if (frames != null) {
				Drawable face = frames.get(0);
				if (gifs != null) {
					MyAnimationDrawable gif = new MyAnimationDrawable();
					for (BitmapDrawable frame : frames)
						gif.addFrame(frame, 250);
					gif.setBounds(0, 0, W_EMOTION, W_EMOTION);
					// This also sets mCurrentIndex to 0, so next() starts from the first frame.
					gif.selectDrawable(0);
					gifs.add(gif);
					face = gif;
				}
				sstr.setSpan(new ImageSpan(face), pos, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			pos = end;
		}
		return sstr;
	}

	private static class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		protected SpannableString mSStr;
		protected String mStr;
		protected TextView mTextView;
		protected MyGifRunnable mRunnable;
		protected boolean mIsCanceled = false;

		public MyAsyncTask(TextView tv, String text) {
			this.mTextView = tv;
			this.mStr = text;
		}

		/**
		 * Only flags the task and drops its references. The background work still runs, but
		 * onPostExecute then finds mIsCanceled set and does nothing.
		 */
		public void cancel() {
			mIsCanceled = true;
			mRunnable = null;
			mTextView = null;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			List<MyAnimationDrawable> lst = new ArrayList<MyAnimationDrawable>();
			try {
				mSStr = spans(mStr, lst);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			mRunnable = new MyGifRunnable(mTextView, lst.toArray(new MyAnimationDrawable[0]));
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if ((mRunnable != null) && (result == 0) && (mTextView != null) && !mIsCanceled) {
				// Matching on the simple class name means only the EditText class itself takes
				// this branch; a subclass is set like a plain TextView.
				if (mTextView.getClass().getSimpleName().equals(EditText.class.getSimpleName())) {
					EditText edit = (EditText) mTextView;
					// Setting text moves the cursor, so its position is saved and restored,
					// clamped to the end when it lies outside the new text.
					int pos = edit.getSelectionStart();
					mTextView.setText(mSStr, TextView.BufferType.SPANNABLE);
					if ((pos < 0) || (pos >= edit.length())) {
						pos = edit.length();
					}
					edit.setSelection(pos);
				} else
					mTextView.setText(mSStr, TextView.BufferType.SPANNABLE);

				if (mRunnable != null) {
					mTextView.postDelayed(mRunnable, 0);
				}
			}
		}

	}

	private static class MyAnimationDrawable extends AnimationDrawable {
		private int mCurrentIndex = 0;
		private int mCurDelay = 0;
		private int mFrameCountCache = -1;

		@Override
		public boolean selectDrawable(int index) {
			boolean b = super.selectDrawable(index);
			if (b)
				mCurrentIndex = index;
			return b;
		}

		/**
		 * Returns whether the frame changed. The frame count is read once and cached, so frames
		 * added later are not counted.
		 */
		public boolean next() {
			boolean chg = false;
			// 加入防抖机制，防止动画帧内容较少频率过快的情况
			if (mFrameCountCache == -1)
				mFrameCountCache = getNumberOfFrames();

			if (mFrameCountCache < 4) { // 当帧少的时候，降低频率
				if (mCurDelay != 0) {
					mCurDelay--;
					return false;
				}

				// With fewer than 4 frames, the next 4 - count calls are skipped. One frame moves
				// on every 4th call, which is 1 second at the 250 ms step; 3 frames move on every
				// 2nd call.
				mCurDelay = 4 - mFrameCountCache;
			}
			if (mCurrentIndex < mFrameCountCache - 1) {
				mCurrentIndex++;
			} else {
				mCurrentIndex = 0;
			}
			chg = selectDrawable(mCurrentIndex);
			return chg;
		}
	}

	private static class MyGifRunnable implements Runnable {
		/**
		 * Held weakly so a pending post does not keep a discarded view alive; run stops once the
		 * view is collected.
		 */
		public WeakReference<TextView> wtv;
		public MyAnimationDrawable[] faces;
		private boolean isCanceled = false;

		public MyGifRunnable(TextView v, MyAnimationDrawable[] fs){
			wtv = new WeakReference<TextView>(v);
			faces = fs;
		}

		public void cancel() {
			isCanceled = true;
			wtv = null;
			faces = null;
		}

		@Override
		public void run() {
			if (wtv == null) {
				return;
			}
			TextView tv = wtv.get();
			if (tv == null || isCanceled){
				return;
			}
			if (faces != null && faces.length != 0 && !isCanceled) {
				for(MyAnimationDrawable m : faces){
					if (m != null) {
						m.next();
					}
				}
				tv.invalidate();
				// The runnable reposts only while it has frames, so the loop ends after cancel or
				// when no marker had a picture.
				tv.postDelayed(this, 250);
			}
		}

	}

}
