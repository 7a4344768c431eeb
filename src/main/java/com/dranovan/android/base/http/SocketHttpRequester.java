/*
 * Posts the map as a URL-encoded form in the given encoding, through a new DefaultHttpClient on
 * each call; post() simply delegates to postFromHttpClient().
 */
package com.dranovan.android.base.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.jalrelor.custom.http.HttpRequestHelper;

/**
 * 表单提交, returning the reply's bytes; null when the server answers with an error.
 */
public class SocketHttpRequester {

	public static byte[] post(String url, Map<String, String> params, String encoding) throws Exception {
		return postFromHttpClient(url, params, encoding);
	}

	public static byte[] postFromHttpClient(String url, Map<String, String> params, String encoding)
			throws Exception {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// params must be non-null, since entrySet() is called on it directly; null values are
		// passed into BasicNameValuePair as they are.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpPost post = new HttpPost(HttpRequestHelper.toServer(url));
		post.setEntity(new UrlEncodedFormEntity(pairs, encoding));
		HttpResponse response = new DefaultHttpClient().execute(post);
		// The body is read before the status is checked, so the entity is consumed in both cases;
		// any status other than 200, including 201 or 204, gives null.
		byte[] body = EntityUtils.toByteArray(response.getEntity());
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}
}
