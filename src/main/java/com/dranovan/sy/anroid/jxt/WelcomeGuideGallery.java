/*
 * A Gallery that reports each selected position to the ClientWelcome screen given through
 * setImageActivity(), and turns any fling into a single step left or right.
 */
package com.dranovan.sy.anroid.jxt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 引导页: a gallery that moves one page per fling and tells the welcome screen which page shows.
 */
public class WelcomeGuideGallery extends Gallery {

	private ClientWelcome activity;

	public WelcomeGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections made before setImageActivity() is called are ignored.
				if (activity != null) {
					activity.changePointView(position);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setImageActivity(ClientWelcome activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive horizontal velocity steps to the previous page and any other to the next, as
		// a D-pad press would, in place of the default fling that can pass several pages.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
