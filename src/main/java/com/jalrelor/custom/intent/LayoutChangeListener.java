package com.jalrelor.custom.intent;

/**
 * 界面跳转监听器
 * 
 */

public interface LayoutChangeListener 
{	
	/**
	 * 跳转界面
	 * @param oldLayoutID	跳转前的界面id
	 * @param newLayoutID	跳转后的界面id
	 */
	public void doChange(int oldLayoutID, int newLayoutID);

	/**
	 * 挂在跳转接口
	 */
	public void mount(int newLayoutID);

	/**
	 * 卸载跳转接口
	 */
	public void unMount(int layoutId);
	
}
