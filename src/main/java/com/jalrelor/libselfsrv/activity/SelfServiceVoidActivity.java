/*
 * Sliding-menu page with no behaviour of its own: it inflates the void layout through initPage and
 * keeps a reference to the main menu activity.
 */
package com.jalrelor.libselfsrv.activity;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrelor.libselfsrv.widget.SlidingMenu;

public class SelfServiceVoidActivity extends SelfServiceSlidingMenuPage {

	private SelfServiceMainMenuActivity mainMenuActivity;
	GestureDetector gestureDetector;

	public SelfServiceVoidActivity(SlidingMenu menu) {
		super(menu);
		mainMenuActivity = SelfServiceMainMenuActivity.activity;
		getPage();
	}

	@Override
	protected View initPage() {
		// The layout is found by the name selfservicesdk_page_void at run time.
		return LayoutInflater.from(getContext()).inflate(
				MResource.getIdByName(getContext(), "layout",
						"selfservicesdk_page_void"), null);
	}
}
