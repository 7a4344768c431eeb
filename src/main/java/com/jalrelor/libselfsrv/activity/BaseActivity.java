/*
 * Adds slide transitions to every subclass. Starting an activity plays a slide-in animation over a
 * hold animation, and finishing plays a slide-out animation. Animation ids are resolved by
 * resource type and name through MResource.getIdByName instead of compiled R constants.
 */
package com.jalrelor.libselfsrv.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 
 * 继承此Activity， 界面跳转时会默认带上 跳转动画(typeone)
 */
public class BaseActivity extends Activity {

	@Override
	public void finish() {
		super.finish();
		int res_out = MResource.getIdByName(this, "anim",
				"selfserivcesdk_anim_activity_slide_out_right");
		// Android applies overridePendingTransition only when it is called right after finish or
		// startActivity. An enter id of 0 means no enter animation is played.
		overridePendingTransition(0, res_out);

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		int res_in = MResource.getIdByName(this, "anim",
				"selfserivcesdk_anim_activity_slide_in_right");
		int res_hold = MResource.getIdByName(this, "anim",
				"selfserivcesdk_anim_activity_hold");
		// Passing the hold animation as the exit animation keeps the current screen in place while
		// the new one slides over it.
		overridePendingTransition(res_in, res_hold);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		int res_in = MResource.getIdByName(this, "anim",
				"selfserivcesdk_anim_activity_slide_in_right");
		int res_hold = MResource.getIdByName(this, "anim",
				"selfserivcesdk_anim_activity_hold");
		overridePendingTransition(res_in, res_hold);
	}

}
