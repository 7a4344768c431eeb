package com.jalrelor.custom.http;

import com.jalrelor.libselfsrv.tools.ThreadPoolUtils;

/**
 * 简单分装一下
 */

public class HttpRequestHelper {

    /**
     * A rejected submission is only printed, so the request keeps reporting itself as requesting.
     */
    public static void sendRequest(BaseHttpRequest request){
        try{
            ThreadPoolUtils.execute(request);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void removeRequest(BaseHttpRequest request){
        ThreadPoolUtils.remove(request);
    }
}
