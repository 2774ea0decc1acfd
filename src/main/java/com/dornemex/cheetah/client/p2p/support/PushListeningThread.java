/*
 * Listens for messages pushed by the server. After connecting, it registers for writing and sends
 * a push-flagged authentication request, then reads framed messages and dispatches on their type.
 * AuthenticateOk is ignored, Normal messages are logged and ResponseFailed closes the channel. An
 * unknown type or a conversion failure throws an unchecked exception, which ends the base loop and
 * closes the connection.
 */
package com.dornemex.cheetah.client.p2p.support;

import com.dornemex.cheetah.client.p2p.AbstractListeningServerThread;
import com.dornemex.cheetah.core.CheetahRuntimeException;
import com.dornemex.cheetah.core.ConvertDataException;
import com.dornemex.cheetah.core.Principal;
import com.dornemex.cheetah.core.p2p.Message;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * 接收服务器推送的消息
 */
public class PushListeningThread extends AbstractListeningServerThread {

	private static final String _NAME = "PushListeningThread";
	
	public PushListeningThread(SocketChannel client, Selector selector, Principal principal) {
		super(_NAME, client, selector);
		
		this.principal = principal;
	}
	

	@Override
	protected void doRead0(SelectionKey key) throws IOException {
		try {
			Message resp = getReceivedMessage();
			// A null conversion result is skipped without error.
			if (resp == null)
				return;
			
			if (resp.getMessageType() == Message.MessageType.AuthenticateOk) {
				;
			}
			else if (resp.getMessageType() == Message.MessageType.ResponseFailed) {
				logger.error("server response error: " + resp.getContent());
				
				// Closing the channel cancels its key, but it does not stop the base loop.
				closeConnection();
			}
			else if (resp.getMessageType() == Message.MessageType.Normal) {
				logger.debug("server push a message: " + resp.getContent());
			}
			else {
				throw new IllegalArgumentException("unknown response type: " + resp);
			}
		} catch(ConvertDataException e) { 
			//data protocol not correct
			closeConnection();
			throw new CheetahRuntimeException("the format of request is error: " + e.getMessage());
		} 
	}
	
	@Override
	protected void doWrite0(SelectionKey key) throws IOException {
		try {
			// Each writable event sends the request, and the base method then switches interest to
			// read, so one request is sent per connect.
			sendAuthenticateRequest();
		} catch (ConvertDataException e) {
			//data protocol not correct
			closeConnection();
			throw new CheetahRuntimeException("the format of request is error: " + e.getMessage());
		} 
	}
	
	@Override
	protected void doConnect(Selector selector, SelectionKey key) throws ClosedChannelException {
		client.register(selector, SelectionKey.OP_WRITE);
	}
	
	

	@Override
	protected void configRequest(Message msg) {
		// Marks the message as a push request before sendAuthenticateRequest converts it.
		msg.setPushRequest();
	}
}
