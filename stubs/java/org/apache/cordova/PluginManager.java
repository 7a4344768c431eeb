/* Stand-in for Cordova's plugin manager; the app only creates it. */
package org.apache.cordova;

public class PluginManager {
    public PluginManager(CordovaWebView view, CordovaActivity activity) {
    }
}
