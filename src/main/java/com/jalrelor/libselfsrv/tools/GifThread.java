package com.jalrelor.libselfsrv.tools;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * gif动画播放线程
 */
public class GifThread extends Thread {
	/** 图片流 */
	public gifOpenHelper gHelper;
	/** gif动画 */
	public AnimationDrawable mFace;
	/** 是否执行 */
	public boolean flag = true;
	/** gif图片容器 */
	public TextView tv;

	/**
	 * 构造方法
	 * @param helper  图片流
	 * @param face  gif动画
	 * @param flag  是否执行
	 * @param tv  gif容器
	 */
	
    public GifThread(gifOpenHelper helper, AnimationDrawable face,boolean flag,TextView tv){
        gHelper = helper;
        mFace = face;
        this.flag = flag;
        this.tv = tv;
    }
    @Override
    public void run() {
        // A byte counter, so animations with more than 127 frames would wrap negative before
        // matching the frame count.
        byte index = 0;
        // 容器可见且有焦点时循环切换帧
        while (tv.hasWindowFocus()&&tv.getVisibility()==View.VISIBLE && tv.isShown()) {
            mFace.selectDrawable(index++);
            if (index == mFace.getNumberOfFrames())
                index = 0;
            // postInvalidate is used because this runs off the UI thread.
            tv.postInvalidate(); // 刷新动画
             try {
            Thread.sleep(100);
            } catch (InterruptedException e) {
	            e.printStackTrace();
            }
        }
    }
}
