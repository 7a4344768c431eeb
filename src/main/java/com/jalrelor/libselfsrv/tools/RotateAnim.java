/*
 * Shows an ImageView and starts an animation on it, or clears the animation and hides it with
 * GONE; null views are ignored.
 */
package com.jalrelor.libselfsrv.tools;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

public class RotateAnim {	
	public static void startAnim(ImageView iv, Animation an){
		if(iv != null){
			if (!iv.isShown()){
				iv.setVisibility(View.VISIBLE);
			}
			if(an != null){
				iv.startAnimation(an);
			}
		}
	}
	
	public static void stopAnim(ImageView iv){
		if(iv != null){
			iv.clearAnimation();
			if(iv.isShown()){
				iv.setVisibility(View.GONE);
			}
		}
	}
}
