/*
 * Sends a device-information upload or a numbered query request, then checks that the reply is
 * JSON with a rec field. Both query overloads build a parameter map, set the URL, install a
 * handler that forwards results or error messages to the caller's AbsCallback under the given ids,
 * and then call sendRequest. dealWithDataAfterResponse passes the reply through unchanged only
 * when that check succeeds. queryRecentUserInfo runs a separate query 306 on a thread pool and
 * parses its reply.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.http.entity.QueryAction;
import com.jalrelor.libselfsrv.tools.ThreadPoolUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysLoginLogic extends BaseHttpRequest{

    private static final String TAG = SysLoginLogic.class.getSimpleName();

    /****************
     * 该类型用于获取Post请求的数据。
     */
    public SysLoginLogic(){
		// The request type is set once here; neither query overload changes it.
		setRequestType(1);
    }
    
    
	/****
	 * Post获取数据请求
	 * 
	 */
    public SysLoginLogic query(
			/* 应用id */		String appId, 
    		/* 设备ID */	String deviceNum,
    		/* 设备类型 */	String deviceType,
    		/* 应用版本 */	String AppVersion,
    		/* 系统版本 */	String systemVersion,
    		/* 手机号码 */ 	String phoneNum,
    		/* 设备名称*/	String deviceName, 
    		/* 请求参数回调接口 */	AbsCallback callback,
			/* 请求成功回调 */	int sucessId,
			/* 请求失败回调 */	int failedId) {

		// Exceptions in this block are printed and swallowed; the method still returns this and no
		// callback fires for them.
		try {
			// 设置post请求的参数，参数key和value自定义。
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("deviceNum", deviceNum);
			map.put("deviceType", deviceType);
			map.put("AppVersion", AppVersion);
			map.put("systemVersion", systemVersion);
			map.put("phoneNum", phoneNum);
			
			setPostParams(map);
			
			setUrl("http://203.0.113.10:80/SelfService/deviceInfo/uploadInfo");
			// A null callback drops both outcomes; on error only msg is forwarded, not the error
			// code.
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if(callback != null){
						callback.onResult(sucessId, data);
					}
				}

				@Override
				protected void onError(int error, String msg) {
					if(callback != null){
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			
			/*******
			 * 发送请求
			 */
			sendRequest();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/****
	 * Post获取数据请求
	 * 
	 */
    public SysLoginLogic query(
			/* 用户查询id */		String selfId,
			/* 用户id */			String uid, 
			/* 类型 */				String type,
			/* 请求参数回调接口 */ 	AbsCallback callback,
			/* 请求成功回调 */		int sucessId,
			/* 请求失败回调 */		int failedId) {
		try {
			// 设置post请求的参数，参数key和value自定义。
			Map<String, String> map = new HashMap<String,String>();
			// Same flow as the first overload, but with upper-case keys and a different endpoint.
			map.put("USR_REQ",selfId);
			map.put("USR_ID", uid);
			map.put("TYPE", type);
			
			setPostParams(map);
			
			setUrl("http://203.0.113.20:7500/qry?cmd=306");
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if(callback != null){
						callback.onResult(sucessId, data);
					}
				}

				@Override
				protected void onError(int error, String msg) {
					if(callback != null){
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			
			/*******
			 * 发送请求
			 */
			sendRequest();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
    
    
    /************************************************
     * 
     * http回调
     */
    @Override
    protected Object dealWithDataAfterResponse(String data) {
        Log.d(TAG, "dealWithDataAfterResponse ------------- result = "+data);
        
        String result = null;
        // A null or empty reply returns null without parsing.
        if(data != null && !data.equals("")){
            // The reply text is what gets returned, unchanged, once the check below passes.
            result = new String(data);
            JSONObject jsobj = null;
            // 返回结果需为带有 rec 字段的JSON
            try {
                jsobj = new JSONObject(data);
                // The value is discarded; the call only checks for rec, because get throws
                // JSONException when it is absent, which resets result to null. Any rec value
                // passes here, not just SUC.
                jsobj.get("rec").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
		}
        return result;
    }
    
    
    public static void queryRecentUserInfo(final String user_id){
        // The work runs through ThreadPoolUtils, so the blocking queryQry call stays off the
        // caller's thread and this method returns at once.
        ThreadPoolUtils.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    Map<String,String> map = new HashMap<String,String>();
					map.put("USR_REQ", "80007");
					map.put("USR_ID", "80007");
					// This waits for the reply; a null or empty result ends the task with nothing
					// done.
					String result = QueryAction.queryQry(306, map);
                    String res = null;
                    if(result != null && !result.equals("")){
                        JSONObject jsobj = new JSONObject(result);
                        res = jsobj.get("rec").toString();
                        // LST is read only when rec is SUC and LST is present and not JSON null.
                        if(res != null && res.equals("SUC")) {
                            Gson gson = new Gson();
                            if(!jsobj.isNull("LST")){
                                String lst = jsobj.get("LST").toString();
                            }
                        }
                    }
                } catch(Exception e) {
                    // Any failure, including a malformed reply or a missing rec, is printed and
                    // the task ends.
                    e.printStackTrace();
                }
                
                
            }
        });
    }
    
}
