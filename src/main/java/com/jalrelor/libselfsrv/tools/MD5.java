/*
 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lower-case hex characters; checked
 * failures are rethrown as RuntimeException.
 */
package com.jalrelor.libselfsrv.tools;

import java.security.MessageDigest;

/**
 * MD5摘要, as lower-case hex
 */
public class MD5 {

	public String getMD5Name(String name) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive: byte -1 gives "ff", byte 5
				// gives "05".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
