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

    /**
     * With the system property jxt.server set (e.g. http://127.0.0.1:18090), the URL's scheme, host
     * and port are replaced with it; unset, the URL is returned as it is.
     */
    public static String toServer(String url) {
        String server = System.getProperty("jxt.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*").matcher(url);
        return m.find() ? server + url.substring(m.end()) : url;
    }

    /**
     * Whether url is on the host of page, page taken as toServer maps it (as the web view loads it).
     */
    public static boolean isSameHost(String page, String url) {
        String host = android.net.Uri.parse(toServer(page)).getHost();
        return host != null && host.equalsIgnoreCase(android.net.Uri.parse(url).getHost());
    }
}
