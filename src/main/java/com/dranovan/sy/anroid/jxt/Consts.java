/*
 * Collects the app's fixed values in one interface: two server address prefixes, endpoint URLs
 * made by joining a path onto one of them, full download and web page addresses, names used for
 * login and session fields, role codes, notification ids and timing numbers. Every field of an
 * interface is implicitly public, static and final, and each String here is a compile-time
 * constant. The compiler therefore copies these values into every class that reads them, so
 * editing one means rebuilding all of those classes. Nothing here holds state or needs calls in
 * any order.
 */
package com.dranovan.sy.anroid.jxt;

/**
 * <ul>
 * <strong>Consts.java</strong>
 * </ul>
 * <ul>
 * 常量类
 * </ul>
 */
public interface Consts {

	/**
	 * Prefix for most endpoints below. It ends in a slash, so each appended path starts without
	 * one: ACTION_INDEX_DEFAULT_JT becomes this prefix followed by "clientjtui/index.action".
	 * DOMAIN_NAME, ACTION_SPQX, ACTION_LOGOUT and ACTION_LOGIN_WJMM write the same host out in
	 * full instead of building on this prefix, so moving the server means editing them by hand as
	 * well.
	 */
	public static final String ACTION_URL = "http://mobile.school-portal.example:7009/yxt_mobile/";
	/**
	 * Second prefix, also ending in a slash. In this file only ACTION_JTTOKEN and ACTION_JTAPP are
	 * built from it.
	 */
	public static final String JT_DATA_URL_PRE = "http://203.0.113.20:9002/yxtopenapi/";

	//判断手机号的接口地址
	public static final String ACTION_IMSI_PHONESERVICES="http://203.0.113.10:8108/PhoneService.asmx";
	// 接口密码
		public static final String ACTION_IMSI_PHONESERVICES_PWD="<service-password>";

		/**
		 * Token endpoint, reached through the second prefix under "mobile/" rather than through
		 * ACTION_URL.
		 */
		public static final String ACTION_JTTOKEN = JT_DATA_URL_PRE
				+"mobile/clientGetData_doGetJtAccessToken.action";
		/**
		 * Same action name as ACTION_JSAPP, but it uses a different prefix and folder, so the two
		 * resolve to different URLs and cannot be swapped for each other.
		 */
		public static final String ACTION_JTAPP = JT_DATA_URL_PRE
				+"mobile/clientGetData_doGetJtAppInfos.action";
		public static final String ACTION_INDEX_DEFAULT_JT = ACTION_URL
				+"clientjtui/index.action";
		public static final String ACTION_TSHDHWS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory_doHomeWorkSelect.action";// 教师端我的消息／我发布的作业
		public static final String ACTION_TRT_JT = ACTION_URL
				+"clientjtui/teacherReceiveTeacher.action";// 教师端首页／消息中心／收家校交流／教师消息
		/**
		 * Resolves to exactly the same string as ACTION_JZLY_JT. Because they are separate
		 * constants, editing one does not change the other.
		 */
		public static final String ACTION_TRP_JT = ACTION_URL
				+"clientjtui/teacherReceiveParent.action";// 教师端首页／消息中心／收家校交流／家长消息
		public static final String ACTION_TSHDCS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory_doCmtSelect.action";// 教师端首页／消息中心／我发布的表现
		public static final String ACTION_PRT_JT = ACTION_URL
				+"clientjtui/parentReceiveTeacher.action";// 家长端首页／消息中心／接老师交流
		public static final String ACTION_PRTDCS_JT = ACTION_URL
				+"clientjtui/parentReceiveTeacher_doCmtSelect.action";// 家长端首页／消息中心／收表现
		public static final String ACTION_PRTDHWS_JT = ACTION_URL
				+"clientjtui/parentReceiveTeacher_doHomeWorkSelect.action";// 家长端首页／消息中心／收作业
		public static final String ACTION_WTFK_JT = ACTION_URL
				+"clientjtui/questionList.action";// 问题反馈
		public static final String ACTION_TXLJZ_JT = ACTION_URL
				+"clientjtui/contactsList_doSelectClassList.action";// 教师端首页／家校录／班级成员
		public static final String ACTION_BJCY_JT = ACTION_URL
				+"clientjtui/contactsList_doSelectList.action";// 教师端首页／通讯录／班级成员
		/**
		 * Same path as ACTION_MENU7_HDXC_JT. The two are equal strings kept as separate constants.
		 */
		public static final String ACTION_BJXC_JT = ACTION_URL
				+"clientjtui/classPhotoList_doPhotoSelect.action";// 教师端首页／通讯录／班级相册
		public static final String ACTION_GRZL_JT = ACTION_URL
				+"clientjtui/contactsList_doViewSelf.action";// 通讯录／个人资料
		/**
		 * Full download addresses that are not built from ACTION_URL, so changing the prefixes
		 * leaves them untouched.
		 */
		public static final String ACTION_BKBTBX_APKURL = "http://files.campus-net.example/Public/Download/ResAPK/Emp_JS.apk";// APP网页端下载链接（角色：老师）
		public static final String ACTION_LSSW_APKURL = "http://www.educlouds.cn/client_renrentong/renrentong_parent.apk";// APP网页端下载链接（角色：家长）
		/**
		 * Built from ACTION_URL in the same way as its neighbours, just written on one line.
		 */
		public static final String ACTION_CJXX_JT = ACTION_URL+"clientjtui/examInfoList.action";// 教师端首页／应用中心／成绩信息
		
		/**
		 * Full external page address that does not depend on either prefix.
		 */
		public static final String ACTION_YHHD_JT="http://www.telecom-portal.example/bussiness/page/activity/yxt.html";// 教师端首页／通讯录／优惠活动
		public static final String ACTION_MSZBJ_JT = ACTION_URL
				+"clientjtui/jxtInfoVideomonitorList_doMsdjtSelect.action";// 教师端首页／应用中心／名师直播间
		
		public static final String ACTION_CL_JT = ACTION_URL
				+"clientjtui/curriculumList.action";// 教师端首页／应用中心／备课管理
		public static final String ACTION_CLTV_JT = ACTION_URL
				+"clientjtui/curriculumList_doTeacherView.action";// 教师端首页／应用中心／备课管理
		
		public static final String ACTION_JZGG_JT = "http://www.f-young.cn/activity/haoke/www/index.html";// 家长端首页／通讯录／家长公馆
		public static final String ACTION_ZXSP_JT = ACTION_URL
				+"clientjtui/jxtInfoVideomonitorList.action";// 家长端应用中心／在线视频
		public static final String ACTION_BZSM_JT = ACTION_URL
				+"clientjtui/helpList_doShowHelp.action";// 家长端应用中心／帮助说明
		public static final String ACTION_MENU5_FBXWB_JT = ACTION_URL
				+"clientjtui/woboInfoList_doSelectInit.action";// 教师端首页优良习惯我
		/**
		 * The query string is part of the constant: the result is ACTION_URL +
		 * "clientjtui/teacherSendParent.action?contentType=5". Because "?" is already present, any
		 * parameter a caller adds must start with "&".
		 */
		public static final String ACTION_MENU6_FSPY_JT = ACTION_URL
				+"clientjtui/teacherSendParent.action?contentType=5";// 教师端家校交流发送评语
		public static final String ACTION_MENU6_PRT_SS_JT = ACTION_URL
				+"clientjtui/parentReceiveTeacher_toTeacherSearch.action?cmtType=5";// 家长端家校交流收评语
		/**
		 * The url parameter names another action without its ".action" suffix. Here
		 * "teacherSendHistory_doCmtSelect" is the path of ACTION_TSHDCS_JT with that suffix
		 * removed, so renaming that action means editing this string too.
		 */
		public static final String ACTION_MENU6_SS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doCmtSelect";// 教师端家校交流查询／收评语／查询
		public static final String ACTION_DYJY_INDEX="http://dyjy.sch.jseduinfo.com/";//家长端电子家园
		
		public static final String ACTION_CLGPL_JT = ACTION_URL
				+"clientjtui/contactsList_doGetParentList.action";// 通讯录班级家长查询
		public static final String ACTION_CLGTL_JT = ACTION_URL
				+"clientjtui/contactsList_doGetTeacherList.action";// 通讯录班级老师查询
		public static final String ACTION_JXKJ_JT = ACTION_URL
				+"clientjtui/classPhotoList_doKjSelect.action";// 通讯录家校空间查询
		public static final String ACTION_JXWB_JT = ACTION_URL
				+"clientjtui/woboInfoList.action";// 通讯录家校微博查询
		public static final String ACTION_TXLJS_JT = ACTION_URL
				+"clientjtui/contactsList_doSelectTechList.action";// 通讯录老师查询
		
		public static final String ACTION_JZLY_JT = ACTION_URL
				+"clientjtui/teacherReceiveParent.action";// 通讯录家长老师互动／接家长留言
		public static final String ACTION_KQCX_JT = ACTION_URL
				+"clientjtui/checktimeLogList.action";// 通讯录家长老师互动／考勤查询
		/**
		 * These constants use the "client/" folder instead of "clientjtui/", under the same
		 * ACTION_URL prefix.
		 */
		public static final String ACTION_JZSJX = ACTION_URL
				+"client/clientGetData_doGetNewRecvMsgListForParent.action";// 家长未读消息接口
		public static final String ACTION_JSKC = ACTION_URL
				+"client/clientGetData_doGetClassCourseForTech.action";// 今日课程接口
		public static final String ACTION_JSAPP = ACTION_URL
				+"client/clientGetData_doGetJtAppInfos.action";// 应用程接口
		public static final String ACTION_GYYXT_JT = ACTION_URL
				+"clientjtui/helpList_doShowGyyxt.action";// 关于云校通
		/**
		 * Same "client/" folder. The result is ACTION_URL +
		 * "client/clientGetData_isValidTimeToPlay.action".
		 */
		public static final String ACTION_KFKT_CAMPLAYTIMECONTROL = ACTION_URL
				+"client/clientGetData_isValidTimeToPlay.action";// 视频播放时间控制
		
		/**
		 * Full file addresses on hosts other than ACTION_URL.
		 */
		public static final String ACTION_DOWNURL_MSDJT = "http://203.0.113.30/eip-platform-file-server/repo/apkfile/yxt/yxtweibo.apk";// 名师直播间
		public static final String ACTION_DOWNURL_YXBJQ = "http://pub.campus-net.example/Public/Download/Recommend/yixindemo.apk";// 易信班级圈
		
		public static final String ACTION_MENU1_SJX_SS_JT = ACTION_URL
				+"clientjtui/teacherReceiveTeacher_toTeacherSearch.action";// 教师端首页／消息中心／收家校交流老师消息查询
		public static final String ACTION_MENU2_SJX_SS_JT = ACTION_URL
				+"clientjtui/teacherReceiveParent_toParentSearch.action";// 教师端首页／消息中心／收家校交流家长消息查询
		/**
		 * The ACTION_MENU*_SS_JT forms all point at a "_toMore" action. Its url parameter holds
		 * the target action's name without the suffix, in the same way as ACTION_MENU6_SS_JT.
		 */
		public static final String ACTION_MENU3_SS_JT = ACTION_URL
				+"clientjtui/teacherReceiveSchool_toMore.action?url=teacherReceiveSchool";// 教师端首页／消息中心／收学校宽带信息
		public static final String ACTION_MENU4_SS_JT = ACTION_URL
				+"clientjtui/teacherReceiveSystem_toMore.action?url=teacherReceiveSystem";// 教师端首页／消息中心／收系统消息
		
		public static final String ACTION_MENU1_FJX_SS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doTh2ThSmsSelect";// 教师端首页／消息中心／发家校交流老师消息查询
		public static final String ACTION_MENU2_FJX_SS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doTh2ParentSmsSelect";// 教师端首页／消息中心／发家校交流家长消息查询
		
		public static final String ACTION_MENU1_PRT_SJX_SS_JT = ACTION_URL
				+"clientjtui/parentReceiveTeacher_toTeacherSearch.action";// 家长端首页／消息中心／接老师交流收老师消息查询
		public static final String ACTION_MENU3_PRT_SS_JT = ACTION_URL
				+"clientjtui/parentReceiveSchool_toMore.action?url=parentReceiveSchool";// 家长端首页／消息中心／收最新发送的效讯查询
		public static final String ACTION_MENU4_PRT_SS_JT = ACTION_URL
				+"clientjtui/parentReceiveSystem_toMore.action?url=parentReceiveSystem";// 家长端首页／消息中心／收系统消息查询
		
		public static final String ACTION_MENU9_PRT_SS_JT = ACTION_URL
				+"clientjtui/parentReceiveTeacher_toTeacherSearch.action?cmtType=3";// 家长端首页／消息中心／作业点评
		public static final String ACTION_MENU9_SS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory_toMore.action?url=teacherSendHistory_doHomeWorkSelect";// 教师端首页／消息中心／布置作业／作业记录
		/**
		 * Equal to ACTION_MENU2_FSJZ_JT (contentType=0). It differs from ACTION_MENU9_FBZY_JT only
		 * in the contentType value, 0 against 3.
		 */
		public static final String ACTION_MENU9_FBLY_JT = ACTION_URL
				+"clientjtui/teacherSendParent.action?contentType=0";// 教师端首页／消息中心／发布留言
		public static final String ACTION_MENU9_FBZY_JT = ACTION_URL
				+"clientjtui/teacherSendParent.action?contentType=3";// 教师端首页／消息中心／布置作业
		
		public static final String ACTION_MENU1_FSJS_JT = ACTION_URL
				+"clientjtui/teacherSendTeacher.action";// 教师端首页／消息中心／发家校交流
		/**
		 * The smsType value is the only difference from ACTION_MENU2_FSLS_JT (0 here, 1 there).
		 * Both open teacherSendHistory.action.
		 */
		public static final String ACTION_MENU1_FSLS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory.action?smsType=0";// 教师端首页／消息中心／学科交流历史
		public static final String ACTION_MENU2_FSJZ_JT = ACTION_URL
				+"clientjtui/teacherSendParent.action?contentType=0";// 教师端首页／消息中心／家庭沟通
		public static final String ACTION_MENU2_FSLS_JT = ACTION_URL
				+"clientjtui/teacherSendHistory.action?smsType=1";// 教师端首页／消息中心／家庭沟通历史
		
		public static final String ACTION_MENU1_PRT_FJX_SS_JT = ACTION_URL
				+"clientjtui/parentSendHistory_toMore.action?url=parentSendHistory";// 家长端首页／消息中心／发家校交流查询
		public static final String ACTION_MENU1_PRT_FSJS_JT = ACTION_URL
				+"clientjtui/parentSendTeacher.action";// 家长端首页／消息中心／发家校交流
		public static final String ACTION_MENU1_PRT_FSLS_JT = ACTION_URL
				+"clientjtui/parentSendHistory.action";// 家长端首页／消息中心／发家校交流历史
		
		/**
		 * Uses the same add action as ACTION_MENU8_SCSP_JT and ACTION_MENU7_SCXC_JT. The type
		 * query parameter (2 here, 1 there, absent on the last) is what tells them apart.
		 */
		public static final String ACTION_MENU10_SCKJ_JT = ACTION_URL
				+"clientjtui/classPhotoAddEdit_doAdd.action?type=2";// 教师端首页／应用中心／家校空间／上传课件
		public static final String ACTION_MENU10_WDKJ_JT = ACTION_URL
				+"clientjtui/classPhotoList_doMyKjSelect.action";// 家长端首页／应用中心／家校空间／我的课件
		
		public static final String ACTION_MENU15_BJ_JT = ACTION_URL
				+"clientjtui/contactsEdit_doEditSelf.action";//修改通讯录头像信息
		
		public static final String ACTION_MENU11_SS_JT = ACTION_URL
				+"clientjtui/examInfoList_toSearch.action";// 家长端首页／应用中心／成绩查询
		
		public static final String ACTION_TRSCH_JT = ACTION_URL
				+"clientjtui/teacherReceiveSchool.action";// 教师端首页／宽带信息
		public static final String ACTION_TRSYS_JT = ACTION_URL
				+"clientjtui/teacherReceiveSystem.action";// 教师端首页／系统消息
		
		public static final String ACTION_PRSCH_JT = ACTION_URL
				+"clientjtui/parentReceiveSchool.action";// 家长端首页／最新发送的效讯
		public static final String ACTION_PRSYS_JT = ACTION_URL
				+"clientjtui/parentReceiveSystem.action";// 家长端首页／系统消息
		
		public static final String ACTION_MENU8_SCSP_JT = ACTION_URL
				+"clientjtui/classPhotoAddEdit_doAdd.action?type=1";// 教师端首页／应用中心／家校空间／上传视频
		public static final String ACTION_MENU8_JCSP_JT = ACTION_URL
				+"clientjtui/classPhotoList_doVideoSelect.action";// 教师端首页／应用中心／家校空间／今日视频
		public static final String ACTION_MENU8_WDSP_JT = ACTION_URL
				+"clientjtui/classPhotoList_doMyVideoSelect.action";// 教师端首页／应用中心／家校空间／我的视频
		
		public static final String ACTION_MENU7_WDXC_JT = ACTION_URL
				+"clientjtui/classPhotoList_doMyPhotoSelect.action";// 教师端首页／应用中心／家校空间／我的照片
		public static final String ACTION_MENU7_XCGC_JT = ACTION_URL
				+"clientjtui/classPhotoList_doPhotoPlaza.action";// 教师端首页／应用中心／家校空间／相册广场
		public static final String ACTION_MENU7_HDXC_JT = ACTION_URL
				+"clientjtui/classPhotoList_doPhotoSelect.action";// 教师端首页／应用中心／家校空间／互动相册
		public static final String ACTION_MENU7_SCXC_JT = ACTION_URL
				+"clientjtui/classPhotoAddEdit_doAdd.action";// 教师端首页／应用中心／家校空间／我的空间
		
		// 检测消息的接口
		public static final String ACTION_XX = ACTION_URL
				+ "client/clientGetData_doGetUnreadMsgCountForUser.action";
		// 上传客户端信息
		public static final String ACTION_TJUSER = ACTION_URL
				+ "client/clientGetData_doUploadClientMsg.action";
		
		/**
		 * Written with the host in full rather than built from ACTION_URL. The path starts at
		 * "shareUpload/", outside the "yxt_mobile/" folder.
		 */
		public static final String ACTION_SPQX = "http://mobile.school-portal.example:7009/shareUpload/videouser.xml";
		
		/**
		 * Weather page addresses on a public service, one constant per region named in its
		 * trailing comment. Each constant points to a different page.
		 */
		public static final String JXT_TQ_0510="http://m.weather.com.cn/data/101190201.html";  //宿迁
		public static final String JXT_TQ_0511="http://m.weather.com.cn/data/101190301.html";  //镇江
		public static final String JXT_TQ_0512="http://m.weather.com.cn/data/101190401.html";  //苏州
		public static final String JXT_TQ_0513="http://m.weather.com.cn/data/101190501.html";	//南通
		public static final String JXT_TQ_0514="http://m.weather.com.cn/data/101190601.html";  //扬州
		public static final String JXT_TQ_0515="http://m.weather.com.cn/data/101190701.html";  //盐城
		public static final String JXT_TQ_0516="http://m.weather.com.cn/data/101190801.html";	//徐州
		public static final String JXT_TQ_0517="http://m.weather.com.cn/data/101190901.html";	//淮安
		public static final String JXT_TQ_0518="http://m.weather.com.cn/data/101191001.html";	//连云港
		public static final String JXT_TQ_0519="http://m.weather.com.cn/data/101191101.html";	//常州
		public static final String JXT_TQ_0523="http://m.weather.com.cn/data/101191201.html";	//泰州
		public static final String JXT_TQ_0527="http://m.weather.com.cn/data/101191301.html";	//无锡
		public static final String JXT_TQ_025="http://m.weather.com.cn/data/101190101.html"; //南京
	
	// 以下是新增后台
	public static final String DOMAIN_NAME = "mobile.school-portal.example:7009";
																	
	
	//登录用户信息
	public static final String USER_ID="userId";  // 用户编号（账号）
	/**
	 * These values are short field names, not data: USER_TYPE_KEY is the literal "userType".
	 * Changing one changes the name under which callers read and write that field.
	 */
	public static final String USER_TYPE_KEY="userType"; // 用户类别
	public static final String USER_NAME_KEY="userName"; // 用户名
	public static final String PASS_WORD_KEY="userPwd"; // 密码
	public static final String USER_BINDINFO="user_bindinfo";//登录至金天翔家平台时的用户信息
	public static final String USER_ACCESS_TOKEN="access_token";//登录至金天翔家平台时的验证Token
	public static final String USER_SIGN="sign";//签名
	public static final String USER_ZIFUWU_KEY="zifuwulogin";  //手机号是否有子服务
	/**
	 * Its trailing comment gives 1 for teacher and 5 for parent, matching
	 * USER_ACCOUNT_TYPE_TEACHER "1" and USER_ACCOUNT_TYPE_PARENT "5". Those codes are Strings, so
	 * a value read at run time must be compared with equals, not ==.
	 */
	public static final String USER_SELMAIN_KEY="selMain"; // 用户默认登录角色 1是老师，5是家长
	public static final String USER_AREACODE_KEY="areaCode"; // 地区编码

	/**
	 * Field names for the stored cookie and the time it was added, read together with
	 * COOKIE_OVER_TIME.
	 */
	public static final String COOKIE_STRING_KEY = "cookie";
	public static final String COOKIE_ADD_TIME = "logintime";

	public static final String ITEM_TEXT_KEY = "lasturl";
	public static final String USER_TRUENAME="name";
	public static final String USER_HEADPIC="headPic";
	public static final String USER_MOBILE="mobile";
	public static final String USER_JTTOKEN="token";
	public static final String USER_SMARTID="smartId";
	public static final String USER_BINDAPPLIST="user_bindapplist";

	
	/**
	 * A long, so it can be added to or compared with long time values without narrowing. Its unit
	 * is not stated here.
	 */
	public static final long COOKIE_OVER_TIME = 3000000;
	
	/**
	 * Field name "expires_in", kept separate from COOKIE_ADD_TIME ("logintime").
	 */
	public static final String COOKIE_TIME_KEY = "expires_in";

	public static final String USER_VIDEO_QX = "uservideoqx";
	/**
	 * APK_URL repeats this prefix as a literal instead of concatenating it, so editing the prefix
	 * does not update APK_URL.
	 */
	public static final String APK_URL_PRE = "http://download.school-portal.example/ext";
	//apk下载地址
	public static final String APK_URL = "http://download.school-portal.example/ext/apk/yxt.apk";

	// 用户角色 教师）
	public static final String USER_ACCOUNT_TYPE_TEACHER = "1"; // 角色为教师
	// 用户角色 家长）
	public static final String USER_ACCOUNT_TYPE_PARENT = "5"; // 角色为家长

	/**
	 * An Android asset URL. It loads a page bundled inside the app package, not from the network,
	 * so none of the host constants affect it.
	 */
	public static final String ACTION_INDEX = "file:///android_asset/www/index.html";


	/**
	 * Its text equals ACTION_URL followed by "j_spring_security_logout", but it is written out in
	 * full and will not follow a change to ACTION_URL.
	 */
	public static final String ACTION_LOGOUT = "http://mobile.school-portal.example:7009/yxt_mobile/j_spring_security_logout";
	// --------------登录---------------
	public static final String ACTION_LOGIN_WJMM = "http://mobile.school-portal.example/yxt/system/findpassord.action";
	
	/**
	 * Shortcut pages under ACTION_URL. ACTION_WDFW_JT is the only one here that points to a ".jsp"
	 * file under "jsp/" rather than to an action.
	 */
	public static final String ACTION_WDSC_JT = ACTION_URL
			+ "clientjtui/collectionList.action";// 我的收藏
	//应用列表
	public static final String ACTION_WDFW_JT = ACTION_URL
			+ "jsp/clientjtui/shortcutClient/myServiceClientList.jsp";// 我的服务
	public static final String ACTION_WDGZ_JT = ACTION_URL
			+"clientjtui/watchListList_doInit.action";// 我的关注
	public static final String ACTION_ZYJD_JT = ACTION_URL
			+"clientjtui/jxtHomeworkTaskList.action";// 作业进度
	
	/**
	 * Message centre page, an "index_" action under ACTION_URL.
	 */
	public static final String ACTION_XXZX_JT = ACTION_URL
			+"clientjtui/index_doMessageCenterSelect.action";// 消息中心
	// --------------用户接口--------------  
	public static final String ACTION_CGUS = ACTION_URL
			+ "client/clientGetUserSms.action";// 查看用户短信
	/**
	 * Plain data interfaces in the "client/" folder, unlike the "clientjtui/" pages above.
	 */
	public static final String ACTION_CGUT = ACTION_URL
			+ "client/clientGetUserType.action";// 查看用户类型

	// 定时查询短信，过一段时间查询一次
	public static final long DEFAULT_SMS_CHECK = 58000;

	/**
	 * Two distinct ids, 1 and 2, so that callers can tell the two notifications apart. A new id
	 * should avoid both values.
	 */
	public static final int NOTIFY_ID = 1;
	public static final int NOTIFY_ID_SMS = 2;
	
	/**
	 * Timeouts stored as int, while COOKIE_OVER_TIME and DEFAULT_SMS_CHECK are long. The login
	 * value, 6000, is one tenth of the web value, 60000.
	 */
	public static final int LOGIN_OVER_TIME=6000;
	public static final int WEB_OVER_TIME=60000;
	/**
	 * Field name "className", used like the user field names above.
	 */
	public static final String USER_CLASSNAME="className";
	
	/**
	 * Name of a cookie. Its value is held in COOKIE_ZHXYCKEY_VALUES.
	 */
	public static final String COOKIE_ZHXYCKEY_NAME = "njgt_zhxy_ckey";
	public static final String COOKIE_ZHXYCKEY_VALUES = "<cookie-key>";
	
	//关于消息源的常量
	public static final String COME_FROM_BACKSERVICE = "backservice";
	/**
	 * The two source markers have different strings ("backservice" and "comfrom9"), so a receiver
	 * can tell which path produced a message by comparing against them.
	 */
	public static final String COME_FROM_JXT = "comfrom9";
	
	/**
	 * Field name "logoutFlag" for the normal-logout marker named in its trailing comment.
	 */
	public static final String LOG_NORMAL_FLAG = "logoutFlag"; //普通登录退出
}
