/*
 * Holds the name and index of an uploaded feedback image, both as strings, behind plain getters
 * and setters.
 */
package com.jalrelor.libselfsrv.entity;

/**
 * 已上传的意见反馈图片
 */
public class ConfirmFeedBackMsgImg {

	private String imageName;
	private String index;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
