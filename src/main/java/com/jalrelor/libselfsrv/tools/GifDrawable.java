package com.jalrelor.libselfsrv.tools;

/**
 * gif动画: the switch that the chat screen sets while it is shown.
 */
public class GifDrawable {

	/** true stops the running gif animations */
	public static boolean Stop = false;
}
