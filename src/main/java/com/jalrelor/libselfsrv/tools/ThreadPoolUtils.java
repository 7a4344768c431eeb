package com.jalrelor.libselfsrv.tools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池: the library's requests run here; a queued task can be removed before it starts.
 */
public class ThreadPoolUtils {

	/**
	 * The queue is unbounded, so the pool never grows past 3 threads and extra tasks wait. The 60
	 * s keep-alive does not apply to core threads.
	 */
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static void execute(Runnable task) {
		POOL.execute(task);
	}

	public static void remove(Runnable task) {
		// This only removes a task that is still queued, and only the same Runnable instance that
		// was passed to execute.
		POOL.remove(task);
	}
}
