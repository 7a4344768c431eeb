/*
 * A service that does nothing itself; onBind returns null.
 */
package com.jalrelor.libselfsrv.system;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RtxService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
