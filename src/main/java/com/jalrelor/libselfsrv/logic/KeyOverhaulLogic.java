/*
 * Sends device-info and user queries as form POST requests and hands the outcome to an AbsCallback
 * under caller-chosen success or failure ids. Each query overload fills the post parameters, sets
 * the endpoint, attaches a response handler and only then calls sendRequest, because all four
 * write this instance's request state. The raw response body goes through
 * dealWithDataAfterResponse first, which passes on only JSON objects that carry a "rec" field. A
 * static helper runs a fixed query on the shared thread pool and returns at once.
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

public class KeyOverhaulLogic extends BaseHttpRequest{
	private static final String TAG = KeyOverhaulLogic.class.getSimpleName();
	public KeyOverhaulLogic() {
		// Set once here, so both query overloads send their parameter maps as form fields without
		// setting the type again.
		setRequestType(1); //默认post
	}
	
	/**
	 * 关键人提醒接口
	 * 
	 */
	public KeyOverhaulLogic query(String appId,String deviceNum,String deviceType, String AppVersion,final AbsCallback callback,final int sucessId, final int failedId) {
		
		// Any exception while building or sending is printed and swallowed, and the same instance
		// is returned for chaining either way.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("appId", appId);
			map.put("deviceNum", deviceNum);
			
			map.put("deviceType", deviceType);
			map.put("AppVersion", AppVersion);
			setPostParams(map);
			
			
			String url = "http://203.0.113.18:80/SelfService/deviceInfo/uploadInfo";
			
			setUrl(url);
	
			// The handler captures the callback and both ids, so one callback can serve many
			// requests: success delivers the processed data under sucessId, failure delivers the
			// error message under failedId.
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if (callback != null) {
						callback.onResult(sucessId, data);
					}
				}
	
				@Override
				protected void onError(int error, String msg) {
					if (callback != null) {
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Same flow as the overload above, but with different parameter keys and an endpoint whose
	 * query string selects command 306.
	 */
	public KeyOverhaulLogic query(String selfId, String uid, String type, final AbsCallback callback,final int sucessId, final int failedId) {
		
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("USR_REQ", selfId);
			map.put("USR_ID", uid);
			map.put("TYPE", type);
			setPostParams(map);
			
			
			String url = "http://203.0.113.55:7500/qry?cmd=306";
			
			setUrl(url);
	
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if (callback != null) {
						callback.onResult(sucessId, data);
					}
				}
	
				@Override
				protected void onError(int error, String msg) {
					if (callback != null) {
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	@Override
	protected Object dealWithDataAfterResponse(String result) {
		// Traced cases: null or "" returns null without parsing; {"rec":"SUC"} is returned
		// unchanged; "abc" fails in the JSONObject constructor and {} fails in get, and both
		// return null.
		Log.d(TAG, "dealWithDataAfterResponse ------------- result = " + result);
		String resultStr=null;
		if (result != null && !result.equals("")) {
			resultStr = new String(result);
		JSONObject jsobj = null;
		// 只有带 rec 字段的 JSON 应答才原样返回
		try {
			jsobj = new JSONObject(result);
			// The value is discarded; the call is kept because get throws JSONException when "rec"
			// is absent, which routes the body to the null return.
			jsobj.get("rec").toString();
			}catch (JSONException e) { e.printStackTrace(); return null; }
		}
		return resultStr;
	}
	public static void queryRecentUserInfo(String user_id ) {
        // The work runs on a pool thread, so the caller gets no result and the method returns
        // before the query is made.
        ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
		           
		            Map<String, String> map = new HashMap<String, String>();
		            map.put("USR_REQ", "80007");
		            map.put("USR_ID", "80007");
		            // Command 306 is the same number the second query overload puts in its URL.
		            String result = QueryAction.queryQry(306, map);
		            if (result != null && !result.equals("")) {
		                JSONObject jsobj = null;
		                String res = null;
		                jsobj = new JSONObject(result);
		                res = jsobj.get("rec").toString();
		                if (res != null && res.equals("SUC")) {
		                    Gson gson = new Gson();
		                    // With no braces, this check governs the whole try statement below, so
		                    // LST is read only when it is present and not JSON null.
		                    if (!jsobj.isNull("LST"))

		                    try {
		                        String userInfoObject = jsobj.get("LST").toString();
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                }
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		});
    
}
}
