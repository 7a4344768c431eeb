/*
 * Writes a multipart/form-data POST by hand. Each text field becomes a part, then each non-null
 * FormFile is streamed from disk as a part with its filename and content type, and a closing
 * boundary ends the body. It returns true only for HTTP 200, and I/O errors are thrown to the
 * caller.
 */
package com.jalrelor.libselfsrv.tools;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.jalrelor.custom.http.HttpRequestHelper;

/**
 * multipart/form-data上传: the form fields, then each file.
 */
public class HttpUploader {

	private static final String BOUNDARY = "----selfsrv-form-boundary";

	public static boolean post(String url, Map<String, String> params, FormFile... files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpRequestHelper.toServer(url)).openConnection();
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A text part is "--" plus the boundary, a Content-Disposition header naming the
				// field, a blank line, the value and CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		for (FormFile file : files) {
			if (file == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes("UTF-8"));
			// copyStream closes the file's stream but leaves out open for the next part.
			FileUtils.copyStream(new FileInputStream(file.getFile()), out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary has "--" after it, which marks the end of the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// The status is read only after the body is complete and the stream closed.
		int code = conn.getResponseCode();
		conn.disconnect();
		return code == HttpURLConnection.HTTP_OK;
	}
}
