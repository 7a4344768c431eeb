/*
 * Declares the native player interface backed by the gtplayer library, which is loaded when the
 * class initializes. getpicture fills a caller's buffer and reports the width and height through
 * one-element arrays.
 */
package com.dranovan.framework.videoplayer;

public class gtplayer {
    
    public native int init();

    public native int start(String ipAddress, String port, String channelId,
            String deviceId, String ruleId1, String ruleId2, String ruleId3,
            String ruleId4, int ruleId5, int endpoint);

    public native void stop();

    public native int getpicture(byte[] buffer, int length, int[] w, int[] h);

    public native void release();

    public native int controlptz(int cmd, int status, int iSpeed);

    public native int getplaystate(int[] state);

    public native int snap(String fileDir);


    static {
        System.loadLibrary("gtplayer");
    }
}
