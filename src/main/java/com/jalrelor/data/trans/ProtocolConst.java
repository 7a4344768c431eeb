/*
 * Holds shared constants and no behavior: integer command codes, byte and char OS tags, server
 * host, port and URL strings, relative local folder names, broadcast action and extra-key strings,
 * and nested groups of connection states, photo request codes, org list kinds, setting keys and a
 * file tag. The primitive and String fields are compile-time constants, so Java copies their
 * values into the code that reads them, and a changed value takes effect there only after that
 * code is recompiled.
 */
package com.jalrelor.data.trans;

import java.io.File;

/**
 * 协议常量
 * 
 */
public class ProtocolConst {
    /**
     * Command codes are told apart only by their number, in bands around 298–332, 400–433,
     * 500–505, 899–914, 999, 1000 and 8001–8402; two names sharing one value cannot be
     * distinguished by any comparison.
     */
    public static final int CMD_SYSTEM_INFO = 900;
	public static final int CMD_SYSTEM_ERROR = 901;
	// 协议类型  登陆
	public static final int CMD_LOGIN = 299;
	public static final int CMD_UPDATE_POS = 298;
	public static final int CMD_REGISTER = 303;
	public static final int CMD_REGISTER_FAILD = 305;
	public static final int CMD_MODIFY_ADMIN_RESULT = 1000;
	public static final int CMD_LOGOUT_SUCESS = 302;
	public static final int CMD_GET_ALL_LIST_SUCESS = 306;
	/**
	 * Has the same value, 8002, as CMD_ADD_DIS_GPM_SUCCESS below.
	 */
	public static final int CMD_GET_ALL_LIST_SUCESS2 = 8002;
	public static final int CMD_GET_ALL_LIST_FAILD = 307;
	public static final int CMD_ADD_FRD_REQ = 312;
	public static final int CMD_AddFriend_Rec = 8203;
	public static final int CMD_ADD_FRD_ACK = 313;
	public static final int CMD_ADD_FRD_ACK_FAILD = 421;
	public static final int CMD_ADD_DIS_GPM_BROADCAST = 8004;
	public static final int CMD_ADD_Dis_GROUP_SUCESS = 8001;
	/**
	 * Equal to CMD_GET_ALL_LIST_SUCESS2 above.
	 */
	public static final int CMD_ADD_DIS_GPM_SUCCESS = 8002;
	public static final int CMD_ADD_DIS_GPM_FAILD = 8003;
	public static final int CMD_MOD_DGP_SUCCESS = 8005;
	public static final int CMD_MOD_DGP_FAILD = 8006;
	public static final int CMD_DEL_DisGROUPER_SUCESS = 8401;
	public static final int CMD_DEL_DisGROUPER_FAILD = 8402;
	public static final int CMD_User_HomeReceMessage = 8201;
	public static final int CMD_Group_HomeReceMessage = 8202;
	public static final int CMD_CHANGE_NAME = 8101;
	public static final int CMD_DEL_FRD_SUCESS = 310;
	public static final int CMD_ADD_FRDANS_ACK = 316;
	public static final int CMD_ADD_GPM_NOTICE = 422;
	public static final int CMD_DEL_GROUP_SUCESS = 319;
	public static final int CMD_DEL_GROUP_BROADCAST = 321;
	public static final int CMD_DEL_GROUPER_SUCESS = 322;
	public static final int CMD_DEL_GROUPER_FAILD = 323;
	public static final int CMD_DEL_GROUPER_NOTICE = 324;

	
	// 数据库名
	public static final String databaseName = "RTX.db";
	//发送消息类型
	public static final byte[] pctype= {1};
	/**
	 * Each array holds one byte: androidtype the same number as Os.PHONE_A, and pctype the same as
	 * Os.PC_W and Os.OA_Y; phonetype below widens Os.PHONE_A from byte to char, giving the char
	 * with code 16.
	 */
	public static final byte[] androidtype= {16};
	//发送方终端OS类型
	public static final char phonetype = Os.PHONE_A;
	public static final int CMD_MOD_GPM_SUCCESS = 406;
	public static final int CMD_MOD_GPM_FAILD = 407;
	public static final int CMD_MOD_GP_SUCCESS = 408;
	public static final int CMD_MOD_GP_FAILD = 409;
	public static final int CMD_REF_PERSON_SUCCESS = 410;
	public static final int CMD_REF_PERSON_FAILD = 427;
	public static final int CMD_JOIN_GP_SUCCESS = 411;
	public static final int CMD_JOIN_GP_FAILD = 412;
	public static final int CMD_JOIN_GP_NOTICE = 413;
	//创建网络服务
	public static final int CREATED_NETSERVICE = 503;
	public static final int LOAD_HISTORY_SUCC = 504;
	public static final int LOAD_HISTORY_FAIL = 505;
    //密码不一致,修改密码跳到重新登陆界面
	public static final int CMD_PASSWORD_NOT_SAME = 400;
	//连接超时
	public static final int CMD_CONNECT_TIMEOUT = 913;
	/**
	 * Connection status codes are split across bands: the timeout uses 913 from the 9xx group,
	 * while exception and connected use 423 and 424.
	 */
	public static final int CMD_CONNECT_EXCEPTION = 423;
	public static final int CMD_CONNECTED = 424;
	public static final int CMD_PULL_RECEIVE_INFO = 500;
	
	//好友上线命令
	public static final int CMD_HAS_USER_ONLINE = 308;
	//好友离线命令
	public static final int CMD_HAS_USER_OFFLINE = 309;
	
	//登陆成功命令
	public static final int CMD_LOGIN_SUCESS = 300;
	//登陆失败
	public static final int CMD_LOGIN_FAILD = 301;
	public static final int CMD_REGISTER_SUCESS = 304;
	//添加好友回复
	public static final int CMD_ADD_FRDANS_SUCESS = 314;
	public static final int CMD_ADD_FRDANS_FAILD = 315;
	public static final int CMD_ADD_GROUP_SUCESS = 317;
	public static final int CMD_ADD_GROUP_FAILD = 318;
	
	//添加群成员
	public static final int CMD_ADD_GPM_SUCCESS = 325;
	public static final int CMD_ADD_GPM_FAILD = 326;
	public static final int CMD_ADD_GPM_BROADCAST = 327;
	public static final int CMD_GET_ALL_GROUPER_SUCESS = 328;
	public static final int CMD_GET_ALL_GROUPER_FAILD = 329;
	public static final int CMD_INIT_RECENTER = 331;
	public static final int CMD_UPDATE_RECENTER = 332;
	
	//删除好友回复
	public static final int CMD_DEL_FRD_FAILD = 311;
	//删群回复
	public static final int CMD_DEL_GROUP_FAILD = 320;
	//刷新界面命令
	public static final int CMD_UPDATE_UI = 902;
	
	public static final int CMD_RECEIVE_INFO_ON_MAIN = 403;
	//modifty our info from group
	public static final int CMD_UPDATE_RECEIVE_INFO_FROM_GROUP = 402;
	public static final int CMD_UPDATE_RECEIVE_INFO = 401;

	//system modle online command
	public static final int CMD_SYS_MOD_STAT_ONLINE = 911;
	public static final int CMD_EXIT_DISCUSSION = 912;
	public static final int CMD_EXIT_GROUP = 914;
	public static final int CMD_CHANGE_HEADER = 904;
	public static final int CMD_CHANGE_MOOD = 905;
	public static final int CMD_LOC_REQ = 906;
	public static final int CMD_LOC_ACK = 907;
	public static final int CMD_CLEAR_NOTIFY = 908;
	public static final int CMD_RECV_TEXT = 909;
	public static final int CMD_CHANGE_GP_MOOD = 910;
	
	//用网络传输文件
	public static final int FILE_PORT =6000;
	/**
	 * This is a host-and-port string with no scheme, unlike the full http URLs below, and
	 * FILE_PORT above is a separate number that differs from the port written inside this string.
	 */
	public static final String FILE_IP = "203.0.113.10:7000";
	
	//http网络传输文件
    //在办业务流转地址
	public static final String FD_TB_IP = "203.0.113.10:7000";
	//版本更新地址
	public static final String UPDATE_IP = "203.0.113.10:9977";
	//上传下载文件地址
	public static final String FILE_DOWNLOAD_URL = "http://203.0.113.10:7000/fileserver/file/";
	
	//更新地址
	public static final String UPDATE_HOST = "http://203.0.113.10:9977/versionInfo/versionAction.do?action=checkForA";
	//上传下载head地址
	public static final String HEAD_DOWNLOAD_URL = "http://203.0.113.10:7000/fileserver/image/";
	
	//上传下载Picture地址
	public static final String PICTURE_UPLOAD = "http://203.0.113.10:7000/picture/up";

	/**
	 * The picture upload and download endpoints differ only in their last path segment, up versus
	 * down, and the voice pair further down follows the same pattern.
	 */
	public static final String PICTURE_DOWNLOAD = "http://203.0.113.10:7000/picture/down";


	//文件上传下载路径
	public static final String FILE_PATH = ".selfsrv";
	/**
	 * Built by joining with File.separator; on Android, where that is a slash, HEAD_PATH is
	 * .selfsrv/head, and every path here is relative, with no leading separator.
	 */
	public static final String HEAD_PATH=FILE_PATH+File.separator+"head";
	public static final String VOICE_PATH=FILE_PATH+File.separator+"voice";
	public static final String PAINT_PATH=FILE_PATH+File.separator+"paint";
	public static final String LOCATION_PATH=FILE_PATH+File.separator+"location";
	public static final String PHOTO_PATH=FILE_PATH+File.separator+"photo";
	public static final String FILEPREVIEW_PATH=FILE_PATH+File.separator+"file";
	//上传下载头像地址
	public static final String HEAD_IP = "203.0.113.10:7000";
	/**
	 * The head image upload endpoint uses a different path from HEAD_DOWNLOAD_URL, which, like
	 * FILE_DOWNLOAD_URL, ends with a slash.
	 */
	public static final String HEAD_UPLOAD_URL = "http://203.0.113.10:7000/fileserver/upload/image";
	//上传下载语音地址
	public static final String VOICE_IP = "203.0.113.10:7000";
	public static final String VOICE_UPLOAD = "http://203.0.113.10:7000/voice/up";
	public static final String VOICE_DOWNLOAD = "http://203.0.113.10:7000/voice/down";
	
	public static final String DOWNLOAD_FILE_ACTION = "com.ailk.youxin.downloadfile.action";
	
	// 登录成功用户传递参数
	public static final String DATA_LOGIN_SUC_USER = "login_sc_user";
	// 登录结果广播
	public static final String ACTION_LOGIN_SUC = "com.ailk.youxin.loginSuc";
	/**
	 * The success and failure actions differ only in their last segment, so the outcome is carried
	 * by the action string itself.
	 */
	public static final String ACTION_LOGIN_FAL = "com.ailk.youxin.loginFal";
	// 组织列表刷新命令
	public static final int CMD_ORG_LIST_SUCC = 432;
	public static final int CMD_ORG_LIST_FAIL = 433;
	public static final int CMD_ROOT_ORG_SUCC = 431;
	/**
	 * Shares 431 with CMD_ROOT_ORG_SUCC, so the two cannot be told apart by value.
	 */
	public static final int CMD_UPDATE_SEARCH = 431;
	
	// 修改个人信息成功
	public static final int CMD_MOD_PERSON_SUCCESS = 404;
	// 修改个人信息失败
	public static final int CMD_MOD_PERSON_FAILD = 405;
		
	//外网IP
	public static final  String ip = "203.0.113.10";

	/**
	 * The host in ip and this port are kept as separate values with no scheme, unlike the URL
	 * constants above.
	 */
	public static final int port =5000;	
	
	public static final int CMD_SHOW_PIC = 430;
	// 签到
	public static final int CMD_SIGNIN_SUCC = 415;
	public static final int CMD_SIGNIN_FAIL = 416;
	public static final int CMD_SIGN_QRY_SUCC = 417;
	// 发送短信
	public static final int CMD_SENDSMS_SUCC = 425;
	public static final int CMD_SENDSMS_FAIL = 426;
	
	// 下载广播
	public static final String DOWNLOAD_ACTION = "com.ailk.youxin.download.action";
	// 获取到通讯录成功回复
	public static final String UPDATE_INFO_ACTION = "com.ailk.youxin.update.action";
	
	// logout
	public static final int CMD_OFFLINE = 903;

	// 提醒
	public static final int CMD_GRADE_POP = 501;
	//强制下线
	public static final int CMD_OFF_LINE_FORCE = 502;
	
	// 切换账号
	public static final int CMD_CHANGE_ACCOUNTS = 999;

	/**
	 * State and the groups below are inner, not static, classes, yet their fields need no
	 * instance: static fields are allowed there because they are compile-time constants, read as
	 * ProtocolConst.State.connect; states run 1, 2, 3.
	 */
	public class State {
		public static final byte connect = 1;
		public static final byte running = 2;
		public static final byte connected = 3;
	}

	/**
	 * Five distinct values, 0 through 4, one per request kind.
	 */
	public class Photo {
		public final static int IMAGE_REQUEST_CODE = 0;
		public final static int CAMERA_REQUEST_CODE = 1;
		public final static int RESULT_REQUEST_CODE = 2;
		public final static int LOCATION_REQUEST_CODE = 3;
		public final static int PAINT_REQUEST_CODE = 4;
	}

	/**
	 * Two kinds, 0 and 1.
	 */
	public class OrgDept {
		public final static int orgDept = 0;
		public final static int orgMem = 1;
	}

	/**
	 * Each key string is identical to its own field name.
	 */
	public class Setting
	{
		// 声音设置
		public static final String db_sound_setting = "db_sound_setting";
		// 我的信息设置
		public static final String db_myinfo_background = "db_myinfo_background";
		// 聊天背景设置
		public static final String db_background = "db_background";
		// 联系人列表可显示个数
		public static final String db_grouplistnumber = "db_grouplistnumber";
		// 讨论组列表可显示个数
		public static final String db_discusslistnumber = "db_discusslistnumber";
		//手机号码
		public static final String db_phone = "db_phone";
	}
	
	/**
	 * 899 sits just below the 900–914 band.
	 */
	public static final int CMD_FACE_DOWN_SUCC = 899;
	
	/**
	 * Holds a single one-character string constant.
	 */
	public class FileProperty {
		public static final  String FACE="M"; 
	}
}
