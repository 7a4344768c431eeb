/*
 * Deletes single files or whole directory trees, and builds File objects whose parent directories
 * are created first. The String overload of delete only wraps the path and calls the File version.
 */
package com.dranovan.android.base.download;

import java.io.File;

/**
 * 文件操作工具<br>
 */
public class FileOperateUtil {
	
	private static final String TAG = FileOperateUtil.class.getSimpleName();
	
	/**
	 * 删除文件(可删除文件夹)
	 * @param file
	 * @return 删除成功为true，否则false
	 */
	public static final boolean delete(File file) {
		boolean isSuccess = false;
		if(file != null) {
			if(file.exists()) {
				if(file.isFile()) { // 如果是文件直接删除
					isSuccess = file.delete();
				} else {
					// listFiles gives null when the listing fails; the directory delete below
					// still runs.
					File[] files = file.listFiles();
					if(files != null) {
						for(File childFile : files) {
							// Child results are ignored; only the final directory delete sets the
							// return value.
							FileOperateUtil.delete(childFile); // 递归删除子文件
						}
					}
					// A directory is only removed when it is empty.
					isSuccess = file.delete(); // 删除目录
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * 删除文件(可删除文件夹)
	 * @param filePath 文件全路径
	 * @return 删除成功为true，否则false
	 */
	public static final boolean delete(String filePath) {
		File file = new File(filePath);
		return delete(file);
	}
	
	/**
	 * 创建文件对象，并确保其上级文件夹存在
	 * @param filePath 文件全路径
	 * @return
	 */
	public static final File createFile(String filePath) {
		File file = null;
		if(filePath == null) { 
			return file;
		}
		file = new File(filePath);
		// 确保上级文件夹存在
		File parent = file.getParentFile();
		if(!parent.exists()) {
			// mkdirs creates every missing ancestor, not just the direct parent.
			parent.mkdirs();
		}
		return file;
	}

}
