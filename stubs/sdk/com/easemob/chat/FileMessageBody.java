package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls,
 * under the short names the app calls them by. Nothing logs in: sends fail, conversations are
 * empty.
 */
public abstract class FileMessageBody extends MessageBody {

	protected String fileName;
	protected String localUrl;
	protected String remoteUrl;

	/** File name. */
	public String a() {
		return fileName;
	}

	/** Local path. */
	public String b() {
		return localUrl;
	}

	/** Remote url. */
	public String c() {
		return remoteUrl;
	}
}
