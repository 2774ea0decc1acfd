/*
 * Declared abstract and holds only static fields, so callers use its constants directly without
 * creating an instance.
 */
package com.beldatix.mobile.core;

public abstract class Constants {
	
	/**
	 * Keys for locally saved values, kept apart by their shared "local." prefix.
	 */
	public static final String SAVED_VERSION_KEY="local.saved.version";
	public static final String SHOW_GPS_KEY="local.show.GPS";
	
	public static final  String NETWORK_UNAVAILABLE_MESSAGE="网络未连接，请先打开网络";
	public static final String ERROR_RETRY_MESSAGE="小玩子开小差儿了，请重试";
	/**
	 * The value is used as given here and is not derived from anything else in this class.
	 */
	public static final int RESPONSE_CODE=-1668030869;
	public static final String NOT_SET_TEXT="未设置";
	
	//---------------------------下拉刷新控件的默认文本-------------------------------------------
	public static final String LOADING_TEXT="努力加载中，请稍后...";
	public static final String  PULL_TO_REFRESH_TEXT = "下拉刷新";
	public static final String RELEASE_TO_LOAD_TEXT = "松开加载";
	public static final String MORE_TEXT = "更多";
	//-------------------------------------------------------------------------------------------
	
	public static final String LAST_UPDATE_LABEL="上次更新时间：";
	
	/**
	 * Android's per-package namespace for custom XML attributes, matched when a view reads its own
	 * attributes from a layout.
	 */
	public static final String ATTR_NAMESPACE = "http://schemas.android.com/apk/res/com.beldatix.eden";
	public static final String DATA_KEY="data";
	
}
