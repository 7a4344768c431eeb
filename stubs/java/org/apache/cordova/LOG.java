/* Stand-in for Cordova's log helper. */
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
