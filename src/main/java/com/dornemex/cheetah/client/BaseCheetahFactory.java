/*
 * Returns a single WelcomeService stub, created on the first createWelcomeService call when the
 * holder class initializes and passes it the static pool set at that moment; later pool changes
 * don't reach it.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.interfaces.WelcomeService;

public class BaseCheetahFactory extends AbstractCheetahFactory {
	
	protected BaseCheetahFactory(){
		
	}
	
	/**
	 * 通过静态内部类的方式实现惰性加载。
	 *
	 */
	private static class ServiceFactory {
		static final WelcomeService welcomeServiceProxy=initWelcomeService();
		
		static final WelcomeService initWelcomeService() {
			WelcomeIoStub stub = new WelcomeIoStub();
			stub.setConnectorPool(pool);
			return stub;
		}
	}
	
	public final static WelcomeService createWelcomeService() {
		return ServiceFactory.welcomeServiceProxy;
	}
	



}
