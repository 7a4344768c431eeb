/*
 * Plain holder pairing the string ids yxtClassId and yixinClassId of one class with a display
 * name, each set and read through its accessor.
 */
package com.dranovan.sy.anroid.jxt;

/**
 * 易信班级群: a class and its group in Yixin
 */
public class YixinGroup {

	private String yxtClassId;
	private String name;
	private String yixinClassId;

	public String getYxtClassId() {
		return yxtClassId;
	}

	public void setYxtClassId(String yxtClassId) {
		this.yxtClassId = yxtClassId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYixinClassId() {
		return yixinClassId;
	}

	public void setYixinClassId(String yixinClassId) {
		this.yixinClassId = yixinClassId;
	}
}
