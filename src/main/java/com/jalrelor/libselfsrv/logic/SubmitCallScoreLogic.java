/*
 * Submits a score for a service call to the submitCallScore endpoint, with the account, app,
 * device, start time and score as form fields. The attached handler reports sucessId with the
 * data, or failedId with the error message, to the optional callback. A response body is passed on
 * only when it is JSON containing a "rec" key.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCallScoreLogic extends BaseHttpRequest {
	
	private final static String TAG = SubmitCallScoreLogic.class.getSimpleName();
	public SubmitCallScoreLogic(){
		setRequestType(1);
    }
	
	/**
	 * The form is built and sent in one call. Any exception is printed and swallowed, and this is
	 * still returned.
	 */
	public SubmitCallScoreLogic commit(String userAcct, String appId, String deviceNum, String startTime, String score, AbsCallback callback, int sucessId, int failedId){
		try {
			Map<String,String> map = new HashMap<String,String>();
			map.put("userAcct", userAcct);
			map.put("appId",appId);
			map.put("deviceNum",deviceNum);
			map.put("startTime",startTime);
			map.put("score", score);

			setPostParams(map);
			setUrl("http://203.0.113.10:80/SelfService/serviceCall/submitCallScore");
			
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

		boolean is = true;
    	if(result != null && !result.equals("")){
    		JSONObject jsobj = null;
    		try {
				jsobj = new JSONObject(result);
				jsobj.get("rec").toString();
			} catch (JSONException e) {
				is = false;
				e.printStackTrace();
			}
			
			if(!is){
	    		return null;
	    	}
	    }else {
    		return null;
    	}
    	return result;
    }

}
