package com.dornemex.cheetah.client.transport;

/**
 *<li>类描述: 推送连接的地址信息
 */
public interface Address {
	/**服务的默认端口号*/
	static final int DEFAULT_PORT = 7001;
	
	/**
	 * 获取远程主机的ip或域名，建议使用域名以便动态域名解析
	 * @return
	 */
	String getHost();
	
	String getPassword();

	/**
	 * 获取远程主机绑定的服务端口号
	 * @return
	 */
	int getPort();
	
	/**
	 * 获取服务名称
	 * @return
	 */
	String getServiceName();
	
	String getUserName();
	
	/**
	 * 设置远程主机的ip或域名
	 * @return
	 */
	Address setHost(String host);
	
	Address setPassword(String password);
	
	/**
	 * 设置远程主机的服务端口
	 * @param port
	 * @return
	 */
	Address setPort(int port);	
	
	/**
	 * 设置服务名称
	 * @param serviceName: 例如 file-handler
	 * @return
	 */
	Address setServiceName(String serviceName);
}
