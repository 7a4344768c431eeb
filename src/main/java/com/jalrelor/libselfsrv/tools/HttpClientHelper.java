/*
 * Builds one shared HttpClient on first request; the method is synchronized so that callers racing
 * on that first call get the same client. It connects within 15 s, waits 30 s between reads, and
 * pools at most 10 connections per route.
 */
package com.jalrelor.libselfsrv.tools;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

/**
 * 共享的HttpClient: one pooled client, safe for the request threads to use at the same time.
 */
public class HttpClientHelper {

	private static HttpClient httpClient;

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			manager.setDefaultMaxPerRoute(10);
			httpClient = new DefaultHttpClient(manager);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
		}
		return httpClient;
	}
}
