package com.beldatix.mobile.core;

/**
 * Accepts a message string to notify, and shares one fixed notification id among implementers.
 */
public interface Notifiable {

	
	public static final  int NOTIFICATION_ID = 550102;
	
	void notifyMessage(String message);
}
