/* Stand-in for Cordova's web view: Android's WebView with the plugin manager field. */
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public PluginManager pluginManager;

    public CordovaWebView(Context context) {
        super(context);
    }
}
