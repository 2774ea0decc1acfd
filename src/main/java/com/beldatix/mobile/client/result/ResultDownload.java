/*
 * Describes a downloaded file by directory, name and byte length, with setters that can be
 * chained.
 */
package com.beldatix.mobile.client.result;

import java.io.File;

public class ResultDownload {

	private String directory;
	private long length;
	private String fileName;

	public String getDirectory() {
		return directory;
	}

	public long getLength() {
		return length;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Joins the parts with the platform separator. For example, "/sdcard/x" and "a.txt" give
	 * "/sdcard/x/a.txt", and an unset part appears as the text "null".
	 */
	public String getFilePath(){
		return directory+File.separator+fileName;
	}


	public ResultDownload setDirectory(String directory) {
		this.directory = directory;
		return this;
	}

	public ResultDownload setLength(long length) {
		this.length = length;
		return this;
	}

	public ResultDownload setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

}
