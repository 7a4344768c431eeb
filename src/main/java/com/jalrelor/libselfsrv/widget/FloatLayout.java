/*
 * Floating container that shows one child at a time in its own window, optionally removing it
 * after a delay with an exit animation. show clears the previous child, adds the layout to the
 * window manager when it has no parent yet, and adds the child, which plays the entry animation
 * through the overridden addView. remove plays the exit animation and clears the layout when it
 * ends, and release takes the layout out of the window.
 */
package com.jalrelor.libselfsrv.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class FloatLayout extends RelativeLayout {

	private Animation mIn;
	private Animation mOut;
	/**
	 * The child being removed; removeAllViews clears its animation and resets this field to null.
	 */
	private View mLastView;
	/**
	 * Window size used by addIntoWindow; setWindownLayoutParams must run before the first show to
	 * take effect.
	 */
	private int mLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void show(final View child, int duration, Animation in, Animation out) {
		mIn = in;
		mOut = out;
		removeAllViews();

		if (getParent() != null) {
			addView(child);
		} else {
			addIntoWindow();
			addView(child);
		}

		// A duration of -1 keeps the child until remove is called; any other value is a delay in
		// milliseconds.
		if (-1 != duration) {
			child.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips removal if a later show has already replaced this child.
					if (child.getParent() == FloatLayout.this) {
						remove(child);
					}
				}
			}, duration);
		}
	}

	public void remove(View v) {
		if (null != v) {
			mLastView = v;
			if (null != mOut) {
				mOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Clears only while mLastView is still set; a show in the meantime resets
						// it through removeAllViews, so the new child is kept.
						if (mLastView != null) {
							removeAllViews();
						}
					}
				});
				v.startAnimation(mOut);
			} else {
				if (mLastView != null) {
					removeAllViews();
				}
			}
		}
	}

	public void release() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeViewImmediate(this);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		if (null != mIn) {
			child.startAnimation(mIn);
		}
	}

	@Override
	public void removeAllViews() {
		if (mLastView != null) {
			mLastView.clearAnimation();
			mLastView = null;
		}
		super.removeAllViews();
	}

	private void addIntoWindow() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				mLayoutWidth, mLayoutHeight,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSPARENT);
		// Anchored at the top of the screen and centred horizontally.
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.format = PixelFormat.RGBA_8888;
		windowManager.addView(this, lp);
	}

	public void setWindownLayoutParams(int w, int h) {
		mLayoutWidth = w;
		mLayoutHeight = h;
	}
}
