package com.beldatix.mobile.core;

/**
 * Unchecked exception that takes a default message, a custom message, or a message with a cause so
 * the underlying failure stays in the stack trace.
 */
public class NestedRuntimeException extends RuntimeException{
	
	private static final long serialVersionUID = 7588454386902871695L;

	public NestedRuntimeException(){
		super("exception runtime.");
	}

	public NestedRuntimeException(String message){
		super(message);
	}
	
	public NestedRuntimeException(String message,Throwable cause){
		super(message, cause);
	}
	
	
}
