/*
 * Parcelable record of one feedback post: ids, time, text and a list of FeedBackMsgImage entries,
 * plus two flags about loading comments. Only the five data fields go through the Parcel, so a
 * restored copy gets the flag defaults: older comments assumed, no request running. The image
 * helpers turn the list into counts or arrays of the URLs that FeedBackMsgImage builds, and treat
 * a null list as having no images.
 */
package com.jalrelor.libselfsrv.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeedBackMessage implements Parcelable {
	public static final Parcelable.Creator<FeedBackMessage> CREATOR = new Parcelable.Creator<FeedBackMessage>() {
		public FeedBackMessage[] newArray(int size) {
			return new FeedBackMessage[size];
		}

		public FeedBackMessage createFromParcel(Parcel p) {
			FeedBackMessage sm = new FeedBackMessage();
			sm.circleId = p.readString();
			sm.accId = p.readString();
			sm.dateTime = p.readString();
			sm.circleMsg = p.readString();
			// The FeedBackMsgImage class loader lets the Parcel rebuild the list elements that
			// writeToParcel wrote with writeList.
			sm.imageList = p.readArrayList(FeedBackMsgImage.class
					.getClassLoader());
			return sm;
		}
	};

	private String circleId; // 反馈表主键id
	private String accId;// 用户id
	private String dateTime;// 发布时间
	private String circleMsg; // 消息内容
	private ArrayList<FeedBackMsgImage> imageList;// 附带图片集合
	private boolean hasOlderCommnets = true;
	private boolean isRequestingComments = false;

	public boolean isRequestingComments() {
		return isRequestingComments;
	}

	public void setRequestingComments(boolean isRequestingComments) {
		this.isRequestingComments = isRequestingComments;
	}

	public boolean isHasOlderCommnets() {
		return hasOlderCommnets;
	}

	public void setHasOlderCommnets(boolean hasOlderCommnets) {
		this.hasOlderCommnets = hasOlderCommnets;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Write order must match the read order in CREATOR: circleId, accId, dateTime, circleMsg,
		// then the list.
		p.writeString(circleId);
		p.writeString(accId);
		p.writeString(dateTime);
		p.writeString(circleMsg);
		p.writeList(imageList);
	}

	
	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getCircleMsg() {
		return circleMsg;
	}

	public void setCircleMsg(String circleMsg) {
		this.circleMsg = circleMsg;
	}

	public ArrayList<FeedBackMsgImage> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<FeedBackMsgImage> imageList) {
		this.imageList = imageList;
	}
	
	/**
	 * Returns null for a null list and an empty array for an empty one; each element must be
	 * non-null, since its converted small image URL is read directly.
	 */
	public String[] getSmallImgs() {
		String[] imgsArr = null;
		if (imageList != null) {
			imgsArr = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				FeedBackMsgImage image = imageList.get(i);
				imgsArr[i] = image.getSmallImage();
			}
			return imgsArr;
		}
		return imgsArr;
	}
	/**
	 * Same as getSmallImgs, but it collects the middle image URLs.
	 */
	public String[] getMiddleImgs() {
		String[] imgsArr = null;
		if (imageList != null) {
			imgsArr = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				FeedBackMsgImage image = imageList.get(i);
				imgsArr[i] = image.getMiddleImage();
			}
			return imgsArr;
		}
		return imgsArr;
	}

	/**
	 * A null list counts as zero images, which matches the fallbacks in getImgUrl.
	 */
	public int getImgCount() {
		return imageList == null ? 0 : imageList.size();
	}

	/**
	 * Returns the big image URL at index, or "" when the list or that element is null; an index
	 * outside the list throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public String getImgUrl(int index) {
		if(imageList != null){
			FeedBackMsgImage image = imageList.get(index);
			if(image != null){
				return image.getBigImage() ;
			}
		}
		return "";
	}
}
