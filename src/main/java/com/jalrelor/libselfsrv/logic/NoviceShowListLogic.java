/*
 * Builds POST requests on the inherited request state and turns the JSON reply into an
 * HNoviceShowListInfo. Each query overload fills a parameter map, sets the URL and a response
 * handler, then calls sendRequest, so one instance carries only its latest query. The
 * dealWithDataAfterResponse override parses the raw reply text and returns the resulting object,
 * or null.
 */
package com.jalrelor.libselfsrv.logic;

import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.http.entity.HNoviceShowListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoviceShowListLogic extends BaseHttpRequest{

	private static final String TAG = NoviceShowListLogic.class.getSimpleName();
	public NoviceShowListLogic() {
		setRequestType(1);
	}
	
	/**
	 * 取得新手秀列表
	 * @param  userAcc 业务人员账号
	 */
	public NoviceShowListLogic query(String userAcc,String deviceType,final AbsCallback callback,final int sucessId, final int failedId) {
		
		try {
			// These keys are the POST field names the server reads.
			Map<String, String> map = new HashMap<String, String>();
			map.put("userAcc", userAcc);
			map.put("deviceType", deviceType);
			
			setPostParams(map);
			
			String url = "http://203.0.113.18:80/SelfService/behavior/submitBehaviorLog";
			
			setUrl(url);
	
			// The success and failure outcomes both reach the same callback, told apart only by
			// the caller's id; a null callback drops both.
			BaseHttpResponse bsp = new BaseHttpResponse() {
				@Override
				protected void onResponse(int responseCode, Object data) {
					if (callback != null) {
						callback.onResult(sucessId, data);
					}
				}
	
				@Override
				protected void onError(int error, String msg) {
					if (callback != null) {
						callback.onResult(failedId, msg);
					}
				}
			};
			setResponse(bsp);
			sendRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning this allows the call to be chained.
		return this;
	}
	
	/**
	 * Overload that posts a different set of keys to another endpoint; it is told apart from the
	 * first only by its extra String parameter.
	 */
	public NoviceShowListLogic query(String selfId, String uid, String type, final AbsCallback callback,final int sucessId, final int failedId) {
			
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("USR_REQ", selfId);
				map.put("USR_ID", uid);
				map.put("TYPE", type);
				setPostParams(map);
				
				
				String url = "http://203.0.113.55:7500/qry?cmd=306";
				
				setUrl(url);
		
				BaseHttpResponse bsp = new BaseHttpResponse() {
					@Override
					protected void onResponse(int responseCode, Object data) {
						if (callback != null) {
							callback.onResult(sucessId, data);
						}
					}
		
					@Override
					protected void onError(int error, String msg) {
						if (callback != null) {
							callback.onResult(failedId, msg);
						}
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
		HNoviceShowListInfo hNoviceInfo=null;
		if (result != null && !result.equals("")) {
		JSONObject jsobj = null;
		String res = null;			
		try {
			jsobj = new JSONObject(result);
			// A missing rec throws here, which leaves res null and skips all parsing.
			res = jsobj.get("rec").toString();
			}catch (JSONException e) { e.printStackTrace(); }
		if (res != null && res.equals("SUC")) {
				Gson gson = new Gson();
				hNoviceInfo= new HNoviceShowListInfo();
				// isNull is true for both an absent key and a JSON null, so either case skips this
				// list.
				if (!jsobj.isNull("phtots"))

					try {
						// toString on the array gives JSON text that Gson parses into typed
						// elements.
						String phtotsObject = jsobj.get("phtots").toString();
						if (phtotsObject != null) {
							for (HNoviceShowListInfo.HPhtotsInfo mInfo : (ArrayList<HNoviceShowListInfo.HPhtotsInfo>) gson
									.fromJson(phtotsObject,
											new TypeToken<ArrayList<HNoviceShowListInfo.HPhtotsInfo>>() {
											}.getType())) {
								// The setter is called once per element, so a list of three
								// entries means three calls.
								hNoviceInfo.setPhtots(mInfo);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				if (!jsobj.isNull("videos"))

					try {
						String videosObject = jsobj.get("videos").toString();
						if (videosObject != null) {
							for (HNoviceShowListInfo.HVideosInfo mVInfo : (ArrayList<HNoviceShowListInfo.HVideosInfo>) gson
									.fromJson(videosObject,
											new TypeToken<ArrayList<HNoviceShowListInfo.HVideosInfo>>() {
											}.getType())) {
								hNoviceInfo.setVideos(mVInfo);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				if (!jsobj.isNull("files"))
					try {
						String filesObject = jsobj.get("files").toString();
						if (filesObject != null) {
							for (HNoviceShowListInfo.HFilesInfo mFInfo : (ArrayList<HNoviceShowListInfo.HFilesInfo>) gson
									.fromJson(filesObject,
											new TypeToken<ArrayList<HNoviceShowListInfo.HFilesInfo>>() {
											}.getType())) {
								hNoviceInfo.setFiles(mFInfo);
							}
						}
							// Returns as soon as files parses; without files the same object is
							// returned below. For example, {"rec":"SUC","videos":[{},{}]} calls
							// setVideos twice and returns that object.
							return hNoviceInfo;

					} catch (JSONException e) {
						e.printStackTrace();
						// Only a failure in the files block discards the whole result.
						hNoviceInfo =null;
					}
			}
		}
		return hNoviceInfo;
	}
}
