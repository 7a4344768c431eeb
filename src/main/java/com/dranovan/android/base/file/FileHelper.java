package com.dranovan.android.base.file;

import java.io.File;

import android.os.Environment;

/**
 * 附件目录
 */
public class FileHelper {

	/** the folder of downloaded attachments, yxt/ on the external storage */
	public static File getAttachmentFilesDir() {
		// Only builds the path; nothing creates the folder, so callers that write into it must
		// make it themselves.
		return new File(Environment.getExternalStorageDirectory(), "yxt");
	}
}
