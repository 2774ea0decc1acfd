/*
 * Client stub for WelcomeService: both methods call bean number 99996 with an empty argument array
 * and wrap any failure, including a wrong result type from the cast, in RemoteException carrying
 * FAILED_MSG.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.interfaces.WelcomeService;
import com.dornemex.cheetah.pojo.Help;
import com.dornemex.cheetah.pojo.Version;

/**
 * 基础欢迎远程接口存根。
 *
 */
public class WelcomeIoStub extends IoRemoteStub implements WelcomeService {
	@Override
	public Help getHelp() throws Exception {
		try {
			return (Help)invoke(99996, "getHelp", new Object[]{});
		}catch(Exception e) {
			throw new RemoteException(FAILED_MSG,e);
		}
	}

	@Override
	public Version getVersion() throws Exception {
		try {
			return (Version)invoke(99996, "getVersion", new Object[]{});
		}catch(Exception e) {
			throw new RemoteException(FAILED_MSG,e);
		}
	}

}
