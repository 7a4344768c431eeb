package com.jalrelor.data.trans;

/**
 * 消息回执: which message (by its random number) from whom to whom was received.
 */
public class MessageInfoReceipt {

	/**
	 * Getters only; nothing in this class sets these fields.
	 */
	private int randomNum;
	private String originId;
	private String targetId;

	public int getRandomNum() {
		return randomNum;
	}

	public String getOriginId() {
		return originId;
	}

	public String getTargetId() {
		return targetId;
	}
}
