package com.dranovan.android.base.consts;

import android.os.Environment;

import java.io.File;

/** 应用程序全局变量 其中，在res/values文件夹下的strings.xml中同样声明了一些全局变量
 * */
public interface ApplicationGlobal {

	// 界面上每一页的数据条数
	static final int PAGE_SIZE = 6;
	
	//过期时间
	static final int OVER_TIME = 6000;
	// 保存下载图片的目录（外部存储根目录）
		String SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separatorChar;
	
	//“0” 为列表获取正常时服务端的返回
	String PROTOCOL_SUCCESS="0";
	// 获取数据成功
	int data_obtained = 17;
	// 获取数据失败
	int data_missed = 18;
	// 用户权限不够，操作失败
	int no_permission = 19;
	// 上传成功
	int upload_success = 20;
	// 结束，退出上一级
	int finish_parent = 21;
	// gps已经获取
	int gps_obtained = 22;
	// gps超时
	int gps_timeout = 23;
	// 签到成功
	int sign_success=24;
	// 签到失败
	int sign_failed=25;
	//请假申请(保存)成功
	int leave_success=34;
    //请假申请(保存)失败
	int leave_failed=35;
	//上传图片缓存成功
    int uploadimage_success=36;
	//上传图片缓存失败
    int uploadimage_failed=37;
	 //删除成功
    int delete_suc=38;
	 //删除失败
    int delete_fail=39;
	
}
