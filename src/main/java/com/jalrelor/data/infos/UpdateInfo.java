/*
 * Holds update details as strings for display: version, size, a formatted size, content, download
 * URL and type. It also keeps flags for whether the update is required and whether the version is
 * the latest.
 */
package com.jalrelor.data.infos;

import java.io.Serializable;
import java.text.DecimalFormat;

public class UpdateInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String version = "";// 版本号
    private String size = ""; // 文件大小
    private String viewSize = "";
    private String content = "";
    private boolean isMust = false;
    private String downloadUrl = "";
    private String type = "public";
	private boolean isLatest=false;
	private String latestVersion="";

	public boolean isMust()
	{
		return isMust;
	}

	public void setMust(boolean isMust)
	{
		this.isMust = isMust;
	}

	public boolean isLatest() {
		return isLatest;
	}

	public void setLatest(boolean isLatest) {
		this.isLatest = isLatest;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public UpdateInfo(){
    	
    }
    
    /**
     * Only this constructor fills viewSize, formatting a byte count given as a decimal string. For
     * example, "1572864" becomes a fixed label followed by "1.50 M". A null or non-numeric size
     * makes Long.parseLong throw NumberFormatException.
     */
    public UpdateInfo(String version, String size, String content){
    	this.version = version;
    	this.size = size;
    	this.content = content;
    	this.viewSize = "软件大小:" + byteToM(size);
    }

    public String getVersion()
    {
        return version;
    }

    /**
     * Stores the version with a fixed label in front, while the constructor stores it bare.
     * getVersion therefore returns different forms depending on how the value was set.
     */
    public void setVersion(String version)
    {
        this.version = "最新版本:" + version;
    }

    public String getSize()
    {
        return size;
    }

    /**
     * Adds a label in front of the size but does not update viewSize, which keeps the value
     * computed by the constructor or set by setViewSize.
     */
    public void setSize(String size)
    {
        this.size = "软件大小:" + size;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Divides the byte count by 1024 twice and keeps two decimals. For example, "1048576" gives
     * "1.00 M", and "500" gives "0.00 M" because the pattern's leading 0 keeps a digit before the
     * point.
     */
    private String byteToM(String size){
    	DecimalFormat df = new DecimalFormat( "##0.00" );
    	return df.format((Long.parseLong(size) / 1024.0 / 1024.0)) + " M";
    }

	public String getViewSize()
	{
		return viewSize;
	}

	public void setViewSize(String viewSize)
	{
		this.viewSize = viewSize;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
