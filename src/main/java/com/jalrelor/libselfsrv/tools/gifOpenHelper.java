package com.jalrelor.libselfsrv.tools;

/**
 * gif图片流
 */
public class gifOpenHelper {
}
