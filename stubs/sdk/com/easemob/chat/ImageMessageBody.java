package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls.
 * Nothing logs in: sends fail, conversations are empty.
 */
public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File file) {
		this.fileName = file.getName();
		this.localUrl = file.getAbsolutePath();
	}
}
