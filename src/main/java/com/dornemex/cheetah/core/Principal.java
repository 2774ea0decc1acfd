/*
 * Supplies a user name and a password as plain strings.
 */
package com.dornemex.cheetah.core;

public interface Principal {
	public String getUser();
	
	public String getPassword();
}
