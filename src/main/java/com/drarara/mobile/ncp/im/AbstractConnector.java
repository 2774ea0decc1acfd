/*
 * Base for socket connectors: it keeps the remote address, a timeout, and the channel and selector
 * that subclasses open in startConnector and release in stopConnector. start and stop are
 * synchronized. They use the actived flag so each runs its hook only when the connector is in the
 * opposite state. getFailedMessage, getSendSize and closeChannel are shared helpers for
 * subclasses. DefaultAddress is a plain Address holder whose setters return the instance for
 * chaining.
 */
package com.drarara.mobile.ncp.im;

import com.dornemex.cheetah.client.transport.Address;
import com.dornemex.cheetah.client.transport.Connector;
import com.dornemex.cheetah.core.util.Assert;
import com.beldatix.mobile.core.util.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class AbstractConnector implements Connector {
	
	/**默认的数据包尺寸*/
	protected static final int DEFAULT_PACKAGE_SIZE = 0x2000;
	public static final int RECEIVED_COUNT_SIZE = 4;
	
	/**消息处理失败的返回*/
	public static final String MSG_FAILED = "failed";
	
	/**
	 * Set to true only after startConnector returns normally, and set back to false only after
	 * stopConnector returns normally.
	 */
	private boolean actived = false;
	/**数据通信目的地址*/
	protected Address remoteAddress = null;
	/**网络访问一些阻塞方法的超时时间，毫秒*/
	int timeoutMillSeconds = 0;
	/**ip地址,在设置地址时确定*/
	protected InetSocketAddress ip = null;
	/**客户端通道*/
	protected SocketChannel client = null;
	/**选择器*/
	protected Selector selector = null;
	/**业务消息处理失败时返回给连接的消息*/
	private ByteBuffer failedMessage = null;
	
	@Override
	public Address getAddress()
	{
		return this.remoteAddress;
	}
	
	protected ByteBuffer getFailedMessage()
	{
		// Built lazily on the first call, and the same buffer is returned afterwards; flip leaves
		// position 0 and limit 6, the length of "failed", so it is ready to read.
		if(failedMessage == null)
		{
			failedMessage = ByteBuffer.allocate(MSG_FAILED.length());
			failedMessage.put(MSG_FAILED.getBytes());
			((Buffer) failedMessage).flip();
		}
		return failedMessage;
	}
	
	protected int getSendSize(Object data)
	{
		int size;
		if(data instanceof byte[])
		{
			// For a byte array the size is the array length.
			size = ((byte[]) data).length;
		}
		else if(data instanceof ByteBuffer)
		{
			// Only the bytes between position and limit count: with position 2 and limit 10 the
			// size is 8.
			size = ((ByteBuffer)data).remaining();
		}
		else
			throw new IllegalArgumentException("unknown send data type: " + data.getClass());
		// Empty arrays and drained buffers are rejected, so callers never get a zero size.
		if(size <= 0)
			throw new IllegalArgumentException();
		return size;
	}
	
	@Override
	public boolean isActive()
	{
		return actived;
	}
	
	@Override
	public void setAddress(Address address) {
		Assert.notNull(address);
		this.remoteAddress = address;
		// Building InetSocketAddress from a host name attempts resolution now, so the target is
		// fixed when the address is set.
		ip = new InetSocketAddress(address.getHost(), address.getPort());
	}
	
	@Override
	public void setTimeout(int timeout) {
		this.timeoutMillSeconds = timeout;
	}
	
	@Override
	public synchronized void start()
	{
		// A second start is ignored, and startConnector is not run twice.
		if(this.actived == true)
		{
			LogUtils.logDebug("This connector is active, it can't be start repeatly!");
			return;
		}
		try
		{
			startConnector();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// actived stays false on failure, so start can be called again.
			throw new RuntimeException("Connector start failed!");
		}
		this.actived = true;
	}
	
	@Override
	public synchronized void stop()
	{
		if(this.actived)
		{
			try
			{
				stopConnector();
				this.actived = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Since actived remains true after a failed stop, a later stop will call
				// stopConnector again.
				throw new Error("Connector stop failed!");
			}
		}
		else
			LogUtils.logDebug("This connector is deactived, you can restart!");
	}

	protected abstract void startConnector() throws Exception;
	
	protected abstract void stopConnector() throws Exception;
	
	protected void closeChannel(SocketChannel channel,Selector selector)
	{
		try
		{
			if(channel != null)
				channel.close();
			// The selector is closed only while still open; IOExceptions from either close are
			// ignored.
			if(selector != null && selector.isOpen())
				selector.close();
		}
		catch (IOException e) {}
	}
	
	/***
	 * 默认地址
	 */
	public static class DefaultAddress implements Address
	{
		private String host;
		/**
		 * Used when setPort is never called.
		 */
		private int port = 7001;
		private String serviceName;
		private String userName;
		private String password;
		
		@Override
		public String getHost() {
			return this.host;
		}
		
		@Override
		public String getPassword() {
			return this.password;
		}
		
		@Override
		public int getPort() {
			return this.port;
		}
		
		@Override
		public String getServiceName() {
			return this.serviceName;
		}
		
		@Override
		public String getUserName() {
			return this.userName;
		}
		
		@Override
		public Address setHost(String host) {
			this.host = host;
			return this;
		}
		
		@Override
		public Address setPassword(String password) {
			this.password = password;
			return this;
		}
		
		@Override
		public Address setPort(int port) {
			// Accepts 0 through 65535 inclusive.
			if(port < 0 || port > 0xFFFF)
				throw new RuntimeException("port is invalid: " + port);
			this.port = port;
			return this;
		}
		
		@Override
		public Address setServiceName(String serviceName) {
			this.serviceName = serviceName;
			return this;
		}

		@Override
		public String toString()
		{
			return new StringBuilder(256)
					.append("[host=")
					.append(host)
					.append(", port=")
					.append(port)
					.append(", serviceName=")
					.append(serviceName)
					.append(", user=")
					.append(userName)
					.append(", pass=")
					.append(password)
					.append("]")
					.toString();
		}
	}
	
}
