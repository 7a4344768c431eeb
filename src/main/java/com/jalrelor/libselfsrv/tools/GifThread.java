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
	public volatile boolean flag = true;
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
        int index = 0;
        // 执行中且容器可见且有焦点时循环切换帧
        while (flag && tv.hasWindowFocus()&&tv.getVisibility()==View.VISIBLE && tv.isShown()) {
            final int frame = index++;
            if (index == mFace.getNumberOfFrames())
                index = 0;
            // The frame is selected and drawn on the UI thread, as this runs off it.
            tv.post(new Runnable() {
                public void run() {
                    mFace.selectDrawable(frame);
                    tv.invalidate(); // 刷新动画
                }
            });
             try {
            Thread.sleep(100);
            } catch (InterruptedException e) {
	            e.printStackTrace();
            }
        }
    }
}
