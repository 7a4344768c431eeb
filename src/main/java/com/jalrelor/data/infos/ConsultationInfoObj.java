/*
 * Holds one consultation record: its id, start and end consultation ids, grade, start and end
 * times as longs, and the person. Only id, startConsId and endConsId have setters in this class;
 * the others are only read here.
 */
package com.jalrelor.data.infos;

/**
 * 咨询记录
 */
public class ConsultationInfoObj {

	private long id;
	private long startConsId;
	private long endConsId;
	private int grade;
	private long startTime;
	private long endTime;
	private String person;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStartConsId() {
		return startConsId;
	}

	public void setStartConsId(long startConsId) {
		this.startConsId = startConsId;
	}

	public long getEndConsId() {
		return endConsId;
	}

	public void setEndConsId(long endConsId) {
		this.endConsId = endConsId;
	}

	public int getGrade() {
		return grade;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getPerson() {
		return person;
	}
}
