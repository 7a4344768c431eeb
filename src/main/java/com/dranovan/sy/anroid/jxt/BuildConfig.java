package com.dranovan.sy.anroid.jxt;

/**
 * 全局变量 
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
