/*
 * Holds static arrays of face ids and names; both start null and the getters return them as
 * stored.
 */
package com.jalrelor.libselfsrv.tools;

public class FaceData {
	private static Integer[] faceIds;
	
	private static String[] faceNames;

	/**
	 * 表情ID
	 * @return
	 */
	public static Integer[] getFaceIds() {
		return faceIds;
	}

	/**
	 * 表情符号
	 * @return
	 */
	public static String[] getFaceNames() {
		return faceNames;
	}
	
}
