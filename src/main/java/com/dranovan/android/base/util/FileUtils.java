package com.dranovan.android.base.util;

import java.io.File;

import android.os.Environment;

/**
 * SD卡文件
 */
public class FileUtils {

	/** whether the file, relative to the external storage root, exists */
	public boolean isFileExist(String fileName) {
		// A directory with that name also counts as existing.
		return new File(Environment.getExternalStorageDirectory(), fileName).exists();
	}
}
