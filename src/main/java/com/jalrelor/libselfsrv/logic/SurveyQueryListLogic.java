/*
 * Sends a survey-list request with one of two parameter sets and turns the JSON reply into a list
 * of survey entries. Each query overload fills a parameter map, sets the target URL, installs a
 * response handler and then calls sendRequest, so the handler is in place before anything is sent.
 * The handler forwards data or error text to the caller's AbsCallback under the success or failure
 * id it was given. dealWithDataAfterResponse overrides the base request's hook to parse the reply
 * text.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.http.entity.HSurveyQueryListInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/****************
 * 该类用于获取问请数据；
 */
public class SurveyQueryListLogic extends BaseHttpRequest{

    private static final String TAG = SurveyQueryListLogic.class.getSimpleName();

    /****************
     * 该类型用于获取Post请求的数据。
     */
    public SurveyQueryListLogic(){
		// The request type is set once here and neither query overload changes it, so every call
		// made through this object uses type 1.
		setRequestType(1);
    }
    
    
	/****
	 * Post获取数据请求
	 * 
	 */
    public SurveyQueryListLogic query(
			/* 用户id */			String userAcct,
			/* 应用id */			String appId, 
			/* 设备id */			String deviceNum,
			/* 设备类型 */			String deviceType,
			/* 请求参数回调接口 */ 	AbsCallback callback,
			/* 请求成功回调 */		int sucessId,
			/* 请求失败回调 */		int failedId) {
		// Any exception thrown in this block is printed and swallowed, so neither callback id is
		// reported for it and the caller still gets this object back.
		try {
			// 设置post请求的参数，参数key和value自定义。
			Map<String,String> map = new HashMap<String,String>();
			map.put("userAcct", userAcct);
			map.put("appId", appId);
			map.put("deviceNum", deviceNum);
			map.put("deviceType", deviceType);

			setPostParams(map);
			
			setUrl("http://203.0.113.10:80/SelfService/questionnaire/getQueList");
			// The handler captures callback and both ids; with a null callback, results and errors
			// are silently dropped.
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if(callback != null){
						callback.onResult(sucessId, data);
					}
				}

				@Override
				protected void onError(int error, String msg) {
					if(callback != null){
						// On error only the message text is passed on; the numeric error code is
						// not forwarded.
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			
			/*******
			 * 发送请求
			 */
			sendRequest();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/****
	 * Post获取数据请求
	 * 
	 */
    public SurveyQueryListLogic query(
			/* 用户查询id */		String selfId,
			/* 用户id */			String uid, 
			/* 类型 */				String type,
			/* 请求参数回调接口 */ 	AbsCallback callback,
			/* 请求成功回调 */		int sucessId,
			/* 请求失败回调 */		int failedId) {
		try {
			// 设置post请求的参数，参数key和value自定义。
			Map<String, String> map = new HashMap<String,String>();
			// This overload uses upper-case keys and a different endpoint but keeps the same
			// order: set params, set URL, set handler, send.
			map.put("USR_REQ",selfId);
			map.put("USR_ID", uid);
			map.put("TYPE", type);
			
			setPostParams(map);
			
			setUrl("http://203.0.113.20:7500/qry?cmd=306");
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if(callback != null){
						callback.onResult(sucessId, data);
					}
				}

				@Override
				protected void onError(int error, String msg) {
					if(callback != null){
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			
			/*******
			 * 发送请求
			 */
			sendRequest();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
    
    
    /************************************************
     * 
     * http回调
     */
    @Override
    protected Object dealWithDataAfterResponse(String data) {
        Log.d(TAG, "dealWithDataAfterResponse ------------- result = "+data);
        
        ArrayList<HSurveyQueryListInfo> reModelsList1 = null;
        ArrayList<HSurveyQueryListInfo> reModelsList = null;
        // A null or empty reply returns null without any parsing.
        if(data != null && !data.equals("")){
            JSONObject jsobj = null;
            String res = null;
            try {
                jsobj = new JSONObject(data);
                // get throws JSONException when rec is missing, and so does the constructor when
                // the text is not a JSON object; res then stays null and the method returns null.
                res = jsobj.get("rec").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the exact string SUC is accepted; any other rec value ends in null.
            if(res != null && res.equals("SUC")) {
            	// Any Date fields in the entries are parsed with the yyyy-MM-dd pattern.
            	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            	HSurveyQueryListInfo mSurveyQueryListModel,reModelItem;
            	reModelsList1 = new ArrayList<HSurveyQueryListInfo>();
            	reModelsList1.clear();
            	
				try {
    				// A missing or JSON-null reModel skips this block and reaches the final return
    				// null, while an empty array yields an empty list.
    				if(!jsobj.isNull("reModel")){
    					String reModelObject = jsobj.get("reModel").toString();
						if ( reModelObject != null) {
							// The TypeToken keeps the element type, so Gson builds
							// HSurveyQueryListInfo objects rather than generic maps.
							reModelsList = (ArrayList<HSurveyQueryListInfo>) gson.fromJson(reModelObject,
									new TypeToken<ArrayList<HSurveyQueryListInfo>>() {
									}.getType());
							// Each element is copied into a new object carrying only id, title,
							// url and validity period; any other fields Gson filled are not
							// carried over.
							for (int i = 0; i < reModelsList.size(); i++) {
								 mSurveyQueryListModel = reModelsList.get(i);
								 reModelItem = new HSurveyQueryListInfo();
								 reModelItem.setId(mSurveyQueryListModel.getId());
								 reModelItem.setTitle(mSurveyQueryListModel.getTitle());
								 reModelItem.setUrl(mSurveyQueryListModel.getUrl());
								 reModelItem.setValidityPeriod(mSurveyQueryListModel.getValidityPeriod());
								 reModelsList1.add(reModelItem);
							}
						}
						return reModelsList1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
        return null;
    }
}
