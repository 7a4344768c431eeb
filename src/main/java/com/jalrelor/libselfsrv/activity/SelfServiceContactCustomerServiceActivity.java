/*
 * Shows the app and charge service phone numbers from LibSelfSrvSDKUtils, and sends four buttons
 * to one click handler. That handler dials one of the numbers, opens
 * SelfServiceCallRecordActivity, or closes the screen.
 */
package com.jalrelor.libselfsrv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

/**
 * 联系客服: the app's customer-service number and the charge number, each dialled by its call
 * button; the title bar's right button shows the calls made to them.
 */
public class SelfServiceContactCustomerServiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the platform
		// throws, so this line has to stay above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "selfservicesdk_activity_contactcustomerservice"));
		((TextView) findViewById(MResource.getIdByName(this, "id", "name"))).setText("联系客服");
		((TextView) findViewById(MResource.getIdByName(this, "id", "phone1"))).setText(LibSelfSrvSDKUtils.appCustSrvPhoneNum);
		((TextView) findViewById(MResource.getIdByName(this, "id", "phone2"))).setText(LibSelfSrvSDKUtils.chargeCustSrvPhoneNum);
		// Every id here is routed to onClick, so an id added here without its own branch there
		// falls through to finish().
		for (String id : new String[] { "back", "call1", "call2", "commit" }) {
			findViewById(MResource.getIdByName(this, "id", id)).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(this, "id", "call1")) {
			dial(LibSelfSrvSDKUtils.appCustSrvPhoneNum);
		} else if (v.getId() == MResource.getIdByName(this, "id", "call2")) {
			dial(LibSelfSrvSDKUtils.chargeCustSrvPhoneNum);
		} else if (v.getId() == MResource.getIdByName(this, "id", "commit")) {
			startActivity(new Intent(this, SelfServiceCallRecordActivity.class));
		} else {
			// Reached by "back" and by any other view that uses this listener and matches none of
			// the branches above.
			finish();
		}
	}

	private void dial(String number) {
		// ACTION_DIAL only puts "tel:" plus the number into the dialer and waits for the user to
		// press call, so no call permission is needed.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
