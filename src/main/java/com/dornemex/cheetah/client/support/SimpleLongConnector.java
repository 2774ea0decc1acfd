/*
 * Runs a console demo of a long-lived TCP connector: main starts and connects it, sends a
 * credential message and then a business message, and prints each reply through getResult. It then
 * prints server pushes until receivePushed returns null. getSelector exposes the inherited
 * selector to callers outside the class.
 */
package com.dornemex.cheetah.client.support;

import com.dornemex.cheetah.client.transport.AbstractConnector;
import com.dornemex.cheetah.client.transport.Address;
import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.cheetah.core.RemoteException;
import com.beldatix.mobile.core.util.WaitConsoleInput;

import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.util.concurrent.TimeUnit;

public class SimpleLongConnector extends AbstractTcpLongConnector{

	/**
	 * Returns null when the send produced no buffer. Otherwise it decodes the whole backing array
	 * with the platform charset and flags a reply equal to MSG_FAILED.
	 */
	private static String getResult(ByteBuffer bb){
		if(bb == null){
			System.out.println("xxx 发送数据失败");
			return null;
		}
		
		String result = new String(bb.array());
		if(result.equals(AbstractConnector.MSG_FAILED)){
			System.out.println("--- 接收到失败结果: "+result);
		}else{
			System.out.println("成功: "+result);
		}
		
		return result;
	}
	
	public static void main(String[] args) {
		AbstractTcpLongConnector connector = new AbstractTcpLongConnector();
		
		Address address = new AbstractConnector.DefaultAddress().setHost("127.0.0.1");
		connector.setAddress( address );
		connector.start();
		
		try {
			connector.connect();
			
			TimeUnit tu = TimeUnit.SECONDS;
			WaitConsoleInput.sleep(tu, 2L);
			
			ByteBuffer bb = (ByteBuffer)connector.send("testuser,password".getBytes());
			getResult(bb);
			
			WaitConsoleInput.sleep(tu, 3L);
			bb = (ByteBuffer)connector.send("1".concat("(test)").concat(", I am a strong man!").getBytes());
			getResult(bb);
			
			// Drains pushes until receivePushed yields null, and each payload is decoded by the
			// protocol factory before printing.
			byte[] data = connector.receivePushed();
			while( data != null ){
				System.out.println("=== 服务端推送来数据："+new String(ProtocolsFactory.getInstance().decode(data) ));
				data = connector.receivePushed();
			}
			
			System.out.println("....... 终止接收服务端推送");
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new Error("远程主机关闭");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		WaitConsoleInput.waitForInput();
	}
	
	/**
	 * 获取当前客户端对应的selector对象
	 */
	public Selector getSelector(){
		return this.selector;
	}
}
