/*
 * Pages through consultation messages and turns the reply into either an
 * HConsultationQueryListInfo page or a single ConsultationInfoObj. There are three request
 * builders: query by id, count and direction; partQuery by an id range; and a second query
 * overload that posts upper-case keys to another endpoint. Each one sets post params, the URL and
 * a handler that forwards to AbsCallback with sucessId or failedId, then sends.
 * dealWithDataAfterResponse expects rec SUC and a reModel object holding hasNext, list and
 * optionally consInfo, and picks the result type by whether consInfo is empty.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.data.infos.ConsultationInfoObj;
import com.jalrelor.http.entity.HConsultationQueryListInfo;
import com.jalrelor.http.entity.HConsultationQueryListInfo.HReModelItemInfo;
import com.jalrelor.libselfsrv.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationQueryListLogic extends BaseHttpRequest{
	private static final String TAG = ConsultationQueryListLogic.class.getSimpleName();
	
	public ConsultationQueryListLogic() {
		setRequestType(1);
	}
	

    /**
     * All six values are posted verbatim under their own names. num and direction are passed as
     * strings, with no validation or number conversion here.
     */
    public ConsultationQueryListLogic query(String userAcct, String appId,String  deviceNum,String consId,String num,String direction,final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("userAcct", userAcct);
        	map.put("appId", appId);
        	map.put("deviceNum", deviceNum);
        	map.put("consId", consId);
        	map.put("num", num);
        	map.put("direction", direction);
        	super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/consultation/consultationQuery");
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
    
    /**
     * The range bounds are longs turned into decimal strings, so 100 and 120 are posted as "100"
     * and "120". Their order is not checked here.
     */
    public ConsultationQueryListLogic partQuery(String userAcct, String appId,String  deviceNum,long startConsId,long endConsId,final AbsCallback callback,final int sucessId,final int failedId){
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("userAcct", userAcct);
        	map.put("appId", appId);
        	map.put("deviceNum", deviceNum);
        	map.put("startConsId", ""+startConsId);
        	map.put("endConsId", ""+endConsId);
        	super.setPostParams(map);
        	super.setUrl("http://203.0.113.10:80/SelfService/consultation/consultationPartQuery");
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

    // Posts USR_REQ, USR_ID and TYPE as parameters.
    public ConsultationQueryListLogic query(String selfId, String uid, String type,final AbsCallback callback,final int sucessId,final int failedId) {
    	try{
    		Map<String,String> map=new HashMap<String, String>();
        	map.put("USR_REQ", selfId);
        	map.put("USR_ID", uid);
        	map.put("TYPE", type);
        	super.setPostParams(map);
        	
        	// This builder targets a different host and port, with a command in the query string,
        	// yet its reply goes through the same dealWithDataAfterResponse as the other two.
        	super.setUrl("http://203.0.113.20:7500/qry?cmd=306");
        	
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
    	Log.d(TAG,"dealWithDataAfterResponse ------------- result = " + result);
		if (null != result && !result.equals("")) {
			JSONObject jsobj = null;
			String res = null;
			try {			
				jsobj = new JSONObject(result);				
				res = jsobj.get("rec").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Everything below needs rec to equal SUC. res is null when parsing failed, which also
			// keeps a null jsobj from being dereferenced.
			if ((null != res) && res.equals("SUC")) {	
				
				Gson gson = new Gson();
				HConsultationQueryListInfo consultationQueryListInfo = new 
						HConsultationQueryListInfo();
				ArrayList<HConsultationQueryListInfo.HReModelItemInfo> reModelsList=new ArrayList<HReModelItemInfo>();			
				
				reModelsList.clear();
				if(!jsobj.isNull("reModel")){
					String reModelObject;
					try {
						reModelObject = jsobj.get("reModel").toString();
						if(null != reModelObject){
								JSONObject jsobj1 = new JSONObject(reModelObject);
								// hasNext is true only for the exact text true. A missing hasNext
								// or list key throws into the catch below, and the method then
								// returns null.
								Boolean hasNext =  "true".equals(jsobj1.get("hasNext").toString());							
								String reModelListObject = jsobj1.get("list").toString();
								String consInfo = null;
								// consInfo is optional. When it is absent, or empty as judged by
								// CommonUtils.isEmpty, the list branch runs.
								if(jsobj1.has("consInfo")){
									consInfo = jsobj1.getString("consInfo").toString();
								}
								if(CommonUtils.isEmpty(consInfo)){
									// No consInfo: the reply carries a list of items
									ArrayList<HReModelItemInfo> parsedList = gson.fromJson(reModelListObject, 
											new TypeToken<ArrayList<HConsultationQueryListInfo.HReModelItemInfo>>() {
									}.getType());
									
									// Each parsed item is copied field by field into a new
									// HReModelItemInfo, covering name, time, content, id, type and
									// url. Any other field of the parsed item is not carried over.
									for(int i = 0; i < parsedList.size(); i++){
										HReModelItemInfo h = parsedList.get(i);
										HReModelItemInfo rMMItem = new HReModelItemInfo();
										rMMItem.setName(h.getName());
										rMMItem.setTime(h.getTime());
										rMMItem.setContent(h.getContent());
										rMMItem.setId(h.getId());
										rMMItem.setType(h.getType());
										rMMItem.setUrl(h.getUrl());
										Log.d(TAG, rMMItem.toString());
										reModelsList.add(rMMItem);											
									}
									// For example, a reModel of
									// {"hasNext":"true","list":[{…},{…}]} yields a page with
									// hasNext true and two items, in server order.
									consultationQueryListInfo.setHasNext(hasNext);
									consultationQueryListInfo.setReModelList(reModelsList);
									return consultationQueryListInfo;
								}else{
									// consInfo present: the reply is a single consultation info
									ConsultationInfoObj info = gson.fromJson(consInfo, 
											new TypeToken<ConsultationInfoObj>() {
									}.getType());
									// The returned Object is therefore one of two types, and
									// whoever consumes it has to check which one arrived.
									return  info;
								}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached when reModel is null or when reading reModel's inner fields threw. The
				// raw text is discarded.
				result = null; 
			}else{
				result = null; 
			}
		}else{
			result = null;
		}
        return result;
	}
}
