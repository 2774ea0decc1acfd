package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. The in-memory IM stand-in uploads nothing: a receiver shows the sender's local file.
 */
public class TIMImage {

	private String url;

	public String getUrl() {
		return url;
	}
}
