/*
 * Asks the server for the most recent version record of an app id and delivers the outcome through
 * AbsCallback. query posts the single appId parameter, installs a handler that maps success to
 * sucessId and errors to failedId, and sends. dealWithDataAfterResponse unwraps the reply and
 * returns the text of reModel only when rec equals SUC and reModel is non-null. Every other case
 * returns null.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionQueryLogic extends BaseHttpRequest{
	private static final String TAG = AppVersionQueryLogic.class.getSimpleName();

	
	
	public AppVersionQueryLogic() {
		setRequestType(1);
	}
	
    public AppVersionQueryLogic query(String appId, final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("appId", appId);
        	super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/version/recentVersion");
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

		if (null != result && !result.equals("")) {
			JSONObject jsobj = null;
			String res = null;
			try {			
				jsobj = new JSONObject(result);				
				res = jsobj.get("rec").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// res stays null when parsing failed or rec is missing, so jsobj is only dereferenced
			// below after a successful parse.
			if ((null != res) && res.equals("SUC")) {		
				if(!jsobj.isNull("reModel")){
					String reModelObject=null;
					try {
						// toString yields JSON text for an object value: a reModel of
						// {"ver":"1.2"} is returned as that string, so the caller receives text,
						// not a parsed object.
						reModelObject = jsobj.get("reModel").toString();
						if (null != reModelObject) {
							result = reModelObject;
						} else {
							result = null;
						}	
					} catch (Exception e) {
						return reModelObject;
					}
				}else{
					result = null;
				}
			}else{
				result = null;
			}
		}else{
			result = null;
		}
        return result;
	}
}
