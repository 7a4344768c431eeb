/*
 * Shows short messages in a lazily created FloatLayout, sliding a TextView down into view and back
 * up, each move taking 350 ms. One static instance holds the two animations, an optional text view
 * layout resource and the layout itself. init must supply the Context before the first show,
 * because both the layout and every text view are built from it. Each show call builds a fresh
 * TextView, inflated from the resource or styled in code, and hands it to the layout with a
 * duration in milliseconds: 2000 for the short and mid variants, 6000 for the long ones.
 */
package com.jalrelor.libselfsrv.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrelor.libselfsrv.widget.FloatLayout;

/**悬浮式提示<p>
 * 使用前先调用一次init(Context)，以后直接调用show、showShort、showMid、showLong显示提示即可。<br>
 * duration为显示时长，单位为毫秒<br>
 */
public class FloatToast{
	private static FloatToast mInstance = new FloatToast();
	/**
	 * The layout is built once from whatever context is set at the first show, so a later init
	 * affects only new text views.
	 */
	private static Context mContext;
	private TranslateAnimation mOut;
	private TranslateAnimation mIn;
	private int mTextViewResId;
	private FloatLayout mLayout;
	private FloatToast(){
		// Moves from its own position up by one full height, sliding the view out of sight; mIn
		// runs the reverse.
		mOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, -1);
		mIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,  
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, -1, 
				Animation.RELATIVE_TO_SELF, 0);
		mOut.setDuration(350);
		mIn.setDuration(350);
	}
	public static void init(Context c){
		mContext=c;
	}
	/**
	 * 设置提示文本框的XML设置
	 * @param resId
	 */
	public static void setTextViewRes(int resId){
		mInstance.mTextViewResId = resId;
	}
	public static void show(int msgId, int duration){
		TextView tv = mInstance.getTextView();
		tv.setText(msgId);
		mInstance.getLayout().show(tv, duration, mInstance.mIn, mInstance.mOut);
	}
	public static void showLong(int msgId) {
		TextView tv = mInstance.getTextView();
		tv.setText(msgId);
		mInstance.getLayout().show(tv,6000, mInstance.mIn, mInstance.mOut);
	}
	public static void showLong(String msg) {
		TextView tv = mInstance.getTextView();
		tv.setText(msg);
		mInstance.getLayout().show(tv,6000, mInstance.mIn, mInstance.mOut);
	}
	public static void showMid(String msg) {
		TextView tv = mInstance.getTextView();
		tv.setText(msg);
		mInstance.getLayout().show(tv,2000, mInstance.mIn, mInstance.mOut);
	}
	public static void showShort(int msgId) {
		TextView tv = mInstance.getTextView();
		tv.setText(msgId);
		mInstance.getLayout().show(tv,2000, mInstance.mIn, mInstance.mOut);
	}
	public static void showShort(String msg) {
		TextView tv = mInstance.getTextView();
		tv.setText(msg);
		mInstance.getLayout().show(tv,2000, mInstance.mIn, mInstance.mOut);
	}
	private FloatLayout getLayout(){
		if(mLayout == null){
			// Created once and reused, spanning the full width and wrapping its height.
			mLayout = new FloatLayout(mContext,null);
			mLayout.setWindownLayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		return mLayout;
	}
	private TextView getTextView() {
		TextView tv;
		// 0 means no resource was set; a set resource must have a TextView at its root, since the
		// inflated view is cast.
		if(mTextViewResId!=0){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			tv=(TextView) inflater.inflate(mTextViewResId, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
		}else{
			tv=new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			// Transparent background with white, centered text and 5 px padding.
			tv.setBackgroundColor(Color.parseColor("#00000000"));
			tv.setPadding(5,5,5,5);
			tv.setTextColor(Color.parseColor("#ffffff"));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin=0;
			lp.rightMargin=0;
			tv.setLayoutParams(lp);
		}
		return tv;
	}
}
