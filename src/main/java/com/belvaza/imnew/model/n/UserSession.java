/*
 * Holds the current session's identifier and signature in one eagerly created shared instance.
 * Both values stay null until their setters run.
 */
package com.belvaza.imnew.model.n;

public class UserSession {

	private static UserSession instance = new UserSession();
	
	private String identifier;
	private String sig;
	
	public static UserSession getInstance() {
		return instance;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getSig() {
		return sig;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	
}
