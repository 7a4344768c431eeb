/*
 * Caches the screen metrics of the activity passed to initDisplayInfo in static fields and returns
 * them from getters that throw until that call. isPad derives the diagonal in inches from pixel
 * sizes and per-axis dpi and caches its answer.
 */
package com.jalrelor.libselfsrv.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {
	/** 
	 * 实际屏幕尺寸信息 
	 */
	private static int widthPx = -1;
	private static int heightPx = -1;
	private static float density = -1;
	private static float dpi = -1;
	private static float xdpi = -1;
	private static float ydpi = -1;
	/**
	 * Tri-state cache so the diagonal is computed at most once.
	 */
	private static int isPad = -1;//-1:未验证是否为Pad    0 不是pad  1 是Pad
	public static int getDisplayWidth(){
		if(-1 == widthPx){
			throw new RuntimeException("please call method initDisplayInfo first!");
		}else{
			return widthPx;
		}
	}
	
	public static int getDisplayHeight(){
		if(-1 == heightPx){
			throw new RuntimeException("please call method initDisplayInfo first!");
		}else{
			return heightPx;
		}
	}
	
	public static float getDensity(){
		if(-1 == density){
			throw new RuntimeException("please call method initDisplayInfo first!");
		}else{
			return density;
		}
	}
	
	public static float getDpi(){
		if(-1 == dpi){
			throw new RuntimeException("please call method initDisplayInfo first!");
		}else{
			return dpi;
		}
	}
	
	public static void initDisplayInfo(Activity activity){
		// dpi doubles as the initialized marker, so later calls keep the first activity's metrics
		// even after rotation.
		if(-1 == dpi){
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			dpi = dm.densityDpi;
			density = dm.density;
			widthPx = dm.widthPixels;
			heightPx = dm.heightPixels;
			xdpi= dm.xdpi;
			ydpi= dm.ydpi;
		}
	}
	/**
	 * 判断是否是平板
	 * @return 屏幕对角线不小于6寸时为true
	 */
	public static boolean isPad(){
		boolean rs = true;
		if(isPad != -1){//已计算过是否是pad
			if(isPad==1){//是pad
				return true;
			}else{//不是pad
				 return false;
			}
		}
		// Width over xdpi gives inches: 1080x1920 px at 400 dpi gives 2.7 and 4.8, a diagonal of
		// sqrt(30.33) ≈ 5.5, so not a pad. Before initDisplayInfo the -1 defaults give ratios of 1
		// and a diagonal of about 1.41, and false is cached.
		double x = Math.pow(widthPx/xdpi,2);  
	    double y = Math.pow(heightPx/ydpi,2);  
	    double screenInches = Math.sqrt(x+y);// 屏幕尺寸
	    if(screenInches>=6.0){//以6寸作为区分手机和平板的标准
	        rs = true;
	        isPad = 1;
	    }else{
	    	rs = false;
	        isPad = 0; 
	    }
	    return rs;
	}
}
