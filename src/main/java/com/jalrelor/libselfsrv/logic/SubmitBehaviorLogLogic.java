/*
 * Posts one behaviour log entry (account, app, device, type, content, time) to the
 * submitBehaviorLog endpoint. The attached handler reports sucessId with the data, or failedId
 * with the error message, to the optional callback. The response body is passed on only when it is
 * JSON containing a "rec" key.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBehaviorLogLogic extends BaseHttpRequest {
	
	private final static String TAG = SubmitBehaviorLogLogic.class.getSimpleName();
	public SubmitBehaviorLogLogic(){
		setRequestType(1);
    }
	
	/**
	 * Setup and send exceptions are printed and swallowed, and the builder still returns this.
	 */
	public SubmitBehaviorLogLogic commit(String userAcct, String appId, String deviceNum, String type, 
			String content, String time, AbsCallback callback, int sucessId, int failedId){
		
		try {
			Map<String,String> map = new HashMap<String,String>();
			map.put("userAcct", userAcct);
			map.put("appId",appId);
			map.put("deviceNum",deviceNum);
			map.put("type",type);
			map.put("content",content);
			map.put("time", time);

			setPostParams(map);
			setUrl("http://203.0.113.10:80/SelfService/behavior/submitBehaviorLog");
			
			BaseHttpResponse bsp = new BaseHttpResponse() {

				@Override
				protected void onError(int error, String msg) {
					if(callback != null){ callback.onResult(failedId, msg); }
				}

				@Override
				protected void onResponse(int responseCode, Object data) {
					if(callback != null){ callback.onResult(sucessId, data); }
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

		Log.d(TAG, "dealWithDataAfterResponse ------------- result = " + result);
    	if(result != null && !result.equals("")){
    		// Copying the string leaves its content unchanged. Parsing uses the copy.
    		result = new String(result);
    		JSONObject jsobj = null;
    		try {
				jsobj = new JSONObject(result);
				jsobj.get("rec").toString();
			} catch (JSONException e) {
				result = null;
				e.printStackTrace();
			}
    		 
    	}else {
    		result = null;
    	}
    	return result;
    }

}
