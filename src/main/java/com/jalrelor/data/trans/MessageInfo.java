/*
 * Models one chat message: sender and receiver, text, time, send direction, body type and the
 * download state of voice or picture content. Every change to the text, through the full
 * constructor, setMsg or replace, re-parses it with MsgParseLogic.parse into coreInfos. Equality
 * and hash use msgType, sendId and time, while ordering uses consId alone.
 */
package com.jalrelor.data.trans;

import com.jalrelor.data.infos.MsgCoreInfo;
import com.jalrelor.libselfsrv.logic.MsgParseLogic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description 封装消息
 */
public class MessageInfo implements Serializable, Cloneable, Comparable<MessageInfo> {
	private static final long serialVersionUID = 1L;
	// 消息
	protected String sendId;
	protected String sendName;
	protected String receiveID;
	protected String receiveName;
	/**
	 * Starts as an empty string, so getCoreInfo on a new no-arg instance parses "".
	 */
	protected String msg = "";
	protected String time;
	protected String selfUin;// 自己的账号
	protected String uin;// 发消息人的账号
	
	/**
	 * Exposed both as a boolean and, through isIssend, as 1 or 0.
	 */
	protected boolean issend;
	protected boolean selfInfo;
	protected String msgBodyType = "0";
	/**
	 * When nonzero, setMsg uses this value as a prefix on the stored text.
	 */
	protected long consId;// 消息id
	protected int msgType = 0;
	protected int randomNum;// 随机数保证唯一
	protected int sendHeadid;//头像
	private byte subType = 0;// 子类型
	/** 语音和图片资源的下载状态 **/
	protected int fileDonwloadStatus = 0; // 0 未下载（默认） 1 下载中 2 下载完毕
	protected int viewType;
	/**
	 * Built lazily. It stays null after the no-arg constructor until getCoreInfo or a text setter
	 * runs.
	 */
	protected ArrayList<MsgCoreInfo> coreInfos;

	public MessageInfo() {
		super();
	}
	/**
	 * msg 消息<br>
	 * sendid 发送者id time 收消息时间
	 */
	public MessageInfo(long consid, String sendid, String sendname,
			String receiveid, String receivename, String msg, String time,
			String selfUin, boolean issend, byte subtype) {
		super();
		this.consId = consid;
		this.sendId = sendid;
		this.sendName = sendname;
		this.receiveID = receiveid;
		this.receiveName = receivename;
		// Stored exactly as given; unlike setMsg, the constructor adds no consId prefix.
		this.msg = msg;
		this.time = time;
		this.selfUin = selfUin;
		this.issend = issend;
		this.subType = subtype;
		fillCoreInfos();
	}
	
	public boolean isSelfInfo() {
		return selfInfo;
	}

	public void setSelfInfo(boolean selfInfo) {
		this.selfInfo = selfInfo;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendid) {
		this.sendId = sendid;
	}

	public String getReceiveID() {
		return receiveID;
	}

	public void setReceiveID(String receiveid) {
		this.receiveID = receiveid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		// Example: consId 42 and text "hi" store "42:hi", while consId 0 stores "hi". The prefix
		// is built from the argument each time, so repeated calls never stack prefixes.
		if (consId != 0) {
			this.msg = consId + ":" + msg;
		} else {
			this.msg = msg;
		}
		fillCoreInfos();
	}
	public void replace(String regex,String replacement){
		// The stored text already carries any consId prefix, so it is replaced in place.
		this.msg = this.msg.replace(regex, replacement);
		fillCoreInfos();
	}
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int messtype) {
		this.msgType = messtype;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getSelfUin() {
		return selfUin;
	}

	public void setSelfUin(String selfUin) {
		this.selfUin = selfUin;
	}


	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendname) {
		this.sendName = sendname;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receivename) {
		this.receiveName = receivename;
	}

	public byte getSubType() {
		return subType;
	}

	public void setSubType(byte subType) {
		this.subType = subType;
	}

	@Override
	public int compareTo(MessageInfo mInfo) {
		// Example: consId 5 against 9 gives -1. Two messages with the same consId compare as 0
		// even when equals, which ignores consId, returns false.
		if (this.consId == mInfo.getConsId()) {
			return 0;
		} else if ((this.consId - mInfo.getConsId()) > 0) {
			return 1;
		}
		return -1;
	}

	public int getSendHeadid() {
		return sendHeadid;
	}


	public void setSendHeadid(int sendHeadid) {
		this.sendHeadid = sendHeadid;
	}


	/**
	 * Returns 1 for sent and 0 otherwise; isIssendBool gives the same value as a boolean.
	 */
	public int isIssend() {
		return issend?1:0;
	}

	public boolean isIssendBool() {
		return issend;
	}
	public void setIssend(boolean issend) {
		this.issend = issend;
	}

	public long getConsId() {
		return consId;
	}

	public void setConsId(long consid) {
		this.consId = consid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the fields compared in equals are used, so equal objects share a hash.
		result = prime * result + msgType;
		result = prime * result + ((sendId == null) ? 0 : sendId.hashCode());
		result = prime * result + ((time == null) ? 0 : time.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageInfo other = (MessageInfo) obj;
		if (msgType != other.msgType)
			return false;
		// A null sendId or time matches only a null field on the other side.
		if (sendId == null) {
			if (other.sendId != null)
				return false;
		} else if (!sendId.equals(other.sendId))
			return false;
		if (time == null) {
			if (other.time != null)
				return false;
		} else if (!time.equals(other.time))
			return false;
		return true;
	}

	@Override
	public MessageInfo clone() throws CloneNotSupportedException {
		// A shallow copy, except that the clone gets its own coreInfos list.
		MessageInfo msgInfo=(MessageInfo) super.clone();
		if (coreInfos != null) {
			// Because the copy has its own list, re-parsing the clone's text does not change the
			// original's coreInfos.
			msgInfo.coreInfos = new ArrayList<MsgCoreInfo>(coreInfos);
		}
		return msgInfo;
	}

	public String getMsgBodyType() {
		return msgBodyType;
	}

	public void setMsgBodyType(String msgBodyType) {
		this.msgBodyType = msgBodyType;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int type) {
		this.viewType = type;
	}
	
	public boolean isVoiceOrPicDownloading(){
		// The status is 1 while downloading and 2 when complete; no method shown here sets it back
		// to 0.
		return this.fileDonwloadStatus==1;
	}
	
	public boolean isVoiceOrPicDownloaded(){
		return this.fileDonwloadStatus==2;
	}
	
	public void setVoiceOrPicDownloading(){
		this.fileDonwloadStatus=1;
	}
	
	public void setVoiceOrPicDownloadComplete(){
		this.fileDonwloadStatus=2;
	}

	@Override
	public String toString() {		
		return "sendId:"+sendId+"time:"+time+"msg:"+msg;
	}
	
	/**
	 * The same list object is reused: it is emptied, then handed to MsgParseLogic.parse with the
	 * current text.
	 */
	private void fillCoreInfos(){
		if(coreInfos == null){
			coreInfos = new ArrayList<MsgCoreInfo>();
		}
		coreInfos.clear();
		MsgParseLogic.parse(this.msg, coreInfos);
	}
	
	/**
	 * Returns the live list, so a caller's changes to it are seen by this message until the next
	 * re-parse.
	 */
	public ArrayList<MsgCoreInfo> getCoreInfo(){
		if(coreInfos == null){
			fillCoreInfos();
		}
		return coreInfos;
	}
	
	public int getRandomNum() {
		return randomNum;
	}
	public void setRandomNum(int randomNum) {
		this.randomNum = randomNum;
	}


}
