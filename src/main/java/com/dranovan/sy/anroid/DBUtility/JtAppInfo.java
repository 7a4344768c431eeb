/*
 * Holds the data for one quick-launch app entry, and most of its fields match columns of
 * YXTAPPTABLE in ClientSQLiteOpenHelper. The seven-argument constructor fills id, package, class,
 * name, icon address, icon bytes and type, and the download address, icon type, display flag and
 * phone number are set only through setters.
 */
package com.dranovan.sy.anroid.DBUtility;

/**
 * JtAppInfo Class
 * 快捷应用信息
 */
public class JtAppInfo {
	private int appId;      //应用id
	private String compPkg;	//应用包名
	private String compCls; //拨打类
	private String appName;// 应用程序名称
	private String appIcon;// 应用程序图标
	private String downloadUrl;// 应用程序下载地址
	/**
	 * Public as well as reachable through the getter and setter; the array is stored by reference,
	 * so changes by a caller show up here.
	 */
	public byte[] icondate;// 应用程序图标数据
	private String icontype;// 应用程序图标类型
	/**
	 * No column of that name exists in YXTAPPTABLE as the helper creates it.
	 */
	private String phoneber;//手机号码
	/**
	 * Stored as text, matching the selshow column.
	 */
	private String selshow;//选择是否显示进快捷应用
	private String apptype;//应用类型
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getApptype() {
		return apptype;
	}
	public void setApptype(String apptype) {
		this.apptype = apptype;
	}
	public String getSelshow() {
		return selshow;
	}
	public void setSelshow(String selshow) {
		this.selshow = selshow;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getIcondate() {
		return icondate;
	}
	public void setIcondate(byte[] icondate) {
		this.icondate = icondate;
	}
	/**
	 * JtAppInfo 构造方法1
	 * 
	 */
	public JtAppInfo(){
		
	}
	/**
	 * JtAppInfo 构造方法2
	 * <p>用于添加信息</p>
	 * @param appId应用id
	 * @param compPkg应用包名
	 * @param compCls拨打类
	 * @param appName名称
	 * @param appIcon图标
	 * @param icondate图标数据
	 * @param apptype应用类型
	 */
	public JtAppInfo(int appId, String compPkg,String compCls,String appName, String appIcon, byte[] icondate,String apptype) {
		// downloadUrl, icontype, selshow and phoneber stay null after this constructor.
		this.appId = appId;
		this.compCls = compCls;
		this.compPkg = compPkg;
		this.appName = appName;
		this.appIcon = appIcon;
		this.icondate = icondate;
		this.apptype = apptype;
	}
	public String getCompPkg() {
		return compPkg;
	}
	public void setCompPkg(String compPkg) {
		this.compPkg = compPkg;
	}
	public String getcompCls() {
		return compCls;
	}
	public void setCompCls(String compCls) {
		this.compCls = compCls;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	
	public String getPhoneber() {
		return phoneber;
	}
	public void setPhoneber(String phoneber) {
		this.phoneber = phoneber;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getIcontype() {
		return icontype;
	}
	public void setIcontype(String icontype) {
		this.icontype = icontype;
	}
}
