/*
 * Posts a form synchronously through the client from HttpClientHelper and returns the reply text.
 * queryAction() joins the self-service base URL, interface address and method name; queryQry()
 * appends the cmd number to HTTP_URL_QRY as a query parameter. Both go through post().
 */
package com.jalrelor.http.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.jalrelor.custom.http.HttpRequestHelper;
import com.jalrelor.libselfsrv.tools.HttpClientHelper;

/**
 * 同步请求自服务接口: a form POST (UTF-8); the reply body, or null on failure.
 */
public class QueryAction {

	public static String queryAction(String interfaceAddress, String methodName, Map<String, String> params) {
		return post(HttpConst.SELFSERVICESDK_HTTP_URL_ACCESS + interfaceAddress + methodName, params);
	}

	public static String queryQry(int cmd, Map<String, String> params) {
		return post(HttpConst.HTTP_URL_QRY + "?cmd=" + cmd, params);
	}

	private static String post(String url, Map<String, String> params) {
		try {
			HttpPost post = new HttpPost(HttpRequestHelper.toServer(url));
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty string; a null params map throws inside the try
				// and so also gives null.
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse res = HttpClientHelper.getHttpClient().execute(post);
			String body = EntityUtils.toString(res.getEntity(), "UTF-8");
			// Any status other than 200 gives null, the same value that a caught exception gives.
			return res.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
