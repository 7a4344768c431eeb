/*
 * Parcelable holder of one attached image: an index string and three size variants. The setters
 * and the Parcel store raw values, so a restored copy holds the same unmapped strings. Each getter
 * maps its raw value on every call, and a null is returned unchanged.
 */
package com.jalrelor.libselfsrv.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FeedBackMsgImage implements Parcelable {
	public static final Parcelable.Creator<FeedBackMsgImage> CREATOR = new Parcelable.Creator<FeedBackMsgImage>() {
		public FeedBackMsgImage[] newArray(int size) {
			return new FeedBackMsgImage[size];
		}

		public FeedBackMsgImage createFromParcel(Parcel p) {
			FeedBackMsgImage sm = new FeedBackMsgImage();
			sm.index = p.readString();
			sm.smallImage = p.readString();
			sm.middleImage = p.readString();
			sm.bigImage = p.readString();
			return sm;
		}
	};

	private String index; // 序号
	private String smallImage;// 小图
	private String middleImage;// 中图
	private String bigImage; // 大图

	/**
	 * Write order must match the reads in CREATOR: index, small, middle, big.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(index);
		p.writeString(smallImage);
		p.writeString(middleImage);
		p.writeString(bigImage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	// 服务器文件名拼成下载地址, 本地路径转为 file:// 地址
	public String getSmallImage() {
		return smallImage != null && !smallImage.startsWith(File.separator) ? ("http://203.0.113.10:9380/Kindergarten/app/imageDownload?filename=" + smallImage)
				: (smallImage != null && smallImage.startsWith(File.separator) ? ("file://" + smallImage) : smallImage);
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getMiddleImage() {
		// Same mapping as getSmallImage, applied to the middle size.
		return middleImage != null && !middleImage.startsWith(File.separator) ? ("http://203.0.113.10:9380/Kindergarten/app/imageDownload?filename=" + middleImage)
				: (middleImage != null && middleImage.startsWith(File.separator) ? ("file://" + middleImage) : middleImage);
	}

	public void setMiddleImage(String middleImage) {
		this.middleImage = middleImage;
	}

	public String getBigImage() {
		// Same mapping as getSmallImage, applied to the big size; FeedBackMessage.getImgUrl
		// returns this value.
		return bigImage != null && !bigImage.startsWith(File.separator) ? ("http://203.0.113.10:9380/Kindergarten/app/imageDownload?filename=" + bigImage)
				: (bigImage != null && bigImage.startsWith(File.separator) ? ("file://" + bigImage) : bigImage);
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
}
