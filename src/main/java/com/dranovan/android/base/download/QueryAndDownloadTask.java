/*
 * Declares a Runnable that can be run by a thread or executor.
 */
package com.dranovan.android.base.download;

public class QueryAndDownloadTask implements Runnable {

	@Override
	public void run() {
	}


}
