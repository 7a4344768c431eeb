/*
 * Holds one message packet: header fields such as length, flags, command code, sequence index, ids
 * and send time, style fields used only by text packets, and a GBK-measured payload string.
 * Whenever the flag byte is set, through the constructor or setCmdFlags, initFlag splits it into
 * three parts. The top three bits become the packet type, bits 2–4 become the flow, and the low
 * two bits become the pack value. countMsgLen adds the encoded byte sizes to a fixed header size,
 * and compareTo orders packets by sequence index.
 */
package com.jalrelor.data.trans;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * @Description 行为交互封包
 */
public class DataPacket implements Serializable,Cloneable,Comparable<DataPacket> {
	private static final long serialVersionUID = 1L;
	/**
	 * Raw picture bytes; countMsgLen and toString do not include them.
	 */
	byte[] pic;
	/**
	 * Not derived automatically; countMsgLen returns a computed size but never stores it here.
	 */
	private int length = 0;//包长度，4字节
	private byte cmdFlags = 0;//标识位，1字节
	private byte cmdCode = 0;//命令码，1字节
	private int randomNum = 0;//随机数，4字节
	private int packIndex = 0;//包序号，4字节预留
	private String originId = "0";//五位，5字节
	private String targetId = CmdConst.SERVER_ID;//五位，5字节
	/**
	 * Defaults to the user-to-system type, 0x10.
	 */
	private byte accType = F.ACC_TYPE_U_S;//类型标识
	/**
	 * Stays null until a constructor or setSubField sets it; a null payload counts as zero bytes
	 * in countBytes.
	 */
	private String subField = null;
	private int msgTime = 0;//发送时间，4字节
	/**
	 * type, flow and pack are derived from cmdFlags by initFlag; their setters change them without
	 * touching cmdFlags.
	 */
	private byte type;//包类型，1字节
	private byte flow;//通信流，1字节
	private byte pack;//分包转号，1字节
	
	private byte font = 0;//0x00，1字节
	private byte size = 9;//0x09，1字节
	/**
	 * Encodes to 4 bytes in GBK (two characters at two bytes each), which countMsgLen counts for
	 * text packets.
	 */
	private String typeFace = "宋体";
	private int color = 0;//0,4字节
	private String name="";
	private byte subType = 0;
	
	/**
	 * Flags stay zero, so type, flow and pack stay zero until setCmdFlags is called.
	 */
	public DataPacket(){
		
	}
	
	public DataPacket(byte flags,byte code,String originId,String targetId){
		this.cmdFlags = flags;
		// initFlag reads only cmdFlags, so it must run after that field is assigned.
		initFlag();
		this.cmdCode = code;
		this.originId = originId;
		this.targetId = targetId;
	}

	public byte getAccType() {
		return accType;
	}

	public void setAccType(byte accType) {
		this.accType = accType;
	}
	
	@Override
	public String toString() {	
		// 0x20 is the text type; only text packets also print their style fields.
		if(this.getType() == (byte)0x20){//input 0010 0000
			return "[LEN]"+length+"[FLAG]"+cmdFlags+"[TYPE]"+this.getType()+"[FLOW]"+this.getFlow()+"[CODE]"+cmdCode+"[NUM]"+randomNum
			+"[IDX]"+packIndex+"[OID]"+originId+"[TID]"+targetId+"[TIME]"+msgTime+"[SUBTYPE]"+subType
			+"[font]"+font+"[size]"+size+"[typeFace]"+typeFace+"[color]"+color+"[name]"+name+"[SUB]"+subField;
		}else{
			return "[LEN]"+length+"[FLAG]"+cmdFlags+"[TYPE]"+this.getType()+"[FLOW]"+this.getFlow()+"[CODE]"+cmdCode+"[NUM]"+randomNum
			+"[IDX]"+packIndex+"[OID]"+originId+"[TID]"+targetId+"[TIME]"+msgTime+"[SUB]"+subField;

		}

	}

	public DataPacket(byte cmdFlags, byte cmdCode, String originId, String targetId,String subField) {
		this(cmdFlags, cmdCode, originId, targetId);	
		// If subField is null and the code is not 100, string concatenation stores the four
		// characters "null" followed by a tab.
		if(cmdCode == 100){//文本信息
			this.subField = subField;
		}else{
			this.subField = subField+"\t";
		}
	}

	private void initFlag(){
		// The mask keeps the top three bits. Casting back to byte lets the result match the
		// negative constants such as 0x80 and 0xC0. Example: flags 0x25 gives 0x20, which is TEXT.
		switch((byte)(cmdFlags & (byte)0xE0)){
		case F.REQ:
			type = F.REQ;
			break;
		case F.SMS:
			type = F.SMS;
			break;
		case F.VOICE:
			type = F.VOICE;
			break;
		case F.TEXT:
			type = F.TEXT;
			break;
		case F.PIC:
			type = F.PIC;
			break;
		case F.FILE:
			type = F.FILE;
			break;
		case F.LBS:
			type = F.LBS;
			break;
		// An unmatched value, such as 0xE0, leaves type at whatever it held before.
		default:
			break;
		}
		// Example: 0x25 & 0x1C = 0x04, which is ACK. 0x10, 0x14 and 0x18 match no case, so flow
		// keeps its old value.
		switch(cmdFlags & (byte)0x1C){
		case 0:
			flow = 0;
			break;
		case F.NOTICE:
			flow = F.NOTICE;
			break;
		case F.ACK:
			flow = F.ACK;
			break;
		case F.BROADCAST:
			flow = F.BROADCAST;
			break;
		default:
			break;
		}
		// Example: 0x25 & 0x03 = 1, giving PACK_H; all four two-bit values have a case.
		switch(cmdFlags & (byte)0x03){
		case F.PACK_N:
			pack = F.PACK_N;
			break;
		case F.PACK_H:
			pack = F.PACK_H;
			break;
		case F.PACK_M:
			pack = F.PACK_M;
			break;
		case F.PACK_T:
			pack = F.PACK_T;
			break;
		default:
			break;
		}
	}

	public int countMsgLen(){
		int len=0;
		// Example: a text packet with an empty name, the default typeface and sub field "hi"
		// measures 44 + 0 + 4 + 2 = 50.
		if(this.getType() == (byte)0x20){
			int namelen=0;
			int typefacelen=0;
			try {
				byte[] nm= this.name.getBytes("GBK");//默认为GBK
				namelen=(byte) nm.length;
				nm=this.typeFace.getBytes("GBK");
				typefacelen=(byte) nm.length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			len=44+namelen+typefacelen+countBytes(subField);
		}else{
			// Example: non-text sub field "ab" is stored as "ab\t", which is 3 GBK bytes, so the
			// length is 35 + 3 = 38.
			len=35+countBytes(subField);
		}
		return len;
	}
	/**
	 * Returns 0 for null or an empty string. If GBK is unavailable it prints the stack trace and
	 * also returns 0.
	 */
	public static int countBytes(String str){
		int len = 0;
		if(str!= null && !"".equals(str)){
			try {
				byte[] bytes = str.getBytes("GBK");
				len = bytes.length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return len;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte getCmdFlags() {
		return cmdFlags;
	}

	/**
	 * Re-runs initFlag, so type, flow and pack follow the new flags, except for bit patterns that
	 * initFlag does not match.
	 */
	public void setCmdFlags(byte cmdFlags) {
		this.cmdFlags = cmdFlags;
		initFlag();
	}

	public byte getCmdCode() {
		return cmdCode;
	}

	/**
	 * Set the code before calling setSubField, because setSubField checks cmdCode when it is
	 * called.
	 */
	public void setCmdCode(byte cmdCode) {
		this.cmdCode = cmdCode;
	}

	public int getRandomNum() {
		return randomNum;
	}

	public void setRandomNum(int randomNum) {
		this.randomNum = randomNum;
	}

	public int getPackIndex() {
		return packIndex;
	}

	public void setPackIndex(int packIndex) {
		this.packIndex = packIndex;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSubField() {
		return subField;
	}

	/**
	 * Same rule as the five-argument constructor: code 100 keeps the text as given, and any other
	 * code appends a tab.
	 */
	public void setSubField(String subField) {
		if(this.cmdCode == 100){
			this.subField = subField;
		}else{
			this.subField = subField+"\t";
		}
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getFlow() {
		return flow;
	}

	public void setFlow(byte flow) {
		this.flow = flow;
	}

	public byte getPack() {
		return pack;
	}

	public void setPack(byte pack) {
		this.pack = pack;
	}

	public int getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(int msgTime) {
		this.msgTime = msgTime;
	}

	public byte getFont() {
		return font;
	}

	public void setFont(byte font) {
		this.font = font;
	}

	public byte getSize() {
		return size;
	}

	public void setSize(byte size) {
		this.size = size;
	}

	public String getTypeFace() {
		return typeFace;
	}

	public void setTypeFace(String typeFace) {
		this.typeFace = typeFace;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getPic() {
		return pic;
	}

	public void setPic(byte[] pic) {
		this.pic = pic;
	}

	public byte getSubType() {
		return subType;
	}

	public void setSubType(byte subType) {
		this.subType = subType;
	}
	@Override
    public int compareTo(DataPacket o) {
          // Orders packets ascending by packIndex; for example, indexes 3, 1, 2 sort to 1, 2, 3.
          return this.packIndex-o.getPackIndex();
    }	

}
