/*
 * Holds one questionnaire row: id, title, url and validity period, all kept as strings exactly as
 * given and read through accessors.
 */
package com.jalrelor.http.entity;

/**
 * 问卷: one row of questionnaire/getQueList
 */
public class HSurveyQueryListInfo {

	private String id;
	private String title;
	private String url;
	private String validityPeriod;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValidityPeriod() {
		return validityPeriod;
	}

	public void setValidityPeriod(String validityPeriod) {
		this.validityPeriod = validityPeriod;
	}
}
