/*
 * Supplies Connector instances that a subclass builds in createNewConnector, each pointed at one
 * shared Address and given the configured timeout. When the subclass allows configuration, start
 * loads cheetah_client.properties from the classpath, takes the address, timeout, pool size and
 * service name from it, and passes the service factory name to ConfigContext. With caching on,
 * start also fills a bounded queue with started connectors that getConnector and releaseConnector
 * take and return. Without caching, getConnector hands out a new started connector on each call.
 * start and stop must alternate, and each throws IllegalStateException when called out of turn.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.client.ConfigContext;
import com.dornemex.cheetah.core.util.ClassUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractConnectorPool implements ConnectorPool {
	private static final String PROPERTY_SERVICE_FACTORY = "org.cheetah.client.serviceFactory";
	protected final transient Log logger = LogFactory.getLog(getClass());
	
	/**连接池的大小或最大最连接数*/
	private int POOL_SIZE = 100;
	/**连接池是否激活（已经被启动）*/
	private boolean actived = false;
	/**是否缓存连接方式*/
	private boolean cachedConnector = false;
	/**是否支持配置：配置内容来自properties，连接对象的超时时间，属于可以更改的数据*/
	private boolean configurable = true;
	/**客户端配置信息*/
	private Properties properties = null;
	/**远程服务的地址，包括服务名(可以被address中的serviceName取代，即优先使用address中的serviceName值)。*/
	private Address address = null;
	private String serviceName = null;
	/**请求的超时时间，如果此值大于0，那么Connector请求时会启用超时机制，否则以前状态不变。*/
	protected int clientTimeout = 0;

	/**
	 * Created only by initPoolData, and stop sets it back to null.
	 */
	private BlockingQueue<Connector> connectorQueue = null;
	
	private void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the first address is kept: later calls, including initAddress after setRemoteHost, are
	 * logged and ignored. An empty serviceName is left unset.
	 */
	private void doInitAddress0(String ip, int port, String serviceName){
		if (address == null) {
			 address = new AbstractConnector.DefaultAddress();
			 address.setHost(ip);
			 address.setPort(port);
			 if(serviceName != null && ! serviceName.equals("")){
				 address.setServiceName(serviceName);
			 }
			 logger.debug("set address: "+address+", ip = " + ip);
		} else {
			logger.debug("you can't set address for connectorPool repeatly: "+ip);
		}
	}
	
	/**
	 * Needs loadProperties first, because properties is read here. A missing port property makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private synchronized void initAddress(){
		String ip = properties.getProperty("org.cheetah.client.server");
		int port = Integer.parseInt( properties.getProperty("org.cheetah.client.port") );
		
		doInitAddress0(ip, port, serviceName);
	}
	
	private void initConfigContext(){
		ConfigContext configContext = (ConfigContext) ClassUtil.getClassInstance("com.dornemex.cheetah.client.ConfigContext");
		String serviceFactoryName = properties.getProperty(PROPERTY_SERVICE_FACTORY);
		configContext.setServiceFactoryName( serviceFactoryName );
	}

	/**
	 * 连接池的初始化只能进行一次
	 */
	private void initPoolData() {
		long nanoTime = System.nanoTime();
		
		// The capacity equals POOL_SIZE, so the loop fills the queue exactly. A POOL_SIZE of 0
		// makes the ArrayBlockingQueue constructor throw IllegalArgumentException.
		connectorQueue = new ArrayBlockingQueue<Connector>(POOL_SIZE);
		for (int i = 0; i < POOL_SIZE; i++) {
			// 根据需要创建不同管理成新的连接
			Connector connector = createNewConnector();
			connector.setAddress(address);
			connector.setTimeout(clientTimeout);
			connector.start();

			connectorQueue.add(connector);
		}

		actived = true;

		System.out.println("--- pool started in total times: "+ (System.nanoTime() - nanoTime)+" nanos.");
	}

	/**
	 * 载入配置文件
	 */
	private synchronized void loadProperties() {
		// A missing resource gives a null stream, and Properties.load(null) throws
		// NullPointerException, which the generic catch below reports as file not found.
		InputStream in = TcpConnector.class.getClassLoader().getResourceAsStream("cheetah_client.properties");
		try {
			if (properties == null) {
				properties = new Properties();
			}
			properties.load( in );

			// The timeout property is in seconds: a value of 5 gives a clientTimeout of 5000 ms,
			// which each connector receives through setTimeout.
			this.clientTimeout = Integer.parseInt(properties.getProperty("org.cheetah.client.timeout")) * 1000;
			this.POOL_SIZE = Integer.parseInt(properties.getProperty("org.cheetah.client.poolsize"));
			this.serviceName = properties.getProperty("org.cheetah.client.service");
		} catch (IOException e) {
			System.out.println("--- Properties File load failed ---");
			throw new RuntimeException("file name is: cheetah_client.properties"+"\t"+"at: "+e.getMessage());
		} catch (Exception e) {
			System.out.println("--- file: 'cheetah_client.properties' not found! ---");
			throw new RuntimeException( e.getMessage() );
		} finally {
			close(in);
		}
	}

	private void printWelcome() {
		System.out.println("###########################################");
		System.out.println("#");
		System.out.println("# Cheetah client sdk start ok!");
		System.out.println("# Version: 0.1.2");
		System.out.println("# Author: Alex Doe");
		System.out.println("# Last update: 2013-01-31");
		System.out.println("# cheetah_client.properties is loaded successfully");
		System.out.println("#");
		System.out.println("###########################################");
	}

	/**
	 * 可能产生线程阻塞，等待状态
	 */
	public Connector getConnector() {
		try {
			if(cachedConnector){
				// Blocks until some caller returns a connector through releaseConnector.
				return connectorQueue.take();
			}else{
				// 根据需要创建不同管理成新的连接
				Connector newConnector = createNewConnector();
				newConnector.setAddress(address);
				newConnector.setTimeout(clientTimeout);
				newConnector.start();
				return newConnector;
			}
			
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	/**
	 * 获取当前连接对象连接的系统主机名称，域名或IP
	 */
	public Address getRemoteAddress() {
		return this.address;
	}

	/**
	 * 是否支持配置
	 * @return true 配置 false 不能配置
	 */
	public boolean isSupportConfigure() {
		return this.configurable;
	}

	public void releaseConnector(Connector connector) {
		try {
			// Without caching, the connector is neither queued nor stopped here.
			if(cachedConnector){
				connectorQueue.put(connector);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	public void setRemoteHost(String host, int port, String serviceName){
		doInitAddress0(host, port, serviceName);
	}
	
	/**
	 * 支持配置的连接池再调用此方法时，需要考虑重载配置文件
	 */
	public synchronized void start() {
		if (this.actived) {
			throw new IllegalStateException("This connectorPool is active, it can't be start repeatly!");
		}

		// Configuration runs before the pool is filled because initPoolData needs address,
		// clientTimeout and POOL_SIZE.
		if(supportConfiguable()){
			this.supportConfigure(true);
			
			loadProperties();
			initAddress();
			
			initConfigContext();
		}

		if(cachedConnector){
			initPoolData();
		}
		this.printWelcome();

		actived = true;
	}

	public synchronized void stop(){
		if (! actived) {
			throw new IllegalStateException("This connectorPool is deactived, you can restart!");
		}

		try {
			// Because POOL_SIZE is zeroed here, a restart relies on loadProperties to set it again
			// before the queue is rebuilt.
			POOL_SIZE = 0;

			if (connectorQueue != null) {
				connectorQueue.clear();// 可选的 
				connectorQueue = null;
			}

			actived = false;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error("ConnectorPool stop failed!");
		}
	}

	public void supportConfigure(boolean configurable) {
		this.configurable = configurable;
	}

	protected abstract boolean supportConfiguable();

	/**
	 * 高级配置，知道连接指定地址
	 */
	public Connector getConnector(Address address) {
		// Always throws UnsupportedOperationException, so only the pool's own address is served.
		throw new UnsupportedOperationException();
	}

	/**
	 * 由不同的连接实现对象实现
	 * @return
	 */
	protected abstract Connector createNewConnector();
}
