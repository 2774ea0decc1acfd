/*
 * Holds the state shared by connectors: the remote address and its resolved socket address, the
 * timeout, the channel and selector, and the active flag. start and stop call the subclass hooks
 * startConnector and stopConnector only on a state change, and turn any failure into an Error.
 * Subclasses use selectWithTimeout, getSendSize, getFailedMessage and closeChannel as helpers, and
 * DefaultAddress is the chainable Address value used to build targets.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.util.Assert;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractConnector implements Connector {
	/**当接收数据的时候，出现错误，返回该结果*/
	public static final String MSG_FAILED = "failed";
	
	/**默认TCP一个包的最大字节数*/
	protected static final int DEFAULT_PACKAGE_SIZE = 1024 * 2;
	
	/**接收数据size值得字节数*/
	public static final int RECEIVED_COUNT_SIZE = 4;

	protected transient Log logger = LogFactory.getLog(getClass());
	
	/**是否激活*/
	private boolean actived = false;

	protected Address remoteAddress = null; // 远程主机名，域名以及IP地址，可以是真实IP地址，也可以是loopback的
	int timeoutMillSeconds = 0; // 超时时间，毫秒

	protected InetSocketAddress ip = null;
	protected SocketChannel client = null;
	protected Selector selector = null;
	
	private ByteBuffer failedMessage = null;

	/**
	 * Closes the channel before the selector. An IOException from either is swallowed, so a failed
	 * channel close also skips the selector close.
	 */
	protected void closeChannel(SocketChannel client, Selector selector) {
		try {
			if (client != null) {
				client.close();
			}
			if (selector != null && selector.isOpen()){
				selector.close();
			}
		} catch (IOException e) {
		}
	}

	public Address getAddress() {
		return this.remoteAddress;
	}
	
	/**
	 * Returns one shared, flipped buffer holding the bytes of MSG_FAILED, so reading from it moves
	 * its position for every later caller.
	 */
	protected ByteBuffer getFailedMessage(){
		if(this.failedMessage == null){
			failedMessage = ByteBuffer.allocate( MSG_FAILED.getBytes().length );
			failedMessage.put( MSG_FAILED.getBytes() );
			
			((Buffer) failedMessage).flip();
		}
		return this.failedMessage;
	}
	
	/**
	 * The size is the array length for byte[] and remaining() for ByteBuffer. An empty payload is
	 * rejected, and null data reaches getClass() and throws NullPointerException.
	 */
	protected int getSendSize(Object data){
		int len = 0;
		if(data instanceof byte[]){
			len = ((byte[])data).length;
		}else if(data instanceof ByteBuffer){
			len = ((ByteBuffer)data).remaining();
		}else{
			throw new IllegalArgumentException("unknown send data type: " + data.getClass());
		}
		
		if (len <= 0) {
			throw new IllegalArgumentException();
		}
		
		return len;
	}

	public boolean isActive() {
		return actived;
	}

	/**
	 * The host is turned into ip here, so setAddress must come before start for subclasses such as
	 * AbstractTcpConnector, which connect to ip in startConnector.
	 */
	public void setAddress(Address address) {
		Assert.notNull(address);
		this.remoteAddress = address;
		
		this.ip = new InetSocketAddress(address.getHost(), address.getPort());
	}    

	public void setTimeout(int timeoutMillSeconds) {
		this.timeoutMillSeconds = timeoutMillSeconds;
	}

	/**
	 * 等待通道就绪；设置了超时时间则最多等待该时间，超时抛出SocketTimeoutException
	 */
	protected void selectWithTimeout(Selector selector) throws IOException {
		// For example, with a timeout of 3000, a select that returns 0 keys after 3000 ms throws
		// SocketTimeoutException. With 0 or less, the call waits without limit.
		if(timeoutMillSeconds > 0){
			if(selector.select(timeoutMillSeconds) == 0){
				throw new SocketTimeoutException("--- no channel ready within " + timeoutMillSeconds + " ms ---");
			}
		}else{
			selector.select();
		}
	}

	/**
	 * 每一个实现类负责实现
	 * @throws Exception 
	 */
	protected abstract void startConnector() throws Exception;

	/**
	 * 每一个实现类负责实现
	 * @throws Exception 
	 */
	protected abstract void stopConnector() throws Exception;
	
	public synchronized void start() {
		if (actived) {
			logger.warn("This connector is active, it can't be start repeatly!");
			return;
		}

		try{
			startConnector();
		}catch(Exception e){
			e.printStackTrace();
			throw new Error("Connector start failed!");
		}
		
		// Set only after startConnector returns, so a failed start leaves the connector inactive
		// and start can be called again.
		actived = true;
	}

	public synchronized void stop() {
		if (! actived) {
			logger.warn("This connector is deactived, you can restart!");
			return;
		}
		
		try {
			stopConnector();
			
			// Cleared only when stopConnector succeeds.
			actived = false;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error("Connector stop failed!");
		}
	}
	
	public static class DefaultAddress implements Address{
		private String serviceName;
		private String host;
		private int port = DEFAULT_PORT;
		private String userName;
		private String password;
		
		public String getHost() {
			return host;
		}
		
		public String getPassword() {
			return password;
		}
		
		public int getPort() {
			return port;
		}

		public String getServiceName() {
			return serviceName;
		}

		public String getUserName() {
			return userName;
		}
		
		public Address setHost(String host){
			this.host = host;
			return this;
		}

		public Address setPassword(String password){
			this.password = password;
			return this;
		}
		
		/**
		 * Accepts 0 to 65535 inclusive; any other value throws.
		 */
		public Address setPort(int port) {
			if(port < 0 || port > 65535){
				throw new RuntimeException("port is invalid: "+ port);
			}
			
			this.port = port;
			return this;
		}

		public Address setServiceName(String serviceName){
			this.serviceName = serviceName;
			return this;
		}
		
		public String toString(){
			// 密码不输出明文，避免出现在日志中
			return new StringBuilder(256).append("[host=").append(host)
					.append(", port=").append(port)
					.append(", serviceName=").append(serviceName)
					.append(", user=").append(userName)
					.append(", pass=").append(password == null ? null : "******")
					.append("]").toString();
		}
	}
}
