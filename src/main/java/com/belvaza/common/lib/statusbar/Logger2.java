/*
 * Writes info and verbose lines to logcat under one shared tag, and only while the static enabled
 * flag is true, which is off by default. The plain variants prefix the thread id and the caller's
 * class and line; the WithTag variants instead put the given label in front of the message.
 */
package com.belvaza.common.lib.statusbar;

import android.util.Log;

import java.util.Locale;

public class Logger2 {
	public static boolean enabled = false;
	public static String tag = "wanmeixiaoyuan";

	private static String formatMessage(String message) {
		
		String callerClasName = "<unknown>";
		StackTraceElement[] stackTraceElements = (new Throwable()).fillInStackTrace().getStackTrace();

		// Scanning starts at index 2 of the captured stack, past this method and the public
		// logging method, so the frame taken is the caller's.
		for (int i = 2; i < stackTraceElements.length; i++) {
			
			if (!stackTraceElements[i].getClass().equals(Logger2.class)) {
				callerClasName = stackTraceElements[i].getClassName();
				// Package and outer class are stripped: "com.x.Outer$Inner" with getLineNumber 42
				// becomes "Inner.class(42)", and the final text reads "[7] Inner.class(42): msg"
				// on thread 7.
				callerClasName = callerClasName.substring(callerClasName.lastIndexOf('.') + 1);
				callerClasName = callerClasName.substring(callerClasName.lastIndexOf('$') + 1) + ".class("
						+ stackTraceElements[i].getLineNumber() + ")";
				break;
			}
		}
		
		return String.format(Locale.US, "[%d] %s: %s", 
				Thread.currentThread().getId(), 
				callerClasName, message);
		
	}

	public static void info(String message) {
		if (enabled) {
			Log.i(tag, formatMessage(message));
		}
	}
	
	public static void infoWithTag(String tag, String message) {
		if (enabled) {
			Log.i(Logger2.tag, tag + " - " + message);
		}
	}

	public static void verbose(String message) {
		if (enabled) {
			Log.v(tag, formatMessage(message));
		}
	}
	
	public static void verboseWithTag(String tag, String message) {
		if (enabled) {
			Log.v(Logger2.tag, tag + " - " + message);
		}
	}
}
