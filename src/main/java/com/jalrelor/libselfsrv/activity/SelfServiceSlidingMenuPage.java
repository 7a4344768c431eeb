/*
 * Base class for the pages shown in a SlidingMenu's body. A subclass builds its view in
 * initPage(), and getPage() keeps that view so it is built at most once. The other methods pass
 * through to the menu and to the menu's Context, which is cast to Activity for getApplication and
 * startActivityForResult. finish, onThisAcivityResult and handleMessage do nothing until a
 * subclass overrides them.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalrelor.libselfsrv.widget.SlidingMenu;

/**
 * 侧滑菜单的一页: its view is built once, on first use, by initPage(); the rest is handed to the
 * menu's activity.
 */
public abstract class SelfServiceSlidingMenuPage implements Handler.Callback {

	private final SlidingMenu menu;
	private View page;

	public SelfServiceSlidingMenuPage(SlidingMenu menu) {
		this.menu = menu;
	}

	protected abstract View initPage();

	/**
	 * The first call builds the view, and findViewById goes through here too, so even a lookup
	 * triggers initPage().
	 */
	public View getPage() {
		if (page == null) {
			page = initPage();
		}
		return page;
	}

	public Context getContext() {
		return menu.getContext();
	}

	public View findViewById(int id) {
		return getPage().findViewById(id);
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	public Application getApplication() {
		// This cast throws ClassCastException if the menu was created with a Context that is not
		// an Activity.
		return ((Activity) getContext()).getApplication();
	}

	public boolean isMenuShown() {
		return menu.isMenuShown();
	}

	public void showMenu() {
		menu.showMenu();
	}

	public void hideMenu() {
		menu.hideMenu();
	}

	public void startActivity(Intent intent) {
		getContext().startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}

	/** 菜单所在Activity收到的结果 */
	public void onThisAcivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** 离开本页 */
	public void finish() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler go on to its own handleMessage.
		return false;
	}
}
