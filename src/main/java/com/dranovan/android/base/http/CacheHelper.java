package com.dranovan.android.base.http;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * 图片缓存: pictures kept as files in yxtcache/ on the external storage, beside the attachments.
 */
public class CacheHelper {

	public Bitmap GetCacheImage(String path) {
		return GetBoolImage(path) ? BitmapFactory.decodeFile(path) : null;
	}

	public boolean GetBoolImage(String path) {
		// False for null, a missing path or a directory, so decodeFile is only tried on a plain
		// file.
		return path != null && new File(path).isFile();
	}

	/** saves the picture as a JPEG under the given name and returns its path; null on failure */
	public String saveBmpToSd(Bitmap bitmap, String name) {
		// Made on every save; mkdirs does nothing when the folder already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "yxtcache");
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
