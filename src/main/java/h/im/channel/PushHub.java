/*
 * Holds a shared Protocols instance from ProtocolsFactory and a ReceivePushHandler that turns
 * pushed bytes into a Message and prints it.
 */
package h.im.channel;

import com.alibaba.fastjson.JSON;
import com.dornemex.cheetah.client.support.ReceivePushHandler;
import com.dornemex.cheetah.core.Protocols;
import com.dornemex.cheetah.core.ProtocolsFactory;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.MessageFactory;

/**
 * 推送消息处理中心
 * 
 */
public class PushHub {

	private static Protocols protocols = ProtocolsFactory.getInstance();

	private static class PushListener implements ReceivePushHandler {

		@Override
		public void onReceivePush(byte[] in) {
			// Null or empty input is only reported; otherwise the bytes become a String in the
			// platform default charset, are parsed as JSON and built into a Message.
			if (in != null && in.length != 0) {
				Message msg = MessageFactory.create(JSON.parseObject(new String(in)));
				System.out.println("=======处理推送的数据: " + msg);
			} else {
				System.out.println("..........接收到无效数据");
			}
		}
	}

}
