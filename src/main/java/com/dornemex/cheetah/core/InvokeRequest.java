/*
 * Describes a remote call by service number, method name and parameters, with fixed bean id
 * constants.
 */
package com.dornemex.cheetah.core;

public interface InvokeRequest {
	public static final int INVOKE_REQUEST_BEANID = 999;
	public static final int CLIENT_INIT_REQUEST = 1001;
	
	public Object[] getParameters();
	
	public int getServiceNumber();
	
	public String getMethod();
	
	public int getParameterSize();
}
