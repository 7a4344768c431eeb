/*
 * Fetches the consultation records for a user, app and device and returns them as a list of
 * ConsultationInfoObj. query posts the three identifiers and wires a handler that forwards success
 * data under sucessId and error text under failedId, then sends. dealWithDataAfterResponse reads
 * reModel and rec. Only when rec is SUC does Gson turn reModel into the list, and every other path
 * returns null.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.data.infos.ConsultationInfoObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationInfoLogic extends BaseHttpRequest{
	private static final String TAG = ConsultationInfoLogic.class.getSimpleName();
	
	
	
	public ConsultationInfoLogic() {
		setRequestType(1);
	}
	

	public ConsultationInfoLogic query(String userAcct, String appId,String  deviceNum,final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("userAcct", userAcct);
        	map.put("appId", appId);
        	map.put("deviceNum", deviceNum);

    		super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/consultation/consultationInfoQuery");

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
		Log.d(TAG,"------------------dealWithDataAfterResponse ------------- result = " + result);
		if (null != result && !result.equals("")) {
			JSONObject jsobj = null;
			String res = null;
			try {			
				jsobj = new JSONObject(result);
				
				// reModel is read before rec, so a reply that lacks reModel falls into the catch
				// and yields null even when rec is SUC.
				String remodel = jsobj.get("reModel").toString();
				res = jsobj.get("rec").toString();
				if (!"SUC".equals(res)) {
					return null;
				}

				// The anonymous TypeToken carries the generic element type. Without it Gson would
				// build generic maps instead of ConsultationInfoObj items.
				Gson gson = new Gson();
				List<ConsultationInfoObj> list = gson.fromJson(remodel, 
						new TypeToken<List<ConsultationInfoObj>>() {
				}.getType());

				return list;
			} catch (JSONException e) {
				e.printStackTrace();
				if ((null != res) && "SUC".equals(res)) {
					result = null;
				}
			}
		}
        // Reached for null or empty input and after any JSON failure.
        return null;
	}
}
