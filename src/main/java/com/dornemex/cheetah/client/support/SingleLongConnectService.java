/*
 * Wraps one SimpleLongConnector as a long-running session. connect opens it, and
 * sendAuthentication sends the key and then starts a daemon thread that passes each server push to
 * the configured ReceivePushHandler. sendData sends further messages, and close stops the
 * connector and ends the thread. setAddress must come before connect, and setPushHandler before
 * sendAuthentication, because the address is read in connect and the handler is called from the
 * push thread. The connector field is shared between the caller's thread and the push thread.
 */
package com.dornemex.cheetah.client.support;

import com.dornemex.cheetah.client.transport.AbstractConnector;
import com.dornemex.cheetah.client.transport.Address;
import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.cheetah.core.RemoteException;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <li>类描述: 单链接，长期服务模式，例如，通知和心跳的模式使用简单的实现
 */
public class SingleLongConnectService {
	private final Log logger = LogFactory.getLog(getClass());
	private String host;
	/**
	 * Used when setAddress is never called; main overrides it with 7001.
	 */
	private int port = 7003;
	
	private SimpleLongConnector connector = null;
	private ReceivePushHandler pushHandler;
	private PushingThread pushingThread = null;
	
	public SingleLongConnectService() {
	}
	
	private static class TestPushHandler implements ReceivePushHandler{
		@Override
		public void onReceivePush(byte[] data) {
			System.out.println("=======处理推送的数据: "+data);
		}
	}
	
	/**
	 * Polls receivePushed in a loop. An interrupt only pauses it for 100 ms, while a
	 * RemoteException or setDone ends it.
	 */
	private class PushingThread extends Thread{
		private boolean stop; 
		
		public PushingThread(){
			this.stop = false;
			this.setDaemon(true);
		}
		
		@Override
		public void run() {
			while(! stop){
				try {
					byte[] data = connector.receivePushed();
					while(data != null){
						logger.debug("=== 服务端推送来数据："+new String(ProtocolsFactory.getInstance().decode(data) ));
						pushHandler.onReceivePush(data);
						
						data = connector.receivePushed();
					}
				} catch (InterruptedException e) {
					logger.debug("interrupted in receive push: "+e.getMessage());
					try {
						TimeUnit.MILLISECONDS.sleep(100L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} catch (RemoteException e) {
					logger.debug("pushing thread is stoped because RemoteException: "+e.getMessage());
					stop = true;
				}
			}
			
			logger.info("push thread is closed().");
		}
		
		/**
		 * Sets the flag and then interrupts, so a thread blocked in receivePushed gets
		 * InterruptedException, sleeps 100 ms, then sees stop and leaves the loop.
		 */
		public void setDone(){
			this.stop = true;
			this.interrupt();
		}
	}
	
	/**
	 * 关闭连接
	 */
	public void close(){
		if(connector != null){
			connector.stop();
			
			try {
				connector.close();
			} catch (RemoteException e) {
				e.printStackTrace();
			} finally{
				logger.info("connector is closed...");
				connector = null;
			}
		}
		
		if(pushingThread != null){
			pushingThread.setDone();
		}
	}
	
	/**
	 * 打开连接
	 */
	public void connect() throws RemoteException{
		// Calling connect twice without close fails here, because only close resets connector to
		// null.
		if(connector != null){
			throw new IllegalStateException();
		}
		
		connector = new SimpleLongConnector();
		
		Address address = new AbstractConnector.DefaultAddress().setHost(host).setPort(port);
		connector.setAddress( address );
		
		connector.start();
		
		connector.connect();
	}
	
	/**
	 * 发送认证密钥
	 * @param key
	 * @return
	 */
	public ByteBuffer sendAuthentication(String key)throws RemoteException{
		ByteBuffer bb = (ByteBuffer)connector.send(key.getBytes());
		
		// The push thread starts after the authentication reply arrives, even when that reply is
		// null or a failure.
		pushingThread = new PushingThread();
		pushingThread.start();
		logger.info("pushing thread starting......"+pushingThread);
		
		return bb;
	}
	
	/**
	 * 发送业务数据
	 * @param data
	 * @return
	 */
	public ByteBuffer sendData(String data)throws RemoteException{
		// Interrupting makes the push thread leave receivePushed and wait 100 ms before it polls
		// again.
		if(pushingThread != null){
			pushingThread.interrupt();
		}
		
		ByteBuffer bb = (ByteBuffer)connector.send(data.getBytes());
		
		return bb;
	}
	
	public static void main(String[] args) {
		SingleLongConnectService scs = new SingleLongConnectService();
		scs.setAddress("127.0.0.1",7001);
		scs.setPushHandler( new TestPushHandler() );
		
		try {
			scs.connect();
			
			ByteBuffer bb = scs.sendAuthentication("testuser,password");
			if(bb == null){
				throw new Error("认证失败");
			}
			
			String response = new String(bb.array());
			System.out.println("response: "+response);
			
			// Any reply that does not contain OK closes the session without sending data.
			if(response.indexOf("OK") == -1){
				System.out.println("error: 认证未成功，关闭连接");
				scs.close();
				return;
			}else{
				for(int i=0; i<3; i++){
					
					scs.sendData("data_"+i);
					
					try {
						TimeUnit.MILLISECONDS.sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			scs.close();
			throw new RuntimeException(e);
		} finally{
			scs.close();
		}
		
		System.out.println("--------------- end ----------------");
	}

	public void setAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setPushHandler(ReceivePushHandler pushHandler) {
		this.pushHandler = pushHandler;
	}
}
