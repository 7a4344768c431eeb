package com.jalrelor.libselfsrv.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放动画的ImageView: setImageResource(true, id) shows the drawable and starts it when it is
 * animatable.
 */
public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(boolean play, int resId) {
		setImageResource(resId);
		// Only Animatable drawables, such as AnimationDrawable, are started. With play false an
		// animation is shown but not started.
		if (play && getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).start();
		}
	}
}
