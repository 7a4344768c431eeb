/*
 * Groups a showcase listing into three sections (photos, videos and files), each with its own
 * title and a list of items that carry a title and a url. The whole tree implements Serializable,
 * so one top-level object can be serialized with every section and item inside it. Callers fill a
 * section by setting its title and list and then attaching it to the top-level object. Reading
 * goes the other way, from the top-level getters down to each item's url.
 */
package com.jalrelor.http.entity;

import java.io.Serializable;
import java.util.List;

public class HNoviceShowListInfo implements Serializable, Cloneable {

	/**
	 * A fixed serialVersionUID means Java serialization does not compute one from the class shape,
	 * so saved or passed instances still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All three sections start null and stay null until their setters run, so callers of
	 * getPhtots, getVideos and getFile must handle a missing section.
	 */
	private HPhtotsInfo photos;
	private HVideosInfo videos;
	private HFilesInfo files;

	public HPhtotsInfo getPhtots() {
		return photos;
	}

	public void setPhtots(HPhtotsInfo photos) {
		this.photos = photos;
	}

	public HVideosInfo getVideos() {
		return videos;
	}

	public void setVideos(HVideosInfo videos) {
		this.videos = videos;
	}


	public HFilesInfo getFile() {
		return files;
	}

	public void setFiles(HFilesInfo files) {
		this.files = files;
	}

	public static class HPhtotsInfo implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;

		/**
		 * The title defaults to the empty string, but the item list defaults to null rather than
		 * an empty list, so iterating getPhtotsItemList needs a null check first.
		 */
		private String title = "";
		private List<HPhtotsItemInfo> phtotsItemList;

		public String gettitle() {
			return title;
		}

		public void settitle(String title) {
			this.title = title;
		}

		public List<HPhtotsItemInfo> getPhtotsItemList() {
			return phtotsItemList;
		}

		public void setPhtotsList(List<HPhtotsItemInfo> phtotsItemList) {
			this.phtotsItemList = phtotsItemList;
		}
	}

	public static class HPhtotsItemInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		/**
		 * These fields are public as well as having accessors, so code can change title and url
		 * directly. settitle and seturl also accept null, which replaces the empty-string default.
		 */
		public String title = "";
		public String url = "";

		public String gettitle() {
			return title;
		}

		public void settitle(String title) {
			this.title = title;
		}

		public String geturl() {
			return url;
		}

		public void seturl(String url) {
			this.url = url;
		}

	}

	public static class HVideosInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		private String title = "";
		/**
		 * Like the photo section, the title starts empty and the item list starts null until
		 * setVideosList is called.
		 */
		private List<HVideosItemInfo> videosItemList;

		public String gettitle() {
			return title;
		}

		public void settitle(String title) {
			this.title = title;
		}

		public List<HVideosItemInfo> getVideosItemList() {
			return videosItemList;
		}

		public void setVideosList(List<HVideosItemInfo> videosItemList) {
			this.videosItemList = videosItemList;
		}
	}

	public static class HVideosItemInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		public String title = "";
		public String url = "";

		public String gettitle() {
			return title;
		}

		public void settitle(String title) {
			this.title = title;
		}

		public String geturl() {
			return url;
		}

		public void seturl(String url) {
			this.url = url;
		}
	}


	public static class HFilesInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		private String title = "";
		/**
		 * Like the other two sections, the title starts empty and the item list starts null until
		 * setFilesList is called.
		 */
		private List<HFilesItemInfo> filesItemList;

		public String gettitle() {
			return title;
		}

		public void settitle(String title) {
			this.title = title;
		}

		public List<HFilesItemInfo> getFilesItemList() {
			return filesItemList;
		}

		public void setFilesList(List<HFilesItemInfo> filesItemList) {
			this.filesItemList = filesItemList;
		}

	}
	public static class HFilesItemInfo implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		public String title = "";
		/**
		 * The item shape is the same as the photo and video items: a public title and a public
		 * url, both defaulting to the empty string.
		 */
		public String url = "";

		public String gettitle() {
			return title;
		}

		public void settitle(String title) {
			this.title = title;
		}

		public String geturl() {
			return url;
		}

		public void seturl(String url) {
			this.url = url;
		}
	}



}
