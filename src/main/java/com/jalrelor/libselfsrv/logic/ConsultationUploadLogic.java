/*
 * Uploads one consultation message with its content, type and time, then reports through
 * AbsCallback. commit posts the six fields under their own names, sets a handler that forwards
 * success data under sucessId and error text under failedId, and sends. dealWithDataAfterResponse
 * returns the reModel value as a Long only when rec is SUC and reModel reads as a long. In every
 * other case it returns null.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationUploadLogic extends BaseHttpRequest{
	private static final String TAG = ConsultationUploadLogic.class.getSimpleName();
		
	public ConsultationUploadLogic() {
		setRequestType(1);
	}
	

    public ConsultationUploadLogic commit(String userAcct, String appId,String  deviceNum,String content,String type,String time,final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("userAcct", userAcct);
        	map.put("appId", appId);
        	map.put("deviceNum", deviceNum);
        	map.put("content", content);
        	map.put("type", type);
        	map.put("time", time);

    		super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/consultation/consultationUpload");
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
    	// l_ret stays null unless every check below passes, so null is the single value the method
    	// uses for failure.
    	Long l_ret = null;
    	Log.d(TAG,"dealWithDataAfterResponse ------------- result = " + result);
    	if (null != result && !result.equals("")) {
			new String(result);
			JSONObject jsobj = null;
			String res = null;
			try {			
				jsobj = new JSONObject(result);				
				res = jsobj.get("rec").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ((null != res) && res.equals("SUC")) {
				// A reModel that is absent or JSON null leaves l_ret null, even though rec was
				// SUC.
				if(!jsobj.isNull("reModel")){
					Log.d(TAG,"---11111111111111111111 ---");
					long reModelObject = 0;
					try {
						// getLong also accepts a numeric string, so "57" gives 57. A non-numeric
						// value throws and leaves l_ret null.
						reModelObject = jsobj.getLong("reModel");
						Log.d(TAG,"--- consIdObject = "+reModelObject +"---");
						l_ret = reModelObject; 
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}else {
					Log.d(TAG,"---222222222222222 ---");
				}
			}
		}
        return l_ret;
	}
}
