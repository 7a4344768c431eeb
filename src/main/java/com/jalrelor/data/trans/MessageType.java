package com.jalrelor.data.trans;

/**
 * @Description  消息类型
 */
public interface MessageType {
	/**
	 * 用户消息
	 */
	int TYPE_USER = 1;
	/**
	 * 群组消息
	 */
	int TYPE_GROUP = 2;
	/**
	 * 讨论组会话消息
	 */
	int TYPE_DISCUSSION = 3;
	/**
	 * 系统消息
	 */
	int TYPE_SYS = 4;

}
