/*
 * Holds a photo's name and directory. setFolder puts the current baseDir in front with no
 * separator, so baseDir "/a/" and folder "u1" give folder "/a/u1" and photo path "/a/u1/my.jpg".
 */
package com.beldatix.common;

import java.io.File;

public class PhotoFile {

	private String name;
	private String baseDir;
	private String folder;
	
	public String getName() {
		return name;
	}

	public String getFolder() {
		return folder;
	}
	
	public String getPhotoPath() {
		return folder+File.separator+"my.jpg";
	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFolder(String folder) {
		// If setBaseDir has not been called yet, the text null ends up in front of the folder.
		this.folder = baseDir + folder;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	
	
}
