/*
 * Collects the addresses and codes the client uses to reach its servers. A command server is
 * reached through four paths on one host and port, plus a conference address on another port.
 * Integer codes in the 301–324 range, and 341, name commands, and some commands have a pair of
 * 87xx codes with _S and _F suffixes beside them. A self-service server's URLs are built from a
 * base address, an interface path and a method name.
 */
package com.jalrelor.http.entity;

/**
 * 网络接口常量
 * 
 */

public class HttpConst {
	
	public static final String IP = "203.0.113.10:7500";
	public static final String HTTP_URL_QRY = "http://" + IP + "/qry"; // 查询请求接口
	public static final String HTTP_URL_MOD = "http://" + IP + "/mod"; // 修改请求接口
	public static final String HTTP_URL_LOWI = "http://" + IP + "/lowi"; // 签到等服务请求接口
	public static final String HTTP_URL_RD = "http://" + IP + "/third"; // 发送临时会话的请求接口
	/**
	 * This URL is written out in full instead of being built from IP, so editing IP does not
	 * change it. It also uses a different port.
	 */
	public static final String HTTP_URL_TM = "http://203.0.113.10:7000/sms/conference"; // 群组视频会话的请求接口
	
	
	/**
	 * Each paired result code sits right after its command. Here 8701 and 8702 belong to command
	 * 301, and the following groups continue upward in steps of two, such as 8703/8704 for 302.
	 */
	public static final int CMD_SYS_QRY_ONLINE = 301;
	public static final int S_QRY_ONLINE_S = 8701;
	public static final int S_QRY_ONLINE_F = 8702;

	public static final int CMD_SYS_QRY_USR_CONTACT = 302;
	public static final int CMD_SYS_QRY_USR_CONTACT_S = 8703;
	public static final int CMD_SYS_QRY_USR_CONTACT_F = 8704;

	public static final int CMD_SYS_QRY_USR_GP_LST = 303;
	public static final int CMD_SYS_QRY_USR_GP_LST_S = 8705;
	public static final int CMD_SYS_QRY_USR_GP_LST_F = 8706;

	public static final int CMD_SYS_QRY_USR_DGP_LST = 304;
	public static final int CMD_SYS_QRY_USR_DGP_LST_S = 8707;
	public static final int CMD_SYS_QRY_USR_DGP_LST_F = 8708;


	/**
	 * This group breaks the simple pairing. Command 305 has 8715/8716, then CMD_GET_OUTLINE_MSG
	 * and its _F code take 8717/8718, and CMD_RED_CREATE uses 341, outside the 301–324 run.
	 */
	public static final int CMD_SYS_QRY_OLMSG = 305;
	public static final int CMD_SYS_QRY_OLMSG_NUM_S = 8715;
	public static final int CMD_SYS_QRY_OLMSG_NUM_F = 8716;
	public static final int CMD_GET_OUTLINE_MSG = 8717;
	public static final int CMD_GET_OUTLINE_MSG_F = 8718;
	public static final int CMD_RED_CREATE = 341;

	/**
	 * Commands 306 through 310 have no result codes declared in this class.
	 */
	public static final int CMD_SYS_QRY_USR = 306;

	public static final int CMD_SYS_QRY_USR_ROLE = 307;

	public static final int CMD_SYS_QRY_GPM_LST = 308;

	public static final int CMD_SYS_QRY_DGPM_LST = 309;
	public static final int CMD_SYS_QRY_GP_LST = 310;
	/**
	 * Command 311 has two result pairs instead of one: 8711/8712 for the root variant and
	 * 8713/8714 for the sub variant.
	 */
	public static final int CMD_SYS_QRY_DEPT = 311;
	public static final int CMD_SYS_QRY_ROOT_DEPT_S = 8711;
	public static final int CMD_SYS_QRY_ROOT_DEPT_F = 8712;
	public static final int CMD_SYS_QRY_SUB_DEPT_S = 8713;
	public static final int CMD_SYS_QRY_SUB_DEPT_F = 8714;
	
	/**
	 * The modification commands 312–324 declare no result codes here. Their numbers continue the
	 * query sequence without gaps.
	 */
	public static final int CMD_SYS_MOD_USR = 312;
	
	public static final int CMD_SYS_MOD_NEW_CONTACT = 313;
	public static final int CMD_SYS_MOD_DEL_CONTACT = 314;
	
	public static final int CMD_SYS_MOD_NEW_GP = 315;
	public static final int CMD_SYS_MOD_DEL_GP = 316;
	public static final int CMD_SYS_MOD_GP = 317;

	public static final int CMD_SYS_MOD_NEW_GPM = 318;
	public static final int CMD_SYS_MOD_DEL_GPM = 319;
	public static final int CMD_SYS_MOD_GPM = 320;
	
	public static final int CMD_SYS_MOD_NEW_DGP = 321;
	public static final int CMD_SYS_MOD_DGP	= 322;
	
	public static final int CMD_SYS_MOD_NEW_DGPM = 323;	
	public static final int CMD_SYS_MOD_DEL_DGPM = 324;




	//===================== 服务 begin =========================
	public static final String SELFSERVICESDK_IP= "203.0.113.20:80";
	/**
	 * The base ends with "/", each interface path ends with "/" and each method name has none.
	 * Joining base + interface + method therefore gives a path such as
	 * ".../SelfService/version/recentVersion".
	 */
	public static final String SELFSERVICESDK_HTTP_URL_ACCESS= "http://"+SELFSERVICESDK_IP+"/SelfService/";
	/**
	 * This URL ends with "url=", so whatever is appended becomes the value of that query
	 * parameter. Reserved characters such as & in it would need encoding to stay inside the
	 * parameter.
	 */
	public static final String SELFSERVICESDK_DOWNLOAD_PIC_URL= "http://"+SELFSERVICESDK_IP+"/SelfService/download/getOnLineShow?url=";

	// interface
	public static final String SELFSERVICESDK_INTERFACE_SYSLOGIN			= "deviceInfo/";	// 系统登陆
	/**
	 * Some interface paths share a value. APPVERSION and VERSIONCHECK are both "version/", and
	 * SUBMITCALLSCORE and SUBLIMITCALLRECORD are both "serviceCall/". Calls are told apart only by
	 * the method name joined after them.
	 */
	public static final String SELFSERVICESDK_INTERFACE_APPVERSION	= "version/";			// 版本更新
	public static final String SELFSERVICESDK_INTERFACE_APPERROR		= "appError/";		// 系统错误文件上传
	public static final String SELFSERVICESDK_INTERFACE_CONSULTATION			= "consultation/";		// 咨询会话的基本情况上传
	public static final String SELFSERVICESDK_INTERFACE_SCORE			= "score/";	// 提交满意度评价
	public static final String SELFSERVICESDK_INTERFACE_SURVEY		= "questionnaire/";			// 问卷调查列表
	public static final String SELFSERVICESDK_INTERFACE_FEEDBACK	= "option/";// 意见反馈(发表意见)
	public static final String SELFSERVICESDK_INTERFACE_UPLOAD = "upload/";  //文件上传
	/**
	 * This is the same compile-time constant as SELFSERVICESDK_INTERFACE_UPLOAD, so changing
	 * UPLOAD changes it too.
	 */
	public static final String SELFSERVICESDK_INTERFACE_FEEDBACK_SENDIMG = SELFSERVICESDK_INTERFACE_UPLOAD; // 发送图片
	public static final String SELFSERVICESDK_INTERFACE_SUBMITCALLSCORE = "serviceCall/";		//提交通话评级
	public static final String SELFSERVICESDK_INTERFACE_SUBMITBEHAVIORLOG = "behavior/";		//上传用户点击行为
	public static final String SELFSERVICESDK_INTERFACE_SUBLIMITCALLRECORD = "serviceCall/";   // 提交有限通话记录
	public static final String SELFSERVICESDK_INTERFACE_VERSIONCHECK = "version/";             //版本检测
	// method
	public static final String SELFSERVICESDK_METHOD_SYSLOGIN = "uploadInfo";				// 系统登陆
	public static final String SELFSERVICESDK_METHOD_APPVERSION	= "recentVersion";		// 客户端最新版本查询
	public static final String SELFSERVICESDK_METHOD_APPERROR		= "errorUpload";	// 系统错误文件上传
	public static final String SELFSERVICESDK_METHOD_CONSULTATION			= "consultationUpload";	// 咨询会话的基本情况上传
	/**
	 * The consultation methods from Upload to Grade all go under the single "consultation/"
	 * interface path.
	 */
	public static final String SELFSERVICESDK_METHOD_CONSULTATIONQUERY		= "consultationQuery";	// 获取会话综合列表
	public static final String SELFSERVICESDK_METHOD_CONSULTATIONPARTQUERY = "consultationPartQuery";// 获取会话片段列表
	public static final String SELFSERVICESDK_METHOD_CONSULTATIONINFOQUERY = "consultationInfoQuery";// 获取会话详情
	public static final String SELFSERVICESDK_METHOD_CONSULTATIONGRADE	   = "consultationGrade"; // 会话评价
	public static final String SELFSERVICESDK_METHOD_SCORE			= "submitScore";			// 提交满意度评价
	public static final String SELFSERVICESDK_METHOD_SURVEY		= "getQueList";					// 问卷调查列表
	public static final String SELFSERVICESDK_METHOD_FEEDBACK		= "feedBack";				// 意见反馈(发表内容)
	public static final String SELFSERVICESDK_METHOD_SUBMITCALLSCORE = "submitCallScore";		// 提交通话评级
	public static final String SELFSERVICESDK_METHOD_SUBMITBEHAVIORLOG = "submitBehaviorLog";  // 提交点击日志上传
	public static final String SELFSERVICESDK_METHOD_SUBLIMITCALLRECORD = "sublimitCallRecord";// 提交有限通话记录
	public static final String SELFSERVICESDK_METHOD_FEEDBACK_SENDIMG = "optionPhotoUpload";		// 意见反馈(发表意见)发送图片
	/**
	 * Several ACTION constants declared below repeat METHOD values exactly (feedBack,
	 * submitCallScore, optionPhotoUpload, sublimitCallRecord, versionCheck), so changing one
	 * string does not update its twin.
	 */
	public static final String SELFSERVICESDK_METHOD_VERSIONCHECK     = "versionCheck";     // 版本检测
	//===================== 服务 end =========================

	/** 接口 */
	/** 整个的秀风采接口 */
	public static final String SELFSERVICESDK_ACTION_GETSHOWLIST    = "getShowList";          // 获取完整秀风采

	/** 意见反馈(发表意见) */
	public static final String SELFSERVICESDK_ACTION_FEEDBACK = "feedBack";// 意见反馈(发表意见)
	/** 提交满意度评价 */
	public static final String SELFSERVICESDK_ACTION_SUBMITCALLSCORE = "submitCallScore";		// 提交通话评级
	/** 发送图片 */
	public static final String SELFSERVICESDK_ACTION_OPTIONPHOTOUPLOAD = "optionPhotoUpload";  // 发送意见反馈的图片
	/** 提交有限通话记录 */
	public static final String SELFSERVICESDK_ACTION_SUBLIMITCALLRECORD = "sublimitCallRecord";// 提交有限通话记录
	/** 版本检测 */
	public static final String SELFSERVICESDK_ACTION_VERSIONCHECK = "versionCheck";
}
