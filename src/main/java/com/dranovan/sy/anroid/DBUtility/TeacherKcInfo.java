/*
 * Holds one teacher timetable: an ID plus six numbered pairs, where kcN carries the courseName and
 * bjN the className that TeacherKcBLL parsed for courseTime N. Instances pass from the JSON parser
 * into the database row and back out through GetDataShow.
 */
package com.dranovan.sy.anroid.DBUtility;

public class TeacherKcInfo {
	private int Id;
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}
//课程名称
	private String kc1="";
	/**
	 * Every slot starts as an empty string, so a slot that is never set reads as "" rather than
	 * null.
	 */
	private String bj1="";	
	private String kc2="";
	private String bj2="";
	private String kc3="";
	private String bj3="";
	private String kc4="";
	private String bj4="";
	private String kc5="";
	private String bj5="";
	private String kc6="";
	private String bj6="";
	public TeacherKcInfo() {
		super();
	}
	
	/**
	 * Arguments map in pairs to slots 1 through 6 in order; no checks are done on them.
	 */
	public TeacherKcInfo(int id,String _kc1, String _bj1,String _kc2, String _bj2,String _kc3,String _bj3,
			String _kc4, String _bj4,String _kc5,String _bj5,String _kc6,String _bj6) {
		super();
		this.Id=id;
		
		this.kc1=_kc1;
		this.bj1=_bj1;	
		this.kc2=_kc2;
		this.bj2=_bj2;	
		this.kc3=_kc3;
		this.bj3=_bj3;	
		this.kc4=_kc4;
		this.bj4=_bj4;
		this.kc5=_kc5;
		this.bj5=_bj5;
		this.kc6=_kc6;
		this.bj6=_bj6;
	}

	public String getKc1() {
		return kc1;
	}

	public void setKc1(String kc1) {
		this.kc1 = kc1;
	}

	public String getBj1() {
		return bj1;
	}

	public void setBj1(String bj1) {
		this.bj1 = bj1;
	}

	public String getKc2() {
		return kc2;
	}

	public void setKc2(String kc2) {
		this.kc2 = kc2;
	}

	public String getBj2() {
		return bj2;
	}

	public void setBj2(String bj2) {
		this.bj2 = bj2;
	}

	public String getKc3() {
		return kc3;
	}

	public void setKc3(String kc3) {
		this.kc3 = kc3;
	}

	public String getBj3() {
		return bj3;
	}

	public void setBj3(String bj3) {
		this.bj3 = bj3;
	}

	public String getKc4() {
		return kc4;
	}

	public void setKc4(String kc4) {
		this.kc4 = kc4;
	}

	public String getBj4() {
		return bj4;
	}

	public void setBj4(String bj4) {
		this.bj4 = bj4;
	}	


	public String getKc5() {
		return kc5;
	}

	public void setKc5(String kc5) {
		this.kc5 = kc5;
	}

	public String getBj5() {
		return bj5;
	}

	public void setBj5(String bj5) {
		this.bj5 = bj5;
	}

	public String getKc6() {
		return kc6;
	}

	public void setKc6(String kc6) {
		this.kc6 = kc6;
	}
	public String getBj6() {
		return bj6;
	}

	public void setBj6(String bj6) {
		this.bj6 = bj6;
	}
	
}
