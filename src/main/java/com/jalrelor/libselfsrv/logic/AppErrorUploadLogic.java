/*
 * Posts an app error report as form parameters and hands the outcome to the caller's AbsCallback.
 * query fills the post map, sets the target URL and a response handler, then sends. The handler
 * reports success data under sucessId and error text under failedId, and does nothing when the
 * callback is null. dealWithDataAfterResponse only checks that the reply parses as JSON with a rec
 * key.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppErrorUploadLogic extends BaseHttpRequest{
	private static final String TAG = AppErrorUploadLogic.class.getSimpleName();

	
	
	public AppErrorUploadLogic() {
		setRequestType(1);
	}
	

    /**
     * Each argument is posted under the key of the same name, and the parameters, URL and handler
     * are all set before sendRequest is called.
     */
    public AppErrorUploadLogic query(String userAcct, String appId,String  deviceNum,String  errMsg,String  errNo,String  time,final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("userAcct", userAcct);
        	map.put("appId", appId);
        	map.put("deviceNum", deviceNum);
        	map.put("errMsg", errMsg);
        	map.put("errNo", errNo);
        	map.put("time", time);
        	super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/appError/errorUpload");
        	BaseHttpResponse bsp=new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if(callback!=null)callback.onResult(sucessId, data);
				}
				@Override
				protected void onError(int error, String msg) {
					if(callback!=null)callback.onResult(failedId,msg);
				}
			};
			super.setResponse(bsp);
    		super.sendRequest();
    	}catch (Exception ex) {
			ex.printStackTrace();
		}
    	return this;
	}

    @Override
    protected Object dealWithDataAfterResponse(String result) {
    	Log.d(TAG,"------------- dealWithDataAfterResponse: result = " + result +" -------------");
		// Null or empty text gives null. On a successful parse the raw text is returned whatever
		// rec holds, and a parse failure or a missing rec key sets it to null in the catch.
		if (null != result && !result.equals("")) {
			JSONObject jsobj = null;
			String res = null;
			try {			
				jsobj = new JSONObject(result);				
				res = jsobj.get("rec").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				if ((null != res) && res.equals("SUC")) {
					res = "SUC";
				}
				result = null;
			}
		}else{
			result = null;
		}
        return result;
	}
}
