/*
 * Parcelable record of one shared post whose image paths live in a single string separated by '|'.
 * The image helpers split that string again on every call, so count, single lookup and array
 * always reflect the current imgpath. A short display time is cached in mSTime, filled eagerly by
 * setTime or lazily by getSTime. CREATOR sets time directly, so a restored copy computes the cache
 * on its first getSTime. The two comment flags and the cache are not parcelled.
 */
package com.jalrelor.libselfsrv.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrelor.libselfsrv.tools.TimeUtil;

public class ShareMessage implements Parcelable {
	public static final Parcelable.Creator<ShareMessage> CREATOR = new Parcelable.Creator<ShareMessage>() {
		public ShareMessage[] newArray(int size) {
			return new ShareMessage[size];
		}

		public ShareMessage createFromParcel(Parcel p) {
			ShareMessage sm = new ShareMessage();
			sm.content = p.readString();
			sm.discription = p.readString();
			sm.imgpath = p.readString();
			sm.mid = p.readString();
			sm.time = p.readLong();
			sm.type = p.readString();
			sm.uid = p.readString();
			sm.uname = p.readString();
			sm.url = p.readString();
			return sm;
		}
	};

	private String content;
	private String discription;
	private String imgpath;
	private String mid;
	private long time;
	private String type;
	private String uid;
	private String uname;
	private String url;
	private boolean hasOlderCommnets = true;
	private boolean isRequestingComments = false;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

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

	public int getImgCount() {
		// Example: "a.jpg|b.jpg" gives 2; split drops trailing empty pieces, so "a.jpg|b.jpg|"
		// also gives 2.
		return imgpath != null ? imgpath.split("\\|").length : 0;
	}

	/**
	 * Returns null when imgpath is null; an index past the split pieces throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getImgUrl(int i) {
		String[] imgs = null;
		if (imgpath == null)
			imgs = null;
		else
			imgs = imgpath.split("\\|");
		return imgs != null ? imgs[i] : null;
	}

	public String[] getImgs() {
		return imgpath == null ? null : imgpath.split("\\|");
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Cached short time text; null means it has not been computed yet.
	 */
	private String mSTime;

	public String getSTime() {
		if (mSTime == null) {
			mSTime = TimeUtil.getTimeShort(time);
		}
		return mSTime;
	}

	public void setTime(long time) {
		this.time = time;
		// Recomputing here keeps getSTime in step with the new time, instead of leaving an older
		// cached string.
		mSTime = TimeUtil.getTimeShort(time);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int hashCode() {
		// Uses only uid and mid, matching equals; both must be non-null or this throws
		// NullPointerException.
		return uid.hashCode() * mid.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// The other message's uid and mid are the receivers of equals, so they must be non-null; a
		// null uid or mid on this side just compares unequal.
		return (o instanceof ShareMessage)
				&& ((ShareMessage) o).getUid().equals(uid)
				&& ((ShareMessage) o).getMid().equals(mid);
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Write order must match the reads in CREATOR, with the long time fifth between mid and
		// type.
		p.writeString(content);
		p.writeString(discription);
		p.writeString(imgpath);
		p.writeString(mid);
		p.writeLong(time);
		p.writeString(type);
		p.writeString(uid);
		p.writeString(uname);
		p.writeString(url);
	}
}
