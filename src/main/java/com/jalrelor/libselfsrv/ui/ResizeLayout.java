/*
 * Relative layout that passes each size change to one optional listener, after the superclass has
 * handled it.
 */
package com.jalrelor.libselfsrv.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听尺寸变化的布局 (e.g. when the soft keyboard shows or hides)
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes go no further than the superclass.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
