/*
 * Runs a selector loop on one thread over a single client SocketChannel and hands each ready key
 * to subclass hooks: connect completion to doConnect, writability to doWrite0 and readability to
 * doRead0. Subclasses read framed messages through getReceivedMessage, which reads a 4-byte
 * big-endian length and then the body, and converts it with a MessageConvertor. They send through
 * sendAuthenticateRequest, which builds a StringMessage from the principal, lets configRequest
 * adjust it, writes it and switches interest to reading. The loop runs until setStop is called or
 * an exception escapes, and either way the channel is closed.
 */
package com.dornemex.cheetah.client.p2p;

import com.dornemex.cheetah.core.ConvertDataException;
import com.dornemex.cheetah.core.Convertable;
import com.dornemex.cheetah.core.DataProtocolsException;
import com.dornemex.cheetah.core.Principal;
import com.dornemex.cheetah.core.p2p.Message;
import com.dornemex.cheetah.core.p2p.MessageConvertor;
import com.dornemex.cheetah.core.p2p.StringMessage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 长线程，用于长连接通信
 */
public abstract class AbstractListeningServerThread extends Thread {

	protected final transient Log logger = LogFactory.getLog(getClass());
	
	private final Convertable convertor = new MessageConvertor();
	
	/**
	 * Volatile so that a setStop call from another thread is seen by the loop, but the flag is
	 * only checked after select returns.
	 */
	private volatile boolean connectThreadStoped = false;
	
	protected SocketChannel client = null;
	
	protected Selector selector = null;
	
	protected Principal principal;
	
	public AbstractListeningServerThread(final String name, final SocketChannel client, final Selector selector) {
		setName(name);
		
		this.selector = selector;
		this.client = client;
	}
	
	/**
	 * reads a 4-byte length header followed by a body of that length
	 */
	private ByteBuffer read0() throws IOException {
		ByteBuffer data = ByteBuffer.allocate(4);
		// A single read must fill all 4 header bytes; a short read, 0 on a non-blocking channel or
		// -1 at end of stream is rejected as a protocol error.
		int len = client.read(data);
		if (len != 4)
			throw new DataProtocolsException();

		data.flip();
		
		int bytes = data.getInt();
		if (bytes <= 0)
			throw new DataProtocolsException();

		// Lengths must be in 1..65536 before any body buffer is allocated, so a header of 65536
		// passes and 65537 is rejected.
		if (bytes > 64 * 1024)
			throw new DataProtocolsException("out of max received size: " + 64 * 1024); 
		
		ByteBuffer body = ByteBuffer.allocate(bytes);
		// A read returning 0 keeps looping; only -1 (end of stream) aborts before the body is
		// full.
		while (body.hasRemaining()) {
			if (client.read(body) < 0)
				throw new DataProtocolsException();
		}
		// Flipped so the convertor reads from position 0 up to the received length.
		body.flip();
		
		return body;
	}
	
	protected void closeConnection() {
		if (client != null) {
			// Close errors are ignored; this runs in the loop's finally block and may also be
			// called by subclasses.
			try {client.close();} catch(IOException e) {}
		}
	}
	
	protected Message getReceivedMessage() throws IOException, ConvertDataException {
		ByteBuffer buff = read0();
		Message msg = (Message) convertor.convertFrom(buff);
		
		return msg;
	}
	
	@Override
	public void run() {
		logger.info("======= connect thread is runing!");
		
		try {
			while (!connectThreadStoped) {
				selector.select();
				
				Set<SelectionKey> ready = selector.selectedKeys();
				Iterator<SelectionKey> it = ready.iterator();
				while (it.hasNext()) {
					SelectionKey key = it.next();
					// The selector never removes handled keys from the selected set itself, so
					// without this the same key would be handled again on the next round.
					it.remove();
					
					// The branches are exclusive: a key ready for both writing and reading is
					// handled only as a write in this round.
					if (key.isConnectable()) {
						if (client.isConnectionPending())
							client.finishConnect();
						
						logger.debug("is connected...");
						
						doConnect(selector, key);
					}
					else if (key.isWritable()) {
						doWrite0(key);
					}
					else if (key.isReadable()) {
						doRead0(key);
					}
				}
			}
			logger.info(getName() + ": terminated because of connectThreadStoped = " + connectThreadStoped);
		}
		catch(Exception e) {
			// This also catches unchecked exceptions thrown by the subclass hooks, which are
			// printed to standard error rather than logged.
			if (e instanceof IOException) {
				logger.error("client connection is break. ", e);
			}
			else if (e instanceof RuntimeException) {
				e.printStackTrace();
			}
			else {
				logger.error("unknown error occured: ", e);
			}
		}
		finally {
			closeConnection();
			logger.info("客户端监听线程结束...");
		}
	}
	
	
	protected void sendAuthenticateRequest() throws ConvertDataException, IOException {
		// The principal must be set, normally by the subclass constructor, before the first
		// writable event.
		Objects.requireNonNull(this.principal, "principal is required!");
		
		Message msg = new StringMessage();
		msg.setFromUser(this.principal.getUser());
		/*customize ...*/configRequest(msg);
		
		ByteBuffer buff = (ByteBuffer) convertor.convertTo(msg);
		client.write(buff);
		// Registering again with the same selector replaces the interest set with OP_READ, so
		// after the request the loop only waits for replies.
		client.register(selector, SelectionKey.OP_READ);
		
		logger.debug("send authen request data: " + buff);
	}
	
	
	public void setStop() {
		this.connectThreadStoped = true;
	}
	
	/**
	 * 实现异步通信协议
	 */
	protected abstract void doRead0(SelectionKey key) throws IOException;
	
	protected abstract void doWrite0(SelectionKey key) throws IOException;
	
	protected abstract void doConnect(Selector selector, SelectionKey key) throws ClosedChannelException;
	
	protected abstract void configRequest(Message msg);
}
