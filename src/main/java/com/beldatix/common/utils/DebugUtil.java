/*
 * Logging wrappers: debug output appears only when the app's manifest marks it debuggable, while
 * logError always logs and prints a null message as "null".
 */
package com.beldatix.common.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.beldatix.mobile.core.context.BeanFactoryHelper;

public class DebugUtil {

	/**
	 * Evaluated once, when the class loads, so BeanFactoryHelper must already hold a context when
	 * this class is first used.
	 */
	private static final boolean isDebuggable =  (BeanFactoryHelper.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	
	public static void debug(String msg){
		if(isDebuggable)
			Log.d("walkerApplication", msg);
	}
	
	public static void debugWithTag(String tag,String msg){
		if(isDebuggable)
			Log.d(tag, msg);
	}

	public static void logError(String tag,String msg){
		Log.e(tag, String.valueOf(msg));
	}

	public static void log(String msg){
		debug(msg);
	}

	public static void log(String tag,String msg){
		debugWithTag(tag, msg);
	}
}
