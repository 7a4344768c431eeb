/*
 * Holds one app error record as plain strings: account, app id, device number, error message,
 * error number and time. Every field is set through its setter. Equality and ordering both look
 * only at the account.
 */
package com.jalrelor.data.infos;

import java.io.Serializable;

public class AppErrorInfo implements Cloneable, Serializable, Comparable<AppErrorInfo>{
	private static final long serialVersionUID = 1L;
	private String userAcct;
	private String appId;
	private String deviceNum;
    private String errMsg;
    private String errNo;
    private String time;

	public AppErrorInfo(){
		
	}

	public String getUserAcct() {
		return userAcct;
	}

	public void setUserAcct(String userAcct) {
		this.userAcct = userAcct;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDeviceNum() {
		return deviceNum;
	}

	public void setDeviceNum(String deviceNum) {
		this.deviceNum = deviceNum;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getErrNo() {
		return errNo;
	}

	public void setErrNo(String errNo) {
		this.errNo = errNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

    @Override
    public boolean equals(Object o) {
		// Returns true only for a non-null AppErrorInfo of the same class with the same account.
		return o instanceof AppErrorInfo && (((AppErrorInfo)o).getUserAcct().equals(getUserAcct()) && o.getClass().getName().equals(getClass().getName()));
    }    
    
    /**
     * Orders records by account, ignoring case; for example, "bob" sorts after "Alice" because
     * "BOB" is greater than "ALICE". If either account is null, the NullPointerException is
     * caught, a stack trace is printed and 0 is returned, so that record ranks equal to the other.
     */
    @Override
	public int compareTo(AppErrorInfo another)
	{
		int dif;
		try
		{
			dif = userAcct.toUpperCase().compareTo(another.userAcct.toUpperCase());					
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dif = 0;
		}
		return dif;
	}
}
