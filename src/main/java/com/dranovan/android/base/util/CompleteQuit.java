/*
 * A single shared registry of activities: screens add and remove themselves, and exit() finishes
 * each registered one that is not already finishing, then empties the list.
 */
package com.dranovan.android.base.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 完全退出: the open screens, all finished by exit().
 */
public class CompleteQuit {

	private static final CompleteQuit instance = new CompleteQuit();
	private final List<Activity> activities = new LinkedList<Activity>();

	public static CompleteQuit getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
