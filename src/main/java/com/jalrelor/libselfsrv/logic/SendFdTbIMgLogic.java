/*
 * Compresses the user's feedback pictures into a per-user feedback folder under new names, uploads
 * them, and then posts the feedback text. doInBackground runs off the main thread and saves each
 * readable picture as PNG or JPG at quality 80. It then posts the saved files with mTime.
 * onPostExecute either reports mFId to the callback or starts FeedBack1Logic. That request reports
 * mSucId with the response data, or mFId on error. The outer task and both inner request classes
 * share mUid, mTime, mContent, mCallBack and the two result ids.
 */
package com.jalrelor.libselfsrv.logic;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.jalrelor.custom.http.BaseHttpRequest;
import com.jalrelor.custom.http.BaseHttpResponse;
import com.jalrelor.libselfsrv.entity.ConfirmFeedBackMsgImg;
import com.jalrelor.libselfsrv.entity.FeedBackMsgImage;
import com.jalrelor.libselfsrv.tools.FileUtils;
import com.jalrelor.libselfsrv.tools.HttpSelfSrvUploader;
import com.jalrelor.libselfsrv.tools.ImageDispose;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFdTbIMgLogic extends AsyncTask<Object, Object, Boolean>{
	
	private Handler mHandler;
	private String[] mImgs;
	private String mUid;
	private String mTime;
    private AbsCallback mCallBack;
    private String mContent;
    private int mSucId;
    private int mFId;

	/**
	 * Absolute folder under the SD card root where the compressed copies are written. The same
	 * folder, relative to that root, is kept in dirPath for the FileUtils folder checks.
	 */
	private String mOutPath = FileUtils.SDCardRoot + FileUtils.FEEDBACK_SAVE_PATH +  File.separator + LibSelfSrvSDKUtils.userID;
    private List<String> mTargetFile;

	private String dirPath = FileUtils.FEEDBACK_SAVE_PATH + File.separator + LibSelfSrvSDKUtils.userID;
	
	public SendFdTbIMgLogic(Handler handler,String uid,String time,String content,String[] imgs,AbsCallback callback,int sucId, int fId){
		mHandler = handler;
		mImgs = imgs;
		mUid = uid;
		mTime = time;
		mCallBack = callback;
		mContent = content;
		mSucId = sucId;
		mFId = fId;
	}

	/**
	 * 按传入的时间与序号为图片生成新的文件名，压缩保存后上传
	 *
	 * */
	@Override
	protected Boolean doInBackground(Object... params) {

		//压缩图片并以新名称保存
		if(mImgs != null && !"".equals(mImgs[0]))
		{
			// The array has one slot per input path. Slots stay null for pictures that cannot be
			// decoded and at the tail when sources are missing.
			File[] files = new File[mImgs.length];

			String time = mTime;
			// i advances for each existing source, including ones that fail to decode, but not for
			// missing files. Example: inputs [missing, "a.jpg"] give "a.jpg" index 0, stored in
			// files[0], with files[1] left null.
			int i = 0;
			for (String path : mImgs)
			{
				File imageFile = new File(path);
				if(imageFile.exists())
				{
					// Name is uid_time_index plus the original extension, e.g. uid "u1", time "20"
					// and index 0 of "a.png" give "u1_20_0.png"; a file with no dot gets no
					// extension.
					int dot = imageFile.getName().lastIndexOf('.');
					String fName = mUid + "_" + time + "_" + i + (dot >= 0 ? imageFile.getName().substring(dot) : "");
					String outPath = mOutPath + File.separator + fName;

					//存放的主文件要一并建立好
					if(FileUtils.hasSdcard()){ createDir(); }

					// 480 and 800 are passed to ImageDispose.readBitMap as the decode size. A null
					// bitmap skips the picture: its slot stays null and no name is recorded.
					final Bitmap  bitmap = ImageDispose.readBitMap(path, 480, 800);
					if(bitmap == null){ i++; continue;}

					boolean isSuc = false;
					// The suffix test is case-sensitive, so "x.PNG" or a name with no extension
					// goes down the JPG path.
					if(fName.endsWith("png")){
						isSuc = FileUtils.saveBitmapToPng(bitmap, outPath, 80);
					}else {
						isSuc = FileUtils.saveBitmapToJpg(bitmap, outPath, 80);
					}
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					// One failed save ends the whole task with false after the bitmap has been
					// recycled, so no upload or text request follows.
					if(!isSuc) return false;

					File savedFile = new File(outPath);
					files[i] = savedFile;
					i++;

					//记录图片名
					if(mTargetFile == null){
						mTargetFile = new ArrayList<>();
					}

					// mTargetFile gets only the names of pictures that were saved, in index order.
					// SendImgMsgLogic reads it.
					mTargetFile.add(fName);
				}
			}

			//网络请求
			String url = HttpSelfSrvUploader.url;
			// A fixed upload endpoint replaces the value read from HttpSelfSrvUploader.url.
			url = "http://203.0.113.10:80/SelfService/upload/optionPhotoUpload";
			if(files != null && files.length !=0)
			{
				// A false return from the uploader fails the task, and onPostExecute then reports
				// mFId.
				if (!HttpSelfSrvUploader.post(url, mTime, files, mHandler))
				{
					Log.d("!!!!!", "---- HttpSelfSrvUploader.post fail! -----");
					return false;
				}
			}

		}
		// This is also reached when mImgs is null or its first entry is empty, so the text
		// feedback is still sent with no upload.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// This runs on the main thread after doInBackground. Failure passes mFId with null data,
		// and success goes on to the text request.
		if(!result){
			if(mCallBack != null){
				mCallBack.onResult(mFId, null);
			}

		}else {
			//第二次请求
			new FeedBack1Logic().send();
		}
	}

	/**
	 * Creates dirPath under the SD card through FileUtils, only if it is not already there.
	 */
	private void createDir(){
		if(!FileUtils.isDirExist(dirPath)){
			FileUtils.createSDDirs(dirPath);
		}
	}


	/**
	 * 提交意见到服务端
	 * 直接调用 send方法即可提交
	 * */
	public class FeedBack1Logic extends BaseHttpRequest {

		private final String TAG = FeedBack1Logic.class.getSimpleName();
		public FeedBack1Logic(){
			setRequestType(1);
		}

		/**
		 * Posts the user account, app and device IDs from LibSelfSrvSDKUtils, mTime, mContent and
		 * fixed contact fields. Any exception while building or sending is printed and swallowed,
		 * and this is still returned.
		 */
		public FeedBack1Logic send(){
			try {
				Map<String,String> map = new HashMap<String,String>();
				map.put("userAcct", mUid);
				map.put("appId",LibSelfSrvSDKUtils.applicationID);
				map.put("deviceNum",LibSelfSrvSDKUtils.deviceID);
				map.put("time",mTime);
				map.put("content", mContent);
				map.put("linkman", "user");
				map.put("linkNum", "12300000000");

				setPostParams(map);
				setUrl("http://203.0.113.10:80/SelfService/option/feedBack");
				BaseHttpResponse bsp = new BaseHttpResponse(){
					@Override
					protected void onResponse(int responseCode, Object data){
						// The callback is optional. Success hands over data and mSucId, and errors
						// hand over mFId with null.
						if(mCallBack != null){ mCallBack.onResult(mSucId, data); }
					}
					
					@Override
					protected void onError(int error, String msg){
						if(mCallBack != null){ mCallBack.onResult(mFId, null); }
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

			Log.d(TAG, "------------------dealWithDataAfterResponse ------------- result = " + result);
	    	if(result != null && !result.equals("")){
	    		JSONObject jsobj = null;
	    		boolean is = true;
	    		try {
					jsobj = new JSONObject(result);
					jsobj.get("rec").toString();
				} catch (JSONException e) {
					is = false;
					e.printStackTrace();
				}

				if(!is) {
					return null;
				}
	    	}else {
	    		return null;
	    	}
	    	return result;
	    }
	}
	
	
	/**
	 * Builds the same text form as FeedBack1Logic. It also makes one confirm record and one image
	 * record per saved name, each indexed from "0".
	 */
	private class SendImgMsgLogic extends BaseHttpRequest
	{

		public SendImgMsgLogic()
		{setRequestType(1);}


		public void send()
		{
			Map<String,String> map = new HashMap<String,String>();
			map.put("userAcct", mUid);
			map.put("appId", LibSelfSrvSDKUtils.applicationID);
			map.put("deviceNum", LibSelfSrvSDKUtils.deviceID);
			map.put("time", mTime);
			map.put("content", mContent);
			map.put("linkman", "user");
			map.put("linkNum", "12300000000");

			setPostParams(map);
			setUrl("http://203.0.113.10:80/SelfService/option/feedBack");

			if(mTargetFile != null)
			{
				confirmImg = new ArrayList<>();
				feedbackImg = new ArrayList<>();
				int i = 0;
				for (String targetName:mTargetFile)
				{
					ConfirmFeedBackMsgImg confirm = new ConfirmFeedBackMsgImg();
					confirm.setImageName(targetName);
					confirm.setIndex(String.valueOf(i));
					confirmImg.add(confirm);

					FeedBackMsgImage feedback = new FeedBackMsgImage();
					feedback.setIndex(String.valueOf(i));
					// The big, small and middle images all point to the same compressed local
					// file.
					feedback.setBigImage(mOutPath + File.separator + targetName);
					feedback.setSmallImage(mOutPath + File.separator + targetName);
					feedback.setMiddleImage(mOutPath + File.separator + targetName);
					feedbackImg.add(feedback);
					i ++;
				}
			}

			BaseHttpResponse bsp = new BaseHttpResponse(){
						@Override
						protected void onResponse(int responseCode, Object data){
							if(mCallBack != null){ mCallBack.onResult(mSucId, data); }
						}

						@Override
						protected void onError(int error, String msg){
							if(mCallBack != null){ mCallBack.onResult(mFId, null); }
						}

					};
            setResponse(bsp);
            sendRequest();

		}

		/**
		 * These lists are only held in fields. The posted form that send builds carries just the
		 * text fields.
		 */
		private ArrayList<ConfirmFeedBackMsgImg> confirmImg;
		private ArrayList<FeedBackMsgImage> feedbackImg;

		@Override
		protected Object dealWithDataAfterResponse(String data) {
			Log.d("SendImgMsgLogic", "dealWithDataAfterResponse -- " + data);
			try{
				JSONObject object = new JSONObject(data);
				String rec = object.getString("rec");
				if (rec.equals("FAL")) {
					data = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}

			return data;
		}

	}
}
