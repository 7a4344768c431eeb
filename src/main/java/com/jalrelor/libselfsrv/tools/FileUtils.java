/*
 * File helpers that build paths by joining SDCardRoot, a relative directory and a file name. They
 * also copy streams, save bitmaps, query storage size, split off extensions and rename or delete
 * files. Failure is reported as false rather than thrown, except in copyStream. SDCardRoot is read
 * once, when the class loads.
 */
package com.jalrelor.libselfsrv.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

/**
 * 文件工具: paths given as relative directories are under the external storage root.
 */
public class FileUtils {

	/** 外部存储根目录, ending with "/" */
	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	/** 意见反馈图片目录 */
	public static String FEEDBACK_SAVE_PATH = ".selfsrv" + File.separator + "feedback";
	/** 聊天图片目录 */
	public static String CHAT_SAVE_PATH = ".selfsrv" + File.separator + "chat";

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The path is the root, then the dir, then the name; for example ".selfsrv/feedback" and
	 * "a.png" give SDCardRoot + ".selfsrv/feedback/a.png".
	 */
	public static boolean isFileExist(String fileName, String dir) {
		return new File(SDCardRoot + dir + File.separator + fileName).exists();
	}

	public static boolean isDirExist(String dir) {
		return new File(SDCardRoot + dir).isDirectory();
	}

	/**
	 * The File is returned whatever mkdirs reports, so a folder that could not be made only shows
	 * up when a file inside it is opened.
	 */
	public static File createSDDirs(String dir) {
		File file = new File(SDCardRoot + dir);
		file.mkdirs();
		return file;
	}

	public static boolean copyFile(File src, File target) {
		// Parent folders are made first so that FileOutputStream can open a target inside a
		// directory that does not exist yet.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(target);
			// copyStream closes the input stream itself; the output is closed here, after the
			// copy.
			copyStream(new FileInputStream(src), out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** copies the stream to out and closes the stream; out stays open */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Copies in 8 KB chunks until read reports end of stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
	}

	public static boolean saveBitmapToPng(Bitmap bitmap, String path, int quality) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, quality);
	}

	public static boolean saveBitmapToJpg(Bitmap bitmap, String path, int quality) {
		return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// compress returns false when encoding fails; PNG is lossless and ignores quality, so
			// quality only matters for JPEG.
			boolean done = bitmap.compress(format, quality, out);
			out.close();
			return done;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** SD卡总容量 (MB) */
	public static double getSdCardTotalSize() {
		StatFs stat = new StatFs(SDCardRoot);
		// Bytes become megabytes by dividing twice by 1024; for example 2,147,483,648 bytes gives
		// 2048.0.
		return stat.getTotalBytes() / 1024.0 / 1024.0;
	}

	/** SD卡可用容量 (MB) */
	public static double getSdCardAvailSize() {
		StatFs stat = new StatFs(SDCardRoot);
		return stat.getAvailableBytes() / 1024.0 / 1024.0;
	}

	public static String getExtensionName(String fileName) {
		// Only the text after the last dot counts: "photo.tar.gz" gives "gz", while null, "readme"
		// or "a." give "".
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public static boolean renameFile(String dir, String oldName, String newName) {
		File folder = new File(SDCardRoot + dir);
		// Both names are resolved inside the same folder, so the file is renamed in place;
		// renameTo returns false when the rename fails.
		return new File(folder, oldName).renameTo(new File(folder, newName));
	}

	public static boolean removeFile(String fileName, String dir) {
		return new File(SDCardRoot + dir + File.separator + fileName).delete();
	}
}
