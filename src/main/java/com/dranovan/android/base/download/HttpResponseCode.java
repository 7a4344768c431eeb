/*
 * HTTP status codes and the protocol version for downloads, such as 206 for ranged requests.
 */
package com.dranovan.android.base.download;

/**
 * HTTP请求响应状态码
 *
 */
public class HttpResponseCode {
	
	// 下载使用的http版本
	public static final String VERSION = "1.1";
	
	/**
	 * 部分内容，意味着服务器已经成功地处理了部分GET请求。
	 * 通过Content-Type或Content- Range指定范围，或同时指定两者，服务器将传送由Range头字段请求的一个或多个子范围。
	 */
	public static final int PARTIAL_CONTENT = 206;
	
	/**
	 * 请求成功
	 */
	public static final int OK = 200;
	
	/**
	 * 服务器内部错误
	 */
	public static final int INTERNAL_SERVER_ERROR = 500;
	
	/**
	 * The private constructor stops instantiation.
	 */
	private HttpResponseCode() { }
}
