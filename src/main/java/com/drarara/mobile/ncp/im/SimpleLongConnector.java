/*
 * Long-connection connector that exposes its selector, plus a console main that exercises a plain
 * AbstractTcpLongConnector. The demo connects, sends two byte payloads with pauses between them
 * and prints each reply through getResult. It then decodes and prints pushed frames until
 * receivePushed returns null.
 */
package com.drarara.mobile.ncp.im;

import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.cheetah.core.RemoteException;
import com.beldatix.mobile.core.util.WaitConsoleInput;

import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.util.concurrent.TimeUnit;

/**
 * NCP 长连接 Connector
 */
public class SimpleLongConnector extends AbstractTcpLongConnector {
	/**
	 * Turns a reply buffer into text for printing; a null buffer means the send gave no reply and
	 * yields null.
	 */
	private static String getResult(ByteBuffer buffer){
		if(buffer == null){
			System.out.println("xxx 发送数据失败");
			return null;
		} else {
			// The string is built from the whole backing array in the platform charset, not only
			// from the bytes between position and limit.
			String result = new String(buffer.array());
			if(result.equals("failed"))
				System.out.println("--- 接收到失败结果: " + result);
			else
				System.out.println("成功: " + result);
				
			return result;
		}
	}
	
	public static void main(String[] args) {
		AbstractTcpLongConnector connector = new AbstractTcpLongConnector();
		connector.setAddress(new AbstractConnector.DefaultAddress().setHost("127.0.0.1"));
		connector.start();
		
		try {
			connector.connect();
			WaitConsoleInput.sleep(TimeUnit.SECONDS, 2);
			Object header = connector.send("demouser,123456".getBytes());
			getResult((ByteBuffer)header);
			
			WaitConsoleInput.sleep(TimeUnit.SECONDS, 3);
			String booterString = "1(demo), I am a strong man!";
			header = connector.send(booterString.getBytes());
			getResult((ByteBuffer)header);
			
			//接收推送消息
			byte[] protocal = connector.receivePushed();
			while(protocal != null) {
				byte[] bytes = ProtocolsFactory.getInstance().decode(protocal);
				String message = new String(bytes);
				System.out.println("=== 服务端推送来数据：" + message);
				protocal = connector.receivePushed();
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
	
	public Selector getSelector() {
		return selector;
	}

}
