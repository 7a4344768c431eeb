/*
 * Delivers a request's outcome to subclass callbacks on the thread that constructed the object.
 * response and error wrap the code and data in a message for a Handler bound to that thread's
 * Looper. The handler calls onResponse or onError and then releases the object, so at most one
 * callback runs. release can come from here, from a cancelled request or from finalize. It clears
 * queued messages and drops the handler, and after that, further reports are only logged.
 */
package com.jalrelor.custom.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

@SuppressLint("HandlerLeak")
public abstract class BaseHttpResponse {
    private static final int MSG_RESPONSE = 0x00;
    private static final int MSG_ERROR = 0x01;

    private Handler mHandler;
    private volatile boolean mIsReleased = false;

    public BaseHttpResponse(){
        // The constructing thread needs a Looper, such as the main thread's, because the callbacks
        // run there.
        Looper lp = Looper.myLooper();
        mHandler = new Handler(lp){
            @Override
            public void handleMessage(Message msg) {
                if (!mIsReleased){
                    Result r = (Result) msg.obj;
                    int code = r.code;
                    Object data = r.data;
                    switch (msg.what) {
                        case MSG_RESPONSE :
                            onResponse(code, data);
                            break;
                        case MSG_ERROR :
                            // The cast holds because error stores its String message, possibly
                            // null, as the data.
                            onError(code, (String) data);
                            break;
                    }
                    // Releasing after the first delivered message makes the object single-use, so
                    // later reports are discarded.
                    release();
                }
            }
        };
    }

    protected abstract void onResponse(int code, Object data);

    protected abstract void onError(int code, String msg);

    public void response(int code, Object data){
        if (mIsReleased) {
            Log.d("BaseHttpResponse", "Response object is released!");
            return;
        }
        Message m = new Message();
        m.what = MSG_RESPONSE;
        Result r = new Result();
        r.code = code;
        r.data = data;
        m.obj = r;
        // The lock pairs with the one in release, so the handler cannot be nulled between the null
        // check and the send. The unlocked flag check above is only a shortcut.
        synchronized (this) {
            if(mHandler != null)
                mHandler.sendMessage(m);
        }
    }

    public void error(int code, String msg){
        if (mIsReleased) {
            Log.d("BaseHttpResponse", "Response object is released!");
            return;
        }
        Message m = new Message();
        m.what = MSG_ERROR;
        Result r = new Result();
        r.code = code;
        r.data = msg;
        m.obj = r;
        synchronized (this) {
            if(mHandler != null)
                mHandler.sendMessage(m);
        }
    }

    public void release(){
        mIsReleased = true;
        synchronized (this) {
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    public boolean isReleased(){
        return mIsReleased;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    private class Result {
        int code;
        Object data;
    }
}
