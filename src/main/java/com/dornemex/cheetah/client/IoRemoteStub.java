/*
 * Stub base wired to an IoUnicastRef; getServiceName yields "IoRemoteStub" even for subclasses
 * such as WelcomeIoStub.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.simp.IoUnicastRef;

/**
 * 使用传统的Io标准序列化实现的高效远程桩。
 *
 */
public abstract class IoRemoteStub extends AbstractRemoteStub {

	public IoRemoteStub() {
		super(new IoUnicastRef());
	}


	
	
	String getServiceName() {
		return IoRemoteStub.class.getSimpleName();
	}

	
}
