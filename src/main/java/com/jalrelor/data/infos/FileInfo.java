/*
 * Holds the state of one file transfer: its name, total size, bytes per packet, transferred size,
 * packet counts, liq and downloaded size. Each value is stored and read on its own, and no setter
 * derives or checks any other field. Callers must therefore keep, say, tranSize and downloadSize
 * within size themselves.
 */
package com.jalrelor.data.infos;

import java.io.Serializable;

public class FileInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric fields start at 0 and the name at "", so a new FileInfo reads as an empty transfer
	 * with nothing sent.
	 */
	private String name = "";
	private long size = 0;
	private int onePacketBytes = 0;
	private long tranSize = 0;
	private int allPacketCount = 0;
	private int lastPacketCount = 0;
	private long liq = 0;
	private long downloadSize = 0;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getOnePacketBytes()
	{
		return onePacketBytes;
	}

	public void setOnePacketBytes(int onePacketBytes)
	{
		this.onePacketBytes = onePacketBytes;
	}

	public int getAllPacketCount()
	{
		return allPacketCount;
	}

	public void setAllPacketCount(int allPacketCount)
	{
		this.allPacketCount = allPacketCount;
	}

	public int getLastPacketCount()
	{
		return lastPacketCount;
	}

	public void setLastPacketCount(int lastPacketCount)
	{
		this.lastPacketCount = lastPacketCount;
	}

	public long getLiq()
	{
		return liq;
	}

	public void setLiq(long liq)
	{
		this.liq = liq;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public long getTranSize()
	{
		return tranSize;
	}

	public void setTranSize(long tranSize)
	{
		this.tranSize = tranSize;
	}

	/**
	 * @return the downloadSize
	 */
	public long getDownloadSize()
	{
		return downloadSize;
	}

	/**
	 * @param downloadSize
	 *            the downloadSize to set
	 */
	public void setDownloadSize(long downloadSize)
	{
		this.downloadSize = downloadSize;
	}

}
