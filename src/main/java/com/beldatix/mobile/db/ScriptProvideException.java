/*
 * Checked exception raised when a SQL script can't be loaded; the no-argument constructor supplies
 * a default message.
 */
package com.beldatix.mobile.db;

/**
 * 脚本处理异常类。
 */
public class ScriptProvideException extends Exception {
	
	private static final long serialVersionUID = 3674633174178355109L;
	
	public ScriptProvideException() {
		super("load inputstream of script failed!");
	}
	
	public ScriptProvideException(String message) {
		super(message);
	}
	
	public ScriptProvideException(String message,Throwable cause) {
		super(message,cause);
	}

}
