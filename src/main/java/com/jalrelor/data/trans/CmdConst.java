/*
 * Defines the byte command codes that DataPacket carries in its command-code field, and the server
 * id DataPacket uses as its default target. It also groups small sets of status, switch, limit and
 * role values. System commands run from 21 to 90, with 60–64 taken by the discussion-group
 * commands. Business messages use 100–125 plus -126, and file-transfer steps use 4–81.
 */
package com.jalrelor.data.trans;

/**
 * @Description 命令常量
 */
public class CmdConst {
	/**
	 * Five characters long, matching DataPacket's five-byte id fields; a new DataPacket targets
	 * this id until setTargetId changes it.
	 */
	public static final String SERVER_ID = "00001";
	public static final byte CMD_SYS_LOGIN = 21;
	public static final byte CMD_SYS_INIT = 22;
	public static final byte CMD_SYS_GET_OFFLMSG = 23;
	public static final byte CMD_SYS_LOGOUT = 24;
	public static final byte CMD_SYS_NEW_FD_REQ = 25;
	public static final byte CMD_SYS_NEW_FD_ANS = 26;
	public static final byte CMD_SYS_DEL_FD = 27;
	public static final byte CMD_SYS_NEW_GP = 28;
	public static final byte CMD_SYS_DEL_GP = 29;
	public static final byte CMD_SYS_NEW_GPM = 30;
	public static final byte CMD_SYS_DEL_GPM = 31;
	public static final byte CMD_SYS_QRY_GPLST = 32;
	public static final byte CMD_SYS_QRY_PERSON = 33;
	public static final byte CMD_SYS_QRY_LST_DEPT = 34;
	public static final byte CMD_SYS_QRY_LST_BY_DEPT = 35;
	public static final byte CMD_SYS_QRY_ROOTLST = 36;
	public static final byte CMD_SYS_QRY_SUBLST_BY_DEPT = 37;
	public static final byte CMD_SYS_ACCESS = 42;
	public static final byte CMD_SYS_AUTHOR = 43;
	public static final byte CMD_SYS_ONLINE = 70;
	public static final byte CMD_SYS_KEEP_LIVE = 90;
	

	//讨论组相关命令
	public static final byte CMD_SYS_DGP_QRY_MLST = 60;
	/**
	 * These values sit inside the range of the other system codes, so a new system code must avoid
	 * 60–64.
	 */
	public static final byte CMD_SYS_DGP_NEW= 61;
	public static final byte CMD_SYS_DGP_MOD= 62;
	public static final byte CMD_SYS_DGPM_NEW= 63;
	public static final byte CMD_SYS_DGPM_DEL= 64;
	
	public static final byte CMD_SYS_MOD_PERSON = 40;
	public static final byte CMD_SYS_MOD_GP = 50;
	public static final byte CMD_SYS_MOD_GPM = 51;
	public static final byte CMD_SYS_JOIN_GP = 55;

	/**
	 * DataPacket compares against the literal 100: only packets with this code keep their sub
	 * field as given, and every other code gets a trailing tab appended.
	 */
	public static final byte CMD_BUSI_TEXT  = 100;
	public static final byte CMD_BUSI_PIC   = 110;
	public static final byte CMD_BUSI_SMS  = 105;
	public static final byte CMD_BUSI_FILE  = 115;
	public static final byte CMD_BUSI_FILE_PRE  = 120;	//预传文件的命令
	/**
	 * Java bytes above 127 wrap to negative values, so -126 here is the byte form of 130 (0x82).
	 */
	public static final byte CMD_BUSI_FILE_TRANS  = -126;
	/**
	 * Each failure code is its success code plus one: 4/5, 12/13, 16/17, 68/69, 76/77 and 80/81.
	 * Upload steps stay below 20, and download steps start at 68.
	 */
	public static final byte CMD_TRANS_BEGIN_UPLOAD  = 4;
	public static final byte CMD_TRANS_REQ_UPLOAD  = 16;
	public static final byte CMD_TRANS_REQ_UPLOAD_FAIL  = 17;
	public static final byte CMD_TRANS_BEGIN_UPLOAD_FAIL  = 5;
	public static final byte CMD_TRANS_STREAM_UPLOAD  = 8;
	public static final byte CMD_TRANS_END_UPLOAD   = 12;
	public static final byte CMD_TRANS_END_UPLOAD_FAIL   = 13 ;
	public static final byte CMD_TRANS_BEGIN_DOWN  = 68;
	public static final byte CMD_TRANS_BEGIN_DOWN_FAIL  = 69;
	public static final byte CMD_TRANS_STREAM_DOWN  = 72;
	public static final byte CMD_TRANS_END_DOWN   = 76;
	public static final byte CMD_TRANS_END_DOWN_FAIL   = 77;
	public static final byte CMD_TRANS_REQ_DOWN  = 80;
	public static final byte CMD_TRANS_REQ_DOWN_FAIL   = 81;

	/**
	 * 76 and 77 are also the values of CMD_TRANS_END_DOWN and CMD_TRANS_END_DOWN_FAIL, so a Java
	 * switch over the command byte cannot have case labels from both sets.
	 */
	public static final byte CMD_SIGNIN_REQ = 75;
	public static final byte CMD_SIGNIN_QRY = 77;
	public static final byte CMD_SIGNIN     = 76;
	
	public static final byte CMD_LBS_LOC_CHK = 125;
	
	/** 我的状态 */
	public class MyStatus{
		/** 隐身*/
		public static final String MYSTATUS_INVISIBLE = "Y";
		/** 电话在线*/
		public static final String MYSTATUS_PHONE_ONLINE = "B";
	}
	/** 文件传送 */
	public class LmtPerSzTransfile{
		/** 传输文件大小上限值 */
		public static final int LIMIT_UPPER = 1024;
		/** 默认值 */
		public static final int DEFAULT = 20;
	}
	/** 短信开关*/
	public class LmtPerSms{
		/** 短信开关（打开）*/
		public static final int ON = 1;
		/** 短信开关（关闭）*/
		public static final int OFF = 0;
	}
	/** 位置上报开关*/
	public class LmtPerLbs{
		/** 上报可见开关（关闭）*/
		public static final int OFF_REPORT_ON_VIEW = 2;
		/** 位置上报可见开关（打开）*/
		public static final int ON_REPORT_ON_VIEW = 1;
		/** 位置上报不可见开关（打开）*/
		public static final int ON_REPORT_OFF_VIEW = 0;
	}
	/** 是否是群主、群管理员*/
	public class GroupRole{
		/**群普通成员*/
		public static final String GROUP_MEMBER="0";
		/**群管理员*/
		public static final String GROUP_ADMIN="1";
		/**群主*/
		public static final String GROUP_OWNER="2";
	}
	/** 群成员数开关*/
	public class LmtPerNumGp{
		/** 查询群组成员数开关（打开）*/
		public static final int ON = 1;
		/** 查询群组成员数开关（关闭）*/
		public static final int OFF = 0;
	}
	
}
