/* Stand-in for the sharing SDK's resource helper. */
package com.mob.tools.utils;

import android.content.Context;

public class R {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
