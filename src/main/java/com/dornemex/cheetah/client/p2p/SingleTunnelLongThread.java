/*
 * Drives a single connection: once it is connected, the thread switches to write interest. On each
 * writable event it converts the principal's information with a convertor set from outside, writes
 * it and switches to read interest. It sends only while isAuthenticated is false, and readable
 * events are accepted and left unhandled.
 */
package com.dornemex.cheetah.client.p2p;

import com.dornemex.cheetah.core.ConvertDataException;
import com.dornemex.cheetah.core.Convertable;
import com.dornemex.cheetah.core.Principal;
import com.dornemex.cheetah.core.p2p.Message;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * for single tunnel long connection.
 */
public class SingleTunnelLongThread extends AbstractListeningServerThread {

	private static final String _NAME = "SingleTunnelLongThread";
	
	private Object sendingContent;
	
	private boolean isAuthenticated = false;
	
	/**
	 * This field shadows the base class convertor and must be set through setConvertor before the
	 * first writable event, because sendAuthentication uses it.
	 */
	private Convertable convertor = null;
	
	public SingleTunnelLongThread(SocketChannel client, Selector selector, Principal principal) {
		super(_NAME, client, selector);
		
		this.principal = principal;
	}
	
	/**
	 * Follows the same steps as the base sendAuthenticateRequest, but writes whatever
	 * getPrincipalInfo returns instead of building a Message.
	 */
	private void sendAuthentication() throws ConvertDataException, IOException {
		Object pi = getPrincipalInfo(principal);
		
		ByteBuffer buff = (ByteBuffer) convertor.convertTo(pi);
		client.write(buff);
		client.register(selector, SelectionKey.OP_READ);
		
		logger.debug("send authen request data: " + buff);
	}
	
	@SuppressWarnings("unused")
	private void doSend() {
	}

	@Override
	protected void doConnect(Selector selector, SelectionKey key) throws ClosedChannelException {
		// Re-registering replaces the interest set with OP_WRITE so that the next round calls
		// doWrite0.
		client.register(selector, SelectionKey.OP_WRITE);
		
		logger.debug("connect to server...");
	}

	@Override
	protected void doRead0(SelectionKey key) throws IOException {
	}

	@Override
	protected void doWrite0(SelectionKey key) throws IOException {
		try {
			// A conversion failure is logged and write interest is dropped, so it is not retried
			// every round. An IOException propagates and ends the thread.
			if (!isAuthenticated)
				sendAuthentication();
		} catch (ConvertDataException e) {
			logger.warn("data write failed: " + e.getMessage(), e);
			key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
		}
	}

	public void setConvertor(Convertable convertor) {
		this.convertor = convertor;
	}

	/**
	 * Overridable hook for the object that is sent as authentication; its result goes straight to
	 * the convertor.
	 */
	public Object getPrincipalInfo(Principal principal) {
		return null;
	}
	public void setSendingContent(Object sendingContent) {
		this.sendingContent = sendingContent;
	}

	@Override
	protected void configRequest(Message msg) {
	}
}
