/*
 * Holds one rating: the info id it belongs to, the score as a string, and a start and end id, each
 * set and read through accessors.
 */
package com.jalrelor.data.infos;

/**
 * 咨询评价
 */
public class ConsultaionGradeObj {

	private long infoId;
	private String score;
	private long startId;
	private long endId;

	public long getInfoId() {
		return infoId;
	}

	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public long getEndId() {
		return endId;
	}

	public void setEndId(long endId) {
		this.endId = endId;
	}
}
