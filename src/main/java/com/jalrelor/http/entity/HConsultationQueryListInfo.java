/*
 * Holds one page of consultation messages: hasNext tells whether another page exists, and
 * reModelList holds the messages as HReModelItemInfo items with public fields, accessors and a
 * toString listing them.
 */
package com.jalrelor.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询消息列表: one page of consultation messages and whether more follow.
 */
public class HConsultationQueryListInfo {

	/**
	 * A Boolean rather than a boolean, so it is null until set, and unboxing it in a condition
	 * then throws NullPointerException.
	 */
	private Boolean hasNext;
	private ArrayList<HReModelItemInfo> reModelList;

	public Boolean getHasNext() {
		return hasNext;
	}

	public void setHasNext(Boolean hasNext) {
		this.hasNext = hasNext;
	}

	/**
	 * Returns the stored list itself, typed as List; the setter takes an ArrayList, so callers
	 * must pass that type.
	 */
	public List<HReModelItemInfo> getReModelList() {
		return reModelList;
	}

	public void setReModelList(ArrayList<HReModelItemInfo> reModelList) {
		this.reModelList = reModelList;
	}

	/** 一条咨询消息 */
	public static class HReModelItemInfo {
		public String name;
		public long time;
		public String content;
		public long id;
		public int type;
		public String url;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Lists the fields in the order id, name, time, type, content, url.
		 */
		@Override
		public String toString() {
			return "HReModelItemInfo [id=" + id + ", name=" + name + ", time=" + time + ", type=" + type
					+ ", content=" + content + ", url=" + url + "]";
		}
	}
}
