/*
 * Fixed description of one file part for HttpUploader: the filename sent, the File read, the form
 * field and the content type.
 */
package com.jalrelor.libselfsrv.tools;

import java.io.File;

/**
 * 上传的文件: its file name, the file, the form field and the content type.
 */
public class FormFile {

	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		// A null content type becomes the generic binary type "application/octet-stream".
		this.contentType = contentType == null ? "application/octet-stream" : contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
