/*
 * Reports one service call to the sublimitCallRecord endpoint. The form carries the call type,
 * whether it connected, start and end times, calling and called numbers, and the duration, along
 * with the account, app and device. The handler forwards sucessId with the data, or failedId with
 * the error message, to the optional callback. The raw response is kept only when it parses as
 * JSON with a "rec" key.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCallRecordLogic extends BaseHttpRequest {
	
	private final static String TAG = SubmitCallRecordLogic.class.getSimpleName();

	public SubmitCallRecordLogic(){
		setRequestType(1);
    }
	
	/**
	 * All values are placed in the form as given, with no checks. Any exception in setup or send
	 * is printed and swallowed, and this is returned.
	 */
	public SubmitCallRecordLogic commit(String userAcct, String appId, String deviceNum, String type, String isConnected, String startTime,
			String endTime, String callingNum, String calledNum, String duration, AbsCallback callback, int sucessId, int failedId){
		try {
			Map<String,String> map = new HashMap<String,String>();
			map.put("userAcct", userAcct);
			map.put("appId",appId);
			map.put("deviceNum",deviceNum);
			map.put("type",type);
			map.put("isConnected",isConnected);
			map.put("startTime", startTime);
			map.put("endTime", endTime);
			map.put("callingNum", callingNum);
			map.put("calledNum", calledNum);
			map.put("duration", duration);

			setPostParams(map);
			setUrl("http://203.0.113.10:80/SelfService/serviceCall/sublimitCallRecord");
			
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
			
			// A parse error or a missing "rec" key returns null at once.
			if(!is){
	    		return null;
	    	}

	    }else {
    		result = null;
    	}
    	return result;
    }

}
