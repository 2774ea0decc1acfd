/*
 * Starts the client over HTTP using a pool built in the constructor, so setRemoteHost can
 * configure it before start and createNewConnectorPool returns that same pool.
 */
package com.dornemex.cheetah.client.http;

import com.dornemex.cheetah.client.AbstractStartor;
import com.dornemex.cheetah.client.transport.ConnectorPool;

public class HttpStartor extends AbstractStartor {
	 private HttpConnectorPool pool=null;
	 
	 public HttpStartor() {
		 pool=new HttpConnectorPool();
	 }
	
	@Override
	protected ConnectorPool createNewConnectorPool() {
		return pool;
	}
	
	/**
	 * 设置远程主机连接地址。
	 * @param ip 远程ip
	 * @param port 远程端口
	 * @param serviceName 远程服务名称
	 */
	public void setRemoteHost(String ip,int port,String serviceName) {
		pool.setRemoteHost(ip,port,serviceName);
	}


}
