/*
 * Holds one behavior log entry, made of an account, app id, device number, type, content and time,
 * all as strings. Only type, content and time carry @Expose. A Gson instance built with
 * excludeFieldsWithoutExposeAnnotation therefore writes just those three, and leaves out the
 * account, app id and device number. Equality and ordering look only at the account.
 */
package com.jalrelor.data.infos;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BehaviorLogInfo implements Cloneable, Serializable, Comparable<BehaviorLogInfo>
{
    private static final long serialVersionUID = 1L;
    private String userAcct;
    private String appId;
    private String deviceNum;
    @Expose
    private String type;
    @Expose
    private String content;
    @Expose
    private String time;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BehaviorLogInfo(){

    }

    /**
     * Two entries whose accounts are both null count as equal here. An entry with a null account
     * never equals one that has an account.
     */
    @Override
    public boolean equals(Object o) {
        // Equal only for another object of the same class with the same account.
        return o instanceof BehaviorLogInfo && o.getClass().getName().equals(getClass().getName()) && (getUserAcct() == null ? ((BehaviorLogInfo)o).getUserAcct() == null : getUserAcct().equals(((BehaviorLogInfo)o).getUserAcct()));
    }

    /**
     * Compares accounts ignoring case, so "amy" and "AMY" give 0. A null account on either side
     * throws inside the try and is caught, and the method returns 0.
     */
    @Override
    public int compareTo(BehaviorLogInfo another)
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
