/*
 * Submits a grade for one consultation, identified by a numeric info id, and reports back through
 * AbsCallback with sucessId or failedId. commit turns infoId into its decimal string, posts it
 * with the grade, sets the handler, then sends. dealWithDataAfterResponse keeps the raw reply text
 * only when its rec field equals SUC. Otherwise it returns null.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationGradeLogic extends BaseHttpRequest{
	private static final String TAG = ConsultationGradeLogic.class.getSimpleName();

	
	
	public ConsultationGradeLogic() {
		setRequestType(1);
	}
	

    public ConsultationGradeLogic commit(long infoId, String grade, final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	// The long is concatenated into text, so an infoId of 42 is posted as "42".
        	map.put("infoId", ""+infoId);
        	map.put("grade", grade);
        	super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/consultation/consultationGrade");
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
			// This covers unparsable replies, where res is never set, as well as a rec of any
			// other value such as FAIL.
			if ((null == res) || !res.equals("SUC")) {
				result = null; 
			}
		}else{
			result = null;
		}
        return result;
	}
}
