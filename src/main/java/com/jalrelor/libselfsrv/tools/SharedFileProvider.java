package com.jalrelor.libselfsrv.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

/**
 * Hands a file on to another app (camera, viewer, installer) as a content:// link, which Android 7
 * and later require in place of a file:// one. The link's path is the file's own; only files under
 * external storage or the app's data folder open, and only for an app that the intent grants them.
 */
public class SharedFileProvider extends ContentProvider {

	/** The link for a file; the intent that carries it adds FLAG_GRANT_READ/WRITE_URI_PERMISSION. */
	public static Uri uriFor(Context context, File file) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".files")
				.path(file.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private File file(Uri uri) throws FileNotFoundException {
		try {
			File file = new File(uri.getPath()).getCanonicalFile();
			File[] roots = { Environment.getExternalStorageDirectory(), getContext().getFilesDir().getParentFile() };
			for (File root : roots) {
				if (file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
					return file;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			File file = file(uri);
			MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			cursor.addRow(new Object[] { file.getName(), file.length() });
			return cursor;
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
