package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.transport.ConnectorPool;

/**
 * 远程Stub的抽象层。
 *
 */
public interface RemoteRef {

	/**
	 * 远程方法调用方法。
	 * @param beanNumber 远程beanId
	 * @param methodName 远程bean的方法名称
	 * @param args 远程调用参数列表
	 * @return 远程方法执行结果返回值
	 * @throws Exception 可能出现的异常
	 */
	public Object invoke(int beanNumber,String methodName,Object[] args) throws Exception;

	
	/**
	 * 设置连接池。
	 * @param pool 连接池
	 */
	public void setConnectorPool(ConnectorPool pool);
	
}
