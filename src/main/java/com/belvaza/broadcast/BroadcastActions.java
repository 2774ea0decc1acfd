/*
 * Defines string constants that name broadcast actions, one for a reply change and one for a JS
 * callback notice.
 */
package com.belvaza.broadcast;

public class BroadcastActions {

	public static final String REPLY_CHANGE = "reply_change";
	/**
	 * 有js回调通知
	 */
	public static final String JS_CALLBACK = "js_callback";

}
