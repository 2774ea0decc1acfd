/*
 * Static wrappers around android.util.Log. Most methods log under one fixed tag after passing
 * through logFormatted, which maps a LogType to the matching Log level. logError and
 * logDebugWithTag pass their tag straight to Log.
 */
package com.beldatix.mobile.core.util;

import android.util.Log;

public final class LogUtils {
	/**
	 * Fixed tag for every message routed through logFormatted.
	 */
	private static final String TAG = "trace"; // 打印日志标签
	
	public static void logError(String TAG, String msg, Throwable ex){
		// Unlike most methods here, this one logs under the caller's tag and includes the
		// throwable's stack trace.
		Log.e(TAG, msg, ex);
	}
	
	public static void logInfo(String msg) {
		log(LogType.Info, msg);
	}
	
	public static void logInfoWithTag(String tag, String msg) {
		log(LogType.Info, msg);
	}
	
	public static void logDebugSample(String[] sample) {
		logFormatted(LogType.Debug, "sfdsfdsf", null);
	}
	
	public static void log(LogType type, String msg) {
		logFormatted(type, msg, null);
	}
	
	public static void logFormatted(LogType type, String msg, Object[] args) {
		// Null or empty messages are dropped before any formatting.
		if(msg == null || msg.equals("")) return;
		// A missing type is treated as Debug, which is how logDebug works.
		if(type == null) {
			type = LogUtils.LogType.Debug;
		}
		if (args != null) {
			// args fill format specifiers such as %s in msg; with null args the message is logged
			// as written, so a literal % needs no escaping.
			msg = String.format(msg, args);
		}
		int level = type.getIndex();
		// The switch runs on each constant's getIndex value; an index outside the listed constants
		// falls to debug level.
		switch(level) {
		case LogType.VERBOSE_LEVEL:
			     Log.v(TAG, msg);
				 break;
		case LogType.DEBUG_LEVEL:
				 Log.d(TAG, msg);
				 break;
		case LogType.INFO_LEVEL:
				 Log.i(TAG, msg);
				 break;
		case LogType.WARN_LEVEL:
				 Log.w(TAG, msg);
				 break;
		case LogType.ERROR_LEVEL:
				Log.e(TAG, msg);
				break;
		default:
			Log.d(TAG, msg);
		}//end switch
	}//end logFormatted
	
	public static void logDebug(String msgValue) {
		// Passes a null type, which logFormatted turns into Debug.
		log(null, msgValue);
	}
	
	public static void logDebugWithTag(String tag, String msg) {
		// Goes straight to Log.d with the caller's tag, bypassing the empty-message check.
		Log.d(tag, msg);
	}
	
	public static void logWarnWithTag(String tag, String msg) {
		log(LogType.Warn, msg);
	}
	
	public enum LogType{
		Verbose{
			@Override
			public int getIndex(){
				return VERBOSE_LEVEL;				
			}
		},
		Debug{
			@Override
			public int getIndex(){
				return DEBUG_LEVEL;				
			}
		},
		Info{
			@Override
			public int getIndex(){
				return INFO_LEVEL;				
			}
		},
		Warn{
			@Override
			public int getIndex(){
				return WARN_LEVEL;				
			}
		},
		Error{
			@Override
			public int getIndex(){
				return ERROR_LEVEL;				
			}
		};
		
		/**
		 * Each enum constant returns one of these values from getIndex, and the switch in
		 * logFormatted depends on these exact numbers.
		 */
		static final int VERBOSE_LEVEL = 0,
				          DEBUG_LEVEL = 1, 
				                      INFO_LEVEL = 2, 
				                      WARN_LEVEL = 3, 
				                      ERROR_LEVEL = 9;
		
		public abstract int getIndex();		
		
	}//end LogType
}//end LogUtils
