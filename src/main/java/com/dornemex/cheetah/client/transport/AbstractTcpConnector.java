/*
 * Sends one command over a non-blocking socket channel and collects a length-prefixed reply.
 * startConnector opens the channel and starts connecting. send then drives the selector through
 * connect, write and read interest in that order, taking chunks from getWritableDataOnce until
 * getTotalWritableSize bytes are written. It returns the reply bytes that receiveShort gathered
 * once the reply ends. totalRead counts the bytes written, and _tmpRv with rvPosition hold the
 * reply being assembled across read events.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.RemoteException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public abstract class AbstractTcpConnector extends AbstractConnector{
	private long totalRead = 0L;
	private WriteCallback writeCallback;
	
	private byte[] _tmpRv = null; // 临时做接收数据使用
	private int rvPosition = 0; // tmp buffer的下一个可用位置的索引位
	
	/**
	 * The first read must hold at least the 4-byte length prefix. For example, a prefix of 10
	 * followed by 6 bytes allocates 10 bytes and leaves rvPosition at 6, and a later 4-byte read
	 * fills it to 10. Returns false after closing the channel, which happens on a declared size of
	 * 2 or when a later read gets no bytes.
	 */
	private boolean receiveShort(SocketChannel socketChannel)throws IOException{
		ByteBuffer bb = ByteBuffer.allocate(DEFAULT_PACKAGE_SIZE);
		int count = socketChannel.read(bb); // 一个包读取最多到DEFAULT_PACKAGE_SIZE
		((Buffer) bb).flip();

		if(_tmpRv == null){
			if(count < AbstractConnector.RECEIVED_COUNT_SIZE){
				throw new RuntimeException("--- read byte less than 4 byte. ---");
			}
			
			int totalReceiveSize =  bb.getInt();
			if(totalReceiveSize < 0){
				throw new RuntimeException("--- invalid receive size: " + totalReceiveSize + " ---");
			}
			_tmpRv = new byte[totalReceiveSize];
			int leftSize = bb.remaining(); 
			// Rejects payload bytes beyond the declared size, so the copy stays inside _tmpRv.
			if(leftSize > _tmpRv.length - rvPosition){
				throw new RuntimeException("--- received data exceeds declared size: " + totalReceiveSize + " ---");
			}
			for(int i=0; i<leftSize; i++){
				_tmpRv[i] = bb.get();
				rvPosition++;
			}
			((Buffer) bb).clear();
			if(totalReceiveSize == 2){
				logger.debug("连接结束");
				closeChannel(client, selector); // close connection.
				return false;
			}
			
		}else{
			/* 再次被触发：1> 缓冲区还有值，2> 缓冲区读数据完成，缓冲无值 */
			if(count > 0){
				int leftSize = bb.remaining(); 
				if(leftSize > _tmpRv.length - rvPosition){
					throw new RuntimeException("--- received data exceeds declared size: " + _tmpRv.length + " ---");
				}
				for(int i=0; i<leftSize; i++){
					_tmpRv[rvPosition++] = bb.get();
				}
				((Buffer) bb).clear();
				
			}else{ // close connection.
				closeChannel(client, selector);
				return false;
			}
		}
		
		// 本次操作完成
		return true;
	}
	
	protected void countWrite(long delta){
		this.totalRead += delta;
	}
	
	public long getCurrentTotalWrite(){
		return this.totalRead;
	}
	
	public WriteCallback getWriteCallback(){
		return this.writeCallback;
	}
	
	/**
	 * 是否依然还有可写数据
	 * @return true 还有可写数据； false 无可写数据
	 */
	public boolean hasRemaining(){
		return (totalRead < getTotalWritableSize());
	}
	
	/**
	 * 可能有线程阻塞；因为此时使用的是同步IO
	 */
	public Object send(Object data) throws RemoteException {
		long totalWritableSize = this.getTotalWritableSize();
		
		try {
			
			while (true) {
				selectWithTimeout(selector);

				Set<SelectionKey> selectedKeys = selector.selectedKeys();
				Iterator<SelectionKey> iterator = selectedKeys.iterator();

				while (iterator.hasNext()) {
					SelectionKey selectionKey = iterator.next();
					iterator.remove();

					SocketChannel socketChannel = (SocketChannel) selectionKey.channel();

					if (selectionKey.isConnectable()) {
						if (socketChannel.isConnectionPending()) {
							socketChannel.finishConnect();
						}

						socketChannel.register(selector, SelectionKey.OP_WRITE);
					} else if (selectionKey.isWritable()) {
						// Writes repeat on each writable event until the subclass's total has been
						// sent. Each chunk is written fully before totalRead advances by its size.
						if (totalRead < totalWritableSize) {
							ByteBuffer bb = getWritableDataOnce(totalRead);
							long hasRemain = bb.remaining();
							logger.debug("准备写入数据一次: "+bb +", totalRead = "+totalRead);
							
							// The callback wraps a chunk only when isCondition accepts the current
							// progress. Otherwise the chunk is written the same way without
							// notification.
							if(writeCallback != null && writeCallback.isCondition(totalRead, totalWritableSize)){
								writeCallback.preWrite(totalRead, totalWritableSize);
								while (bb.hasRemaining()) {
									socketChannel.write(bb);
								}
								totalRead += hasRemain;
								writeCallback.postWrite(totalRead, totalWritableSize);
							}else{
								while (bb.hasRemaining()) {
									socketChannel.write(bb);
								}
								totalRead += hasRemain;
							}
						} else {
							logger.debug("数据发送完了。");
							
							// 数据全部写完后，切换到读方式
							// 1.接收来自服务端的短消息
							socketChannel.register(selector, SelectionKey.OP_READ);
						}
					}else if (selectionKey.isReadable()){
						// send returns only here, after receiveShort has closed the channel. Until
						// then the loop keeps waiting for further read events.
						if( ! receiveShort(socketChannel) ){
							return _tmpRv;
						}
					}
				}
			}

		} catch (IOException e) {
			// Any I/O failure, including the SocketTimeoutException from selectWithTimeout,
			// surfaces as a RuntimeException that carries only the message.
			logger.error("Selector.select() error: "+e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * 获取可写的即将写入的数据
	 * @return
	 */
	protected abstract ByteBuffer getWritableDataOnce(long currentTotalRead);
	
	/**
	 * 获取当前命令包的可写字节总数
	 * @return
	 */
	protected abstract long getTotalWritableSize();
	
	public void setWriteCallback(WriteCallback writeCallback){
		this.writeCallback = writeCallback;
	}

	@Override
	protected void startConnector()throws Exception {
		// ip is set by setAddress, so the address must be given before start.
		Objects.requireNonNull(ip, "remote adress is required!");

		client = SocketChannel.open();
		client.configureBlocking(false);
		if(timeoutMillSeconds > 0){
			client.socket().setSoTimeout( timeoutMillSeconds );  
		}
		selector = Selector.open();
		// Registering for OP_CONNECT before connect makes the first select in send report the
		// pending connection, which send then finishes.
		client.register(selector, SelectionKey.OP_CONNECT);    
		client.connect(ip);
	}

	@Override
	protected void stopConnector()throws Exception {
		closeChannel(client, selector);
	}

}
