/*
 * Checked exception for a page key with no registered activity; PageRegistry.resolvePage throws
 * it.
 */
package com.beldatix.schema.sdk;

public class ActivityNotFoundException extends Exception {

	private static final long serialVersionUID = 5134968676631918260L;
	public ActivityNotFoundException(){
		super("not found activity!");
	}
	public ActivityNotFoundException(String detailMessage){
		super(detailMessage);
	}
	public ActivityNotFoundException(String detailMessage, Throwable throwable){
		super(detailMessage,throwable);
	}

}
