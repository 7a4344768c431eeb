package com.jalrelor.libselfsrv.widget.pullretofreshlistview;

import android.view.View;

/**
 * Two ways to hand a list its empty view; the existing comments say the internal one is not called
 * when a parent pull-to-refresh view has its own empty view.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 将空的内容视图参考集，设置为空视图无论它包含什么空视图。为了达到你的最好的能力，以确保你使用同一指令不来自定义这种行为。(如setEmptyView下降到 listview里面的listview。
	 * @param emptyView emptyview
	 */
	public void setEmptyView(View emptyView);

	/**
	 * 设置一个空内容视图参考集，除非是一个父pull-to-refresh刷新有其自己的空的视图，然后这种方法不会被调用。 
	 * @param emptyView emptyview
	 */
	public void setEmptyViewInternal(View emptyView);
	
}
