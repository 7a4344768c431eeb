/* Stand-in for Cordova's web view client: dials tel: links, keeps other links in the view. */
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
    private final CordovaActivity activity;

    public CordovaWebViewClient(CordovaActivity activity, CordovaWebView view) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(WebView.SCHEME_TEL)) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        // Every other link loads in this view, without the whitelist check that Cordova's own
        // client makes first.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.cancelTimeout();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.cancelTimeout();
        activity.displayError("错误", description, "确定", false);
    }
}
