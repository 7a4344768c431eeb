package com.dranovan.android.base.download;

/**
 * 任务下载方法
 *
 */
public interface DownloadTaskListener {
	/**
	 * 添加下载任务回调方法
	 */
	void onTaskAdded();
	/**
	 * 下载任务开始回调方法
	 */
	void onTaskStart();
	/**
	 * 下载正在进行中回调方法<br>
	 * 此方法会回调多次
	 * @param downloadSize 已完成字节数
	 * @param totalSize 总字节数
	 */
	void onTaskRunning(long downloadSize, long totalSize);
	/**
	 * 任务停止下载
	 */
	void onTaskStop();
	/**
	 * 任务等待下载
	 */
	void onTaskWaiting();
	/**
	 * 下载任务完成回调方法<br>
	 * 此方法在下载任务完成时被调用
	 */
	void onTaskFinished();
	/**
	 * 下载任务错误回调方法<br>
	 * @param errorCode 错误码
	 * @param errorMsg 错误消息
	 */
	void onTaskError(int errorCode, String errorMsg);
}
