/*
 * Builds a URL-encoded form from the map, POSTs it as UTF-8 to the address given by
 * HttpRequestHelper.toServer(), and returns the reply decoded as UTF-8.
 */
package com.dranovan.android.base.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.dranovan.sy.anroid.jxt.ClientMoreApp;
import com.jalrelor.custom.http.HttpRequestHelper;

/**
 * 表单提交: a form POST (UTF-8) that returns the reply body, or "no" when the server fails.
 */
public class HttpUpload {

	public static String upload(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		// A null map sends an empty body, and a null value is sent as an empty string: a map
		// yielding a=null then b="x y" gives a=&b=x+y.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestHelper.toServer(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// Network and I/O failures are thrown to the caller; only a non-200 status gives the
		// string no.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return "no";
		}
		String body = new String(ClientMoreApp.readStream(conn.getInputStream()), "UTF-8");
		conn.disconnect();
		return body;
	}
}
