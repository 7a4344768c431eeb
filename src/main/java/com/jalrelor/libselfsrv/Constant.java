/*
 * Shared constants for the library: a request-code key, three server address bases on different
 * ports, photo limits, account type codes, message attribute keys, and broadcast action names.
 */
package com.jalrelor.libselfsrv;

public class Constant {
    
    //请求码
    public static final String REQ_CODE = "requestCode";
    /**
     * 10001 here and CAMERA_REQUEST_CODE 20001 are distinct values, so a result handler can tell
     * the two requests apart by number.
     */
    public static final int REQ_CODE_ADD_IMG = 10001;
    
    // IP
    public static final String APP_URL = "http://203.0.113.30:80/Kindergarten/app/";
    /**
     * PIC_URL and HEAD_URL end with "filename=", so a file name appended to either becomes that
     * query value. Each uses its own port, separate from APP_URL.
     */
    public static final String PIC_URL = "http://203.0.113.30:9380/Kindergarten/app/imageDownload?filename=";
    public static final String HEAD_URL = "http://203.0.113.30:9480/Kindergarten/app/headImageDownload?filename=";

    //图片
    public static final String PIC_FILE = "file://";
    public interface Photo{
    	/**
    	 * Fields in an interface are implicitly public static final, so Photo and AccType act as
    	 * constant groups without modifiers.
    	 */
    	int MAX_PIC = 40;
    	int CAMERA_REQUEST_CODE = 20001;
    }
    
    public interface AccType{
        int P = 1;
        int C = 2;
        int T = 3;
        int U = 4;
    }
    
    //会话类型标记
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    
    //账号冲突
    public static final String ACCOUNT_REMOVED = "account_removed";
    
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * Both actions are prefixed with the package name, which keeps these custom action strings
     * distinct from actions defined elsewhere.
     */
    public static final String SHOW_PHOTO_ACTION = "com.jalrelor.libselfsrv.showphoto.action";
    public static final String GET_MESSAGE_ACTION = "com.jalrelor.libselfsrv.getmessage.action";
}
