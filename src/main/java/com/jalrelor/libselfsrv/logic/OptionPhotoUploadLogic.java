/*
 * Uploads a local photo and then reports it through a second form POST, using an AsyncTask.
 * doInBackground runs on a worker thread: it copies the image to a per-user folder under a unique
 * name and posts it as a multipart upload. onPostExecute receives the outcome. On failure it
 * reports the failure id with null data; on success it starts the inner SendImgMsgLogic. That
 * inner request reads the outer task's fields, and its own result reaches the callback under the
 * success or failure id.
 */
package com.jalrelor.libselfsrv.logic;

import android.os.AsyncTask;
import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.FormFile;
import com.jalrelor.libselfsrv.tools.HttpUploader;
import com.jalrelor.libselfsrv.tools.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传带选项的照片
 * 
 */
public class OptionPhotoUploadLogic extends AsyncTask<Object, Object, Boolean> {
	private static final String TAG = OptionPhotoUploadLogic.class.getSimpleName();

	private String mUid;
	private String mName;
	private String mDes;
	private String mUrl;
	private String mImg; // 大图地址
	private AbsCallback mCallBack;
	private int mFId;
	private int mSucId;
	private String mTartgetFile;//最后修改过后的文件 
	private String mOptionID;
	// 输入选项框名和输入的字符串
	private String mContent;

	/**
	 * Hashes the source file name so that the copied file's name has no unusual characters from
	 * the original.
	 */
	private MD5 md5 = new MD5();

	/**
	 * 
	 * @param uid
	 *            设备id 用于 图片地址构造
	 * @param name
	 *            备注名
	 * @param content
	 *            发送的内容
	 * @param des
	 *            相对路径
	 * @param img
	 *            绝对路径
	 * @param url
	 *            图片服务器地址
	 * @param c
	 *            结果回调
	 * @param sid
	 *            成功时的回调id
	 * @param fid
	 *            失败时的回调id
	 */
	public OptionPhotoUploadLogic(String uid, String name, String content, String des, String img, String url,  AbsCallback c, int sid, int fid) {
		mImg = img;
		mDes = des;
		mUrl = url;
		mUid = uid;
		mName = name;
		mCallBack = c;
		mContent = content;
		mSucId = sid;
		mFId = fid;
	}

	@Override
	protected Boolean doInBackground(Object... arg0) {
		File src = new File(mImg);
		// A missing source file reaches onPostExecute as false, and the callback then gets the
		// failure id.
		if (!src.exists()) {
			return false;
		}

		// At millis 1000, the name becomes msg_p2g_1000_<hash of source name>.png. The suffix is
		// always .png, whatever the source format.
		String fName = "msg_p2g_" + System.currentTimeMillis() + "_" + md5.getMD5Name(src.getName()) + ".png";

		File target = new File(FileUtils.SDCardRoot + ".selfsrv" + File.separator + mUid + File.separator + fName);
		// The copy, not the original, is what gets uploaded.
		if (!FileUtils.copyFile(src, target)) {
			return false;
		}

		// The new file name is sent both in the query string and as the md5 form field.
		String requestUrl = "http://203.0.113.55:7000/picture/up?md5=" + target.getName();

		Map<String, String> params = new HashMap<String, String>();
		params.put("md5", target.getName());

		FormFile formfile = new FormFile(target.getName(), target, "md5", "application/octet-stream");

		try {
			// The return value of post is not read, so success here only means no exception was
			// thrown.
			HttpUploader.post(requestUrl, params, formfile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Recorded only after the upload finishes.
		mTartgetFile = fName;
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			if (mCallBack != null) {
				mCallBack.onResult(mFId, null);
			}
		} else {
			// A fresh request object is created for each success, so no request state carries over
			// between tasks.
			new SendImgMsgLogic().send();
		}
	}
	
	private class SendImgMsgLogic extends BaseHttpRequest {

		public SendImgMsgLogic() {
			setRequestType(1);
		}

		public void send() {

			setUrl("http://203.0.113.18:80/SelfService/upload.do?action=optionPhotoUpload");

			Map<String, String> map = new HashMap<String, String>();
			// Only the account and option id are posted; the uploaded file name is not sent.
			map.put("userAcc", mUid);
			map.put("optionID", mOptionID);

			setPostParams(map);

			BaseHttpResponse bsp = new BaseHttpResponse() {

				@Override
				protected void onResponse(int responseCode, Object data) {
					if (mCallBack != null) {
						mCallBack.onResult(mSucId, data);
					}
				}

				@Override
				protected void onError(int error, String msg) {
					if (mCallBack != null) {
						// Unlike onResponse, the error message is dropped and null is passed.
						mCallBack.onResult(mFId, null);
					}
				}
			};
			setResponse(bsp);

			sendRequest();
		}

		@Override
		protected Object dealWithDataAfterResponse(String data) {
			Log.d(TAG, "dealWithDataAfterResponse -- " + data);
			String resultCode = null;
			try {
				// Returns the text of the rec field, or null when the body is not JSON or has no
				// rec.
				resultCode = new JSONObject(data).get("rec").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}
	
	}

}
