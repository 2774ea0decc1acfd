/*
 * Stub base that wires AbstractRemoteStub to an ExternalizeUnicastRef; getServiceName returns
 * "ExternalizeRemoteStub" for every subclass.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.simp.ExternalizeUnicastRef;

/**
 * 使用Externalize序列化的高效的远程桩。
 *
 */
public abstract class ExternalizeRemoteStub extends AbstractRemoteStub {
	
	public ExternalizeRemoteStub() {
		super(new ExternalizeUnicastRef());
	}


	String getServiceName() {
		return ExternalizeRemoteStub.class.getSimpleName();
	}

	
	
}
