/*
 * Process-wide mutable static state shared across the app's screens: skin and app ids, screen
 * size, client version and update fields, logged-in user data, unread counters, cache names,
 * request keys and service endpoints. Nothing here is synchronized, and only field initializers
 * give starting values. A value set by one class is therefore seen by every other class in the
 * process until it is overwritten or the process ends.
 */
package com.dranovan.sy.anroid.jxt;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统全局静态字段
 * 
 * 
 */
public class GlobalVariables {

	// 皮肤ID
	public static String SKIN_ID = "zh";
	/* 主项目ID */
	public static String APP_ID = "10";

	/* 客户代码 */
	public static String Realcustcode = "hnsyxttyxx";
	/**
	 * Non-final, so the "0" start value holds only until code reassigns it.
	 */
	public static String WIDTH_FLAG = "0";

	/* 小易推荐内容 */
	public static Boolean isxiaoyituijian = false;

	/**
	 * A static int, so it starts at 0.
	 */
	public static int setPosition;

	/**
	 * Static strong references keep these bitmaps alive for as long as the process runs unless set
	 * back to null.
	 */
	public static Bitmap bitmapchild = null;
	public static Bitmap bitmapkid = null;

	/***************************************************************
	 * 界面布局相关参数
	 **************************************************************/
	public static Boolean ISVIS = false;

	/* 屏幕长宽 */
	public static int WIDTH = 0;

	/**
	 * Both dimensions start at 0 and hold no screen size until some code assigns them.
	 */
	public static int HIGH = 0;

	/**
	 * 版本标识
	 */
	public static HashMap<String, String> VERSIONFLAG = new HashMap<String, String>();

	/**
	 * 公共引用
	 */
	public static String CLIENT_SYS;
	/**
	 * Client and update fields have no initializer and read as null until assigned.
	 */
	public static String CLIENT_MODEL;
	public static String CLIENT_VER;
	public static String CLIENT_UPD_URL;
	public static String CLIENT_UPD_VER;
	public static String CLIENT_UPD_DESC;
	public static String CLIENT_UPD_LX;

	/**
	 * Static user fields are not saved anywhere here and read as null again in a new process.
	 */
	public static String USER_ID;

	public static String Authentication_Token;

	public static String PWD;

	public static String ROLE_TYPE;

	public static String USER_IMAGE_FILEPATH;

	/**
	 * 保存设置信息的存储名
	 */
	public static final String SAVE_SETTING_INFO = "MY_CLIENT_SAVE_SETTING_INFO";

	/***************************************************************
	 * 注册登录相关参数
	 **************************************************************/

	public static String CACHENAME;

	/**
	 * Cache names start as null, unlike the string keys further down.
	 */
	public static String CACHECHILDNAME;

	public static String CACHENAMETEACHER;

	public static String CACHE_CLAEN_FLAG;

	public static String CustCode;

	/* 省代码 */
	public static String PROVINCE_CODE = "32000000";

	/* 省代码 */
	public static String PROVINCE_CODE1;
	/** API 调用标识 */
	public final static String optId = "optId";
	/**
	 * Constant request parameter names; each value matches its field name except yixinTimestamp,
	 * whose value is "timestamp".
	 */
	public final static String provinceCode = "provinceCode";
	public final static String userId = "userId";
	public final static String userRole = "userRole";
	public final static String yixinTimestamp = "timestamp";
	/* optId: 10119102 */
	public final static String optYixinGetToken = "10119102";
	/* optId: 10119101 */
	public final static String optYixinGetYixinClassInfo = "10119101";
	/* optId: 10119103 */
	public final static String optYixinGetTokenYixinClassInfo = "10119103";

	/**
	 * Null until assigned; no defaults are given.
	 */
	public static String YXT_USER_ID;
	public static String YXT_USER_IDPARENT;
	public static String YXT_USER_USERHEAD;

	/* 用户角色 */
	public static String USER_ROLE;

	/* 用户密码 */
	public static String USER_PASSWORD;

	/* 班级编号 */
	public static String CLASS_CODE;

	/* 班级名称 */
	public static String CLASS_NAME;

	/* 学生编号 */
	public static String STUDENT_CODE;

	/* 学生姓名 */
	public static String STUDENT_NAME;

	/** 缓存名称 */
	public static String huancunName;

	/** 分类ID */
	public static String categoryID;

	/** 年级ID */
	public static String gradeID;

	/** 课程ID */
	public static String courseID;

	/***************************************************************
	 * 业务相关参数
	 **************************************************************/
	/* 服务器资源路径 */
	public final static String attachment_URL = "http://res.example/Res_IFC/GetResList.ashx";
	/* 客户端文件存放目录 */
	public static final String client_filePath_property = "/emp";
	/* 资源点击数记录URL */
	public final static String attachment_click_num_URL = "http://res.example/Res_IFC/phone/res.ashx";
	/* 校园网首页URL */
	public static final String Xiaoyuan_ServerUrl = "http://res.example/Res_IFC/";

	/**
	 * Starts false and changes only when some code assigns it.
	 */
	public static Boolean SDCARD = false;

	public static Boolean ICONNUMBERFLAG = true;

	/**
	 * Value equals its own name; being non-final, it can still be reassigned.
	 */
	public static String LOGIN_ACCOUNT = "LOGIN_ACCOUNT";

	/***************************************************************
	 * 子菜单相关参数
	 **************************************************************/
	/* 子菜单item文本 */
	public static List ITEMTEXT;

	/* 子菜单Txt数据源 */
	public static String TEXT_NAME;

	/***************************************************************
	 * 小图标相关参数
	 **************************************************************/

	public static ArrayList<HashMap<String, Object>> addiconsList;

	/**
	 * Null until a list is assigned, unlike imageCache, which is created at class load.
	 */
	public static ArrayList<HashMap<String, Object>> addiconsListChild;

	/* 图片文件本地缓存 */
	public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/** 资源类型 */
	public static String RESTYPE = "1";

	/** 标记易信正在安装 **/
	public static Boolean isYXinstalling = false;

	/** 班级列表 **/
	public static List CLASSLIST;

	/** 用户帐号 **/
	public static String USER_ACCOUNT = "";

	/**
	 * 用户角色列表
	 */
	public static Map<String, String> USER_ROLES = new HashMap<String, String>();

	/** 标记设置界面 是否加载内容 **/
	public static boolean SETTING_FLAG = true;

	/**
	 * 未读信息查询 APN未读通知者消息总数
	 **/
	public static String APNMSGCOUNT;

	/**
	 * 未读信息查询消息未读个数总数
	 **/
	public static String MSGUNREADNUMBER;

	/**
	 * 未读信息查询 未读公告总数
	 **/
	public static String NOTICENUMBER;

	/**
	 * 未读信息查询 未读作业总数
	 **/
	public static String HOMEWORKNUMBER;

	/**
	 * 未读信息查询 未读短信总数
	 **/
	public static String SMSNUMBER;

	/**
	 * 未读信息查询 未读留言总数
	 **/
	public static String LEAVEWORDNUMBER;

	/**
	 * 未读信息查询 未读点评总数
	 **/
	public static String COMMENTNUMBER;

	/**
	 * Empty-string default rather than null.
	 */
	public static String knowledgeAttach = "";

	/**
	 * Each of these keys holds its own name as value and, being non-final, can be changed at run
	 * time.
	 */
	public static String AddressTeacherXML = "AddressTeacherXML";

	public static String AddressParentXML = "AddressParentXML";

	public static String MsgCenterXML = "MsgCenterXML";

	public static String UserAccountXML = "UserAccountXML";

	public static String CLASS_CODE_ADDRES = "CLASS_CODE_ADDRES";

	public static String STUDENT_CODE_ADDRES = "STUDENT_CODE_ADDRES";

	public static String KNOWLEDGE_CONDITION_GRADE_XML = "KNOWLEDGE_CONDITION_GRADE_XML";

	public static String KNOWLEDGE_CONDITION_GRADEINDEX_XML = "KNOWLEDGE_CONDITION_GRADEINDEX_XML";

	public static String KNOWLEDGE_CONDITION_COURSEINDEX_XML = "KNOWLEDGE_CONDITION_COURSEINDEX_XML";

	public static String KNOWLEDGE_CONDITION_COURSE_XML = "KNOWLEDGE_CONDITION_COURSE_XML";

	public static String KNOWLEDGE_CONDITION_XML = "KNOWLEDGE_CONDITION_XML";

	/**
	 * A boxed Boolean initialised to false, so unboxing it never meets null unless null is
	 * assigned.
	 */
	public static Boolean isready = false;
	/**
	 * Starts empty until a token is stored.
	 */
	public static String userToken = "";
	/** yixin平台访问地址 */
	public final static String yixinpath = "http://jk.example/phone/ashx/yixinpublic.ashx";
	/**
	 * Final endpoint constant kept beside yixinpath.
	 */
	public final static String yixinbjpath = "http://jk.example/yixin/YiXinClassGroup.ashx";
	/** 易信appid */
	public static String YixinAppID = "YOUR_YIXIN_APP_ID";
	/** 易信群组列表 **/
	public static ArrayList<YixinGroup> YixinGroupList = null;

}
