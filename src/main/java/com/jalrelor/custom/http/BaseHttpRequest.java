/*
 * Runs one HTTP request on a worker thread and hands the outcome to a BaseHttpResponse.
 * sendRequest marks the request active and passes it to HttpRequestHelper, which queues it on a
 * thread pool. run then calls doTask, which routes every method value other than GET to post. post
 * builds a form or JSON body, maps the URL through HttpRequestHelper.toServer, executes the call
 * and reports either response or error to the attached response object, which delivers it on its
 * own thread. cancel may run on another thread: the volatile flags stop post at its next check,
 * and the response is released so nothing more is delivered.
 */
package com.jalrelor.custom.http;

import android.util.Log;

import com.jalrelor.libselfsrv.tools.HttpClientHelper;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Http请求基类，子类直接继承这个类来重写一些方法即可
 */

public class BaseHttpRequest implements Runnable{
    private static final String TAG = BaseHttpRequest.class.getSimpleName();

    public static final int HTTP_PARAMS_TYPE_KEYVALUE = 0x00;
    public static final int HTTP_PARAMS_TYPE_JSON = 0x01;
    /**
     * Chooses the body format in post. setPostParams and setmJsonString each set it, so whichever
     * of the two was called last wins; without either call the body is key-value.
     */
    private int ParamsType = HTTP_PARAMS_TYPE_KEYVALUE;

    public static final int HTTP_REQUEST_TYPE_GET = 0x00;
    public static final int HTTP_REQUEST_TYPE_POST = 0x01;

    private int mMethod;
    private String mUrl;
    private Map<String, String> mKeyValueData;

    private BaseHttpResponse mResponse;

    /**
     * Both flags are volatile because cancel writes them on the caller's thread while post reads
     * them on the pool thread.
     */
    private volatile boolean mIsRequesting;
    private volatile boolean mIsCanceled;

    private String mJsonString;

    public BaseHttpRequest(){}

    public BaseHttpRequest(int requestType, String url, Map<String, String> keyValueData){
        mMethod = requestType;
        mUrl = url;
        mKeyValueData = keyValueData;
    }

    /**
     * Clears the cancel flag, so a request that was cancelled earlier can be sent again. Attach
     * the response with setResponse first, since the pool thread may finish and read mResponse at
     * any point after this call.
     */
    protected void sendRequest(){
        mIsRequesting = true;
        mIsCanceled = false;
        HttpRequestHelper.sendRequest(this);
    }

    public void setUrl(String url){
        mUrl = url;
    }

    public void setRequestType(int type){
        mMethod = type;
    }

    public void setPostParams(Map<String, String> keyValueData){
        ParamsType =HTTP_PARAMS_TYPE_KEYVALUE;
        mKeyValueData = keyValueData;
    }

    public void setmJsonString(String mJsonString) {
        this.ParamsType = HTTP_PARAMS_TYPE_JSON;
        this.mJsonString = mJsonString;
    }

    /**
     * post checks mIsCanceled before and after the network call and then returns without any
     * callback. Releasing the response also drops any result already queued on its handler.
     */
    public void cancel(){
        mIsCanceled = true;
        mIsRequesting = false;

        HttpRequestHelper.removeRequest(this);

        if (mResponse != null && !mResponse.isReleased()){
            mResponse.release();
        }
    }

    /**
     * Any method value other than HTTP_REQUEST_TYPE_GET, for example 5, takes the POST path.
     */
    public void doTask(){
        if (mMethod == HTTP_REQUEST_TYPE_GET){
            get();
        }else {
            post();
        }
    }

    private void get(){
    }

    private void post(){
        try {
            if (mIsCanceled)return;
            // A null or empty URL is thrown here and caught at the end of this method, so the
            // caller receives error(-1, "url can not be NULL !") rather than an exception.
            if (mUrl == null || mUrl.equals("")){
                throw new RuntimeException("url can not be NULL !");
            }
            HttpClient httpClient = HttpClientHelper.getHttpClient();
            HttpPost post = new HttpPost(HttpRequestHelper.toServer(mUrl));
            Log.d(TAG, "post -- url = " + mUrl);
            // Key-value mode form-encodes each map entry as UTF-8. A null or empty map sets no
            // entity, so the POST is sent with no body.
            if (ParamsType == HTTP_PARAMS_TYPE_KEYVALUE) {
                List<BasicNameValuePair> pairs = new LinkedList<>();
                BasicNameValuePair pair;

                String key;
                String value;

                if (mKeyValueData != null && !mKeyValueData.isEmpty()) {
                    Set<String> keys = mKeyValueData.keySet();
                    for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                        key = it.next();
                        value = mKeyValueData.get(key);
                        // A null value is sent as an empty string; for example, {name=null} is
                        // encoded as "name=".
                        value = (value == null ? "" : value);
                        pair = new BasicNameValuePair(key, value);
                        pairs.add(pair);
                    }

                    post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                }
            } else if (ParamsType == HTTP_PARAMS_TYPE_JSON) {
                post.addHeader("Content-Type", "application/json");
                // StringEntity encodes as UTF-8 here, like the form body above.
                StringEntity entity = new StringEntity(mJsonString, "UTF-8");
                post.setEntity(entity);
            }
            // Cancellation is checked before the call, after it and after the body is read, so a
            // request cancelled mid-flight returns silently.
            if (mIsCanceled) return;
            HttpResponse res = httpClient.execute(post);
            if (mIsCanceled) return;
            int code = res.getStatusLine().getStatusCode();
            String resData = EntityUtils.toString(res.getEntity(), "UTF-8");
            if (mIsCanceled) return;
            //处理返回的数据
            if (resData != null) {
                if(code == HttpURLConnection.HTTP_OK){
                    // Only a 200 response passes through dealWithDataAfterResponse, and a null
                    // result from it is reported as error(200, null).
                    Object data = dealWithDataAfterResponse(resData);
                    if (data != null) {
                        if (mResponse != null) {
                            mResponse.response(code, data);
                            mIsRequesting = false;
                        }
                    } else {
                        if (mResponse != null) {
                            mResponse.error(code, null);
                            mIsRequesting = false;
                        }
                    }
                }else{
                    // On a non-200 status the request is aborted and the raw body becomes the
                    // error message; for example, a 404 with body "not found" gives error(404,
                    // "not found").
                    post.abort();
                    if (mResponse != null) {
                        mResponse.error(code, resData);
                        mIsRequesting = false;
                    }
                }
            } else {
                if (mResponse != null) {
                    mResponse.error(code, null);
                    mIsRequesting = false;
                }
            }
        } catch(Exception e) {
            // Any exception from building, sending or reading, including the URL check above,
            // becomes error(-1, message).
            e.printStackTrace();
            if (mResponse != null) {
                mResponse.error(-1, e.getMessage());
                mIsRequesting = false;
            }
        }
    }


    public void setResponse(BaseHttpResponse response){
        mResponse = response;
    }

    /**
     * 对响应获到的数据进行处理（子类如果需要对数据进行处理后再返回给用户，可重写这个方法）
     */
    protected Object dealWithDataAfterResponse(String data) {
        return data; //不做任何处理
    }

    /**
     * 此请求是否正在请求网络中
     */
    public boolean isRequesting(){
        return mIsRequesting;
    }

    protected void setIsRequesting(boolean isRequesting){
        mIsRequesting = isRequesting;
    }

    @Override
    public void run() {
        doTask();
    }
}
