package com.dornemex.cheetah.client;

import com.dornemex.cheetah.client.transport.ConnectorPool;

/**
 * 远程服务的工厂抽象层。
 *
 */
public interface RemoteServiceFactory {

	
	/**
	 * 设置连接池。
	 * @param pool 连接池
	 */
	public void setConnectorPool(ConnectorPool pool);
}
