/*
 * Holds one consultation upload record as public string fields, set either one at a time or all at
 * once through the six-argument constructor. toString joins every field into a single labelled
 * line.
 */
package com.jalrelor.data.infos;

import java.io.Serializable;

/*
* 对象实体类
* */
public class ConsultationUploadContentObj implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Only the account and app id default to ""; the other four fields start as null. Passing null
     * to the full constructor replaces even these defaults.
     */
    public String userAcct = "";
    public String appId = "";
    public String deviceNum;
    public String content;
    public String type;
    public String time;

    public ConsultationUploadContentObj(){
    }

    public ConsultationUploadContentObj(String userAcct,String appId, String deviceNum, String content, String type, String time){
        this.userAcct = userAcct;
        this.appId = appId;
        this.deviceNum = deviceNum;
        this.content = content;
        this.type = type;
        this.time = time;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Labels and values are joined with no separators. For example, an account of "a" with app id
     * "b" and the rest unset gives
     * "userAcct:aappId:bdeviceNum:nullcontent:nulltype:nulltime:null".
     */
    @Override
    public String toString() {

        return "userAcct:"+userAcct+
                "appId:"+appId+
                "deviceNum:"+deviceNum+
                "content:"+content+
                "type:"+type+
                "time:"+time;
    }
}
