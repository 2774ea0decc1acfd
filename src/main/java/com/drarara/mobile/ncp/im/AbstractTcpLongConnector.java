/*
 * Runs a client TCP long connection over a non-blocking SocketChannel, with one listener thread
 * that owns the Selector and moves data in both directions. Callers queue outgoing payloads
 * through send, which wakes the selector; the listener encodes each one with the Protocols
 * instance and writes it, then switches interest back to reading. Incoming frames carry a
 * four-byte length prefix; read0 rebuilds them across readable events in a ByteDataContainer keyed
 * by the channel's hash code and puts each whole frame on a queue that receivePushed drains.
 * startConnector must run before connect, which starts the listener; stopConnector stops it and
 * clears both queues.
 */
package com.drarara.mobile.ncp.im;

import com.dornemex.cheetah.client.transport.LongConnector;
import com.dornemex.cheetah.core.DataProtocolsException;
import com.dornemex.cheetah.core.Protocols;
import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.cheetah.core.RemoteException;
import com.beldatix.mobile.core.util.LogUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <code><pre>
 * CLASS:
 *  定义TCP长连接客户端连接器基类
 *
 * USAGE:
 *  继承此类来实现不同协议的TCP连接器
 * </pre></code>
 */
public class AbstractTcpLongConnector extends AbstractConnector implements
                LongConnector {

    /**
     * Used only by write0, to encode each outgoing payload before it is written; incoming frames
     * are queued without passing through it.
     */
    protected Protocols               protocols        = ProtocolsFactory
                                                               .getInstance();
    /**
     * 服务器推送过来的数据，先保存在该队列中；
     * 其他线程需要数据，都从这里获取
     */
    private BlockingQueue<ByteBuffer> pushedFromServerData = new ArrayBlockingQueue<ByteBuffer>(
                                                                   128);

    /**
     * Filled by send and drained by the listener thread, one payload per writable event; with a
     * capacity of 128, send's add throws IllegalStateException once 128 payloads are waiting.
     */
    private BlockingQueue<ByteBuffer> sendToServerData     = new ArrayBlockingQueue<ByteBuffer>(
                                                                   128);

    /**
     * Shared stop flag: set by setStop, by terminate and by a protocol error in the listener, and
     * cleared only by connect; while it is set, send and receivePushed throw RemoteException and
     * isConnected reports false.
     */
    private volatile boolean          connectThreadStoped  = false;

    private ListeningServerThread     connectThread        = null;

    /**
     * Holds the partly read frame under the channel's hash code; an entry exists only between the
     * first and the final read of a frame, and it is reached only through read0 and the methods it
     * calls.
     */
    private final Map<Integer, ByteDataContainer> readReference=new HashMap<Integer, ByteDataContainer>(DEFAULT_MAP_CAPACITY);

    public final static int DEFAULT_MAP_CAPACITY=8;

    /**
     * The most bytes taken from the channel in one read and the largest starting capacity of a
     * ByteDataContainer; a longer frame is assembled over several readable events.
     */
    public final static int MAX_ONCE_READ=8*1024;

    private static final int MAX_SAVED_PUSH_SIZE  = 128;
    /**
     * Seconds that connect sleeps after starting the listener before it returns the channel, which
     * may still be connecting.
     */
    private static final int THREAD_WAIT_TIME     = 1;


    /**
     * client is set by startConnector and cleared by stopConnector, so this throws before start
     * and after stop.
     */
    private void checkConnection0() {
        if (client == null) {
            throw new IllegalStateException("客户端还未建立连接,必须先调用start()方法。");
        }
    }

    /**
     * Copies the remaining bytes of buffer into a buffer of exactly that size; the copy is left
     * with its position at the end, so a reader must flip it first.
     */
    private ByteBuffer doGetFixsizeBuffer(ByteBuffer buffer){
        ByteBuffer src=ByteBuffer.allocate(buffer.remaining());
        src.put(buffer);
        return src;
    }

    /**
     * Handles one readable event and returns a whole frame body flipped for reading, or null when
     * the frame is still incomplete or nothing usable arrived. A frame is a four-byte big-endian
     * length followed by that many bytes, and the prefix is not part of the result.
     */
    private ByteBuffer read0() throws IOException{
        int clienthashcode=client.hashCode();
        ByteDataContainer container=readReference.get(clienthashcode);
        ByteBuffer readBuffer=ByteBuffer.allocate(MAX_ONCE_READ);
        if(container!=null){
            int left_bytes=container.getLeftCount();
            if(left_bytes>0){//还有剩余内容没读取完
                ((Buffer) readBuffer).limit(Math.min(left_bytes, MAX_ONCE_READ));
                int read_bytes=client.read(readBuffer);
                // End of stream closes the connector through close().
                if(read_bytes<0){
                    this.close();
                    return null;
                }
                // Still short: the bytes are appended and the frame waits for the next readable
                // event.
                if(read_bytes<left_bytes){
                    container.addBytes(readBuffer, read_bytes);
                    LogUtils.logDebug("++++++++++ 接着读数据，length: "+read_bytes);
                    return null;
                }else if(read_bytes==left_bytes){
                    container.addBytes(readBuffer, read_bytes);
                    LogUtils.logDebug("++++++++++ 剩余内容读完，length: "+read_bytes);
                    readReference.remove(clienthashcode);
                    return container.getResultBuffer();
                }else{//读入数据比声明大小(剩余内容)还要多
                    return null;
                }
            }else{//没有剩余内容可以读取了
                // A container that owes nothing is handed out as it stands and removed from the
                // map.
                LogUtils.logDebug("Processor.read()-没有剩余内容可以读取了");
                readReference.remove(clienthashcode);
                return container.getResultBuffer();
            }
        }else{//第一次从当前客户端接收数据
            //1、先读取消息长度
            ByteBuffer intBuffer=ByteBuffer.allocate(4);
            int sizeBytes=client.read(intBuffer);
            // A non-blocking read may return 0, so this loops until all four length bytes arrive
            // or the stream ends.
            while(sizeBytes>0 && sizeBytes<4){
                int more=client.read(intBuffer);
                if(more<0) break;
                sizeBytes+=more;
            }
            // No prefix byte at all (0 or end of stream): one more read is tried, and if it also
            // yields nothing the connector is closed; any bytes it does yield are only logged and
            // then dropped.
            if(sizeBytes<=0){
                LogUtils.logDebug("xxxxxxxxxxx 读入数据格式错误，返回");
                int once_read=client.read(readBuffer);
                if(once_read<=0){
                    LogUtils.logDebug("xxxxxxxxxxx 尝试在读，但仍未读到消息内容");
                    LogUtils.logDebug("xxxxxxxxxxx 因为读取到空数据，可能存在链接异常，系统尝试关闭该连接 ============");
                    this.close();
                }else{
                    LogUtils.logDebug("xxxxxxxxxxx 尝试在读，消息字节数："+once_read);
                    ((Buffer) readBuffer).flip();
                    String buf=new String(readBuffer.array());
                    if(once_read<=MAX_ONCE_READ){
                        LogUtils.logDebug("xxxxxxxxxxx 尝试在读，一次读完："+buf);
                    }else{
                        LogUtils.logDebug("xxxxxxxxxxx 尝试在读，内容过多："+buf);
                    }

                }
                return null;
            }
            //2、判断长度，确定是否在一次读取
            ((Buffer) intBuffer).flip();
            // A prefix cut short by end of stream (1 to 3 bytes) reaches the else below and throws
            // IllegalArgumentException out of the listener's loop.
            if(sizeBytes==4){
                // ByteBuffer's default order is big-endian, so the bytes 00 00 01 00 give a total
                // of 256.
                int total=intBuffer.getInt();
                if(total<0){
                    throw new IllegalArgumentException("The four bytes ahead must be a non-negative size of content!");
                }
                // Example: a total of 20000 exceeds the 8192-byte buffer, so the first chunk
                // starts a container and later readable events supply the rest.
                if(total>readBuffer.capacity()){//分两次读取
                    LogUtils.logDebug("++++++++++ 第一次读取，超过最大限制，total: "+total);
                    readFirstOverMax(client, clienthashcode, total, readBuffer);
                    return null;
                }else{//此次读取完成
                    // Sized exactly to total, so one read cannot take bytes of the next frame; a
                    // total of 0 reads nothing and yields an empty buffer.
                    ByteBuffer sentBuffer = ByteBuffer.allocate(total);
                    if(readOnce(client, sentBuffer, total))
                    {
                        LogUtils.logDebug("++++++++++ 第一次读取，一次读完，total: "+sentBuffer.limit());
                        readReference.remove(clienthashcode);
                        return sentBuffer;
                    }else return null;
                }
            }else{
                throw new IllegalArgumentException("The four bytes ahead must be type of Integer(size of content)!");
            }
        }
    }

    /**
     * Makes one read into buffer; a short read is stored as a new container under the channel's
     * hash code and reports false, while a full read flips buffer and reports true.
     */
    private boolean readOnce(SocketChannel channel,ByteBuffer buffer,int total) throws IOException{
        int size=channel.read(buffer);
        LogUtils.logDebug("============= total: "+total);
        if(size<total){//分两次读取
            LogUtils.logDebug(">>>>>>>>>>> 读入的数据，比宣称的要少: "+size);
            ByteDataContainer container=new ByteDataContainer(total);
            container.addBytes(buffer, size);
            readReference.put(channel.hashCode(), container);
            return false;
        }else if(size>total){
            LogUtils.logDebug(">>>>>>>>>>> 读入的数据，比宣称的要多: "+size+",剩余的是另一个数据包");
            throw new UnsupportedOperationException();
        }else if(size==total){
            LogUtils.logDebug(">>>>>>>>>>> 读入的数据，和宣称的一样: "+size);
            ((Buffer) buffer).flip();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Loops until every encoded byte is written, because a non-blocking write may accept only part
     * of it; byte arrays are wrapped first, and any other type throws
     * UnsupportedOperationException.
     */
    private void write0(Object obj) throws IOException{
        if(obj instanceof byte[]){
            byte[] buffer=(byte[])obj;
            buffer=protocols.encode(buffer);
            LogUtils.logDebug("发送的是字节，共: "+buffer.length);
            ByteBuffer bb=ByteBuffer.wrap(buffer);
            while(bb.hasRemaining()) client.write(bb);
        }else if(obj instanceof ByteBuffer){
            ByteBuffer buffer=(ByteBuffer)obj;
            buffer=protocols.encode(buffer);
            LogUtils.logDebug("发送的是字节缓冲，共: "+buffer.remaining()+", "+buffer);
            while(buffer.hasRemaining()) client.write(buffer);
        }else{
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void close() throws RemoteException {
        // Any failure of stop is rethrown as RemoteException.
        try{
            LogUtils.logDebug("客户端长连接被调用close()");
            stop();
        }catch(Exception e){
            throw new RemoteException("close connector failed!", e);
        }
    }

	@Override
    public SocketChannel connect() throws RemoteException {
	    // Needs startConnector to have opened the channel; the listener thread is started here,
	    // not there.
	    checkConnection0();
        if(connectThreadStoped){
            LogUtils.logDebug("长连接客户端线程重新连接，设置connectThreadStoped = false;");
            connectThreadStoped=false;
        }
        // A thread cannot be restarted, so a finished listener is replaced by a new one with the
        // same parent; starting one that is still alive throws IllegalThreadStateException.
        if(connectThread.getState()==Thread.State.TERMINATED){
            Thread parent=connectThread.parentThread;
            connectThread=new ListeningServerThread();
            connectThread.setParentThread(parent);
        }
        connectThread.setDaemon(true);
        connectThread.start();
        try {
            LogUtils.logDebug("connectThread正在启动...");
           // The returned channel may still be connecting; an interrupt during this wait is
           // printed and otherwise ignored.
           TimeUnit.SECONDS.sleep(THREAD_WAIT_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return client;
    }

    @Override
    public boolean isConnected() {
        if(this.connectThreadStoped)return false;
        // The channel reports connected only after the listener's finishConnect.
        return (client!=null && client.isConnected());
    }

    /**
     * Reads the first chunk of a frame longer than MAX_ONCE_READ into buffer and registers a
     * container for the rest under clienthashcode.
     */
    void readFirstOverMax(SocketChannel channel,int clienthashcode,int total,ByteBuffer buffer) throws IOException{
        int size=channel.read(buffer);
        ByteDataContainer container=new ByteDataContainer(total);
        container.addBytes(buffer, size);
        readReference.put(clienthashcode, container);
        LogUtils.logDebug("...... 本次读入一次完成，等待下次，this size = "+size);
    }

    @Override
    public byte[] receivePushed() throws RemoteException, InterruptedException{
        if(connectThreadStoped)throw new RemoteException();
        try{
            // Blocks until the listener queues a frame; the stop flag is checked only before the
            // wait.
            ByteBuffer buffer=pushedFromServerData.take();
            // The whole backing array is returned, and it matches the frame length because
            // readOnce allocates exactly total and a container grows to at most total while no
            // read exceeds the bytes owed.
            return buffer.array();
        }catch(InterruptedException ie){
            LogUtils.logDebug("调用线程被中断，停止从'推送队列'获取数据");
            throw ie;
        }
    }

    @Override
    public Object send(Object obj)
                    throws RemoteException {
        checkConnection0();
        if(this.connectThreadStoped) throw new RemoteException();
        ByteBuffer data=null;
        // Any other type leaves data null, which the queue's add rejects with
        // NullPointerException.
        if(obj instanceof byte[]){
            byte[] buf=(byte[])obj;
            data=ByteBuffer.wrap(buf);
        }else if(obj instanceof ByteBuffer){
            data=(ByteBuffer)obj;
        }
        this.sendToServerData.add(data);
        // Wakes the listener out of select so that it sees the new payload and switches the
        // channel to write interest; the method always returns null.
        this.selector.wakeup();
        return null;
    }

    @Override
    protected void startConnector() throws Exception {
        Objects.requireNonNull(ip,"remote adress is required!");
        client=SocketChannel.open();
        client.configureBlocking(false);
        client.socket().setSoTimeout(0);
        selector=Selector.open();
        // At first only connect readiness is watched; the listener changes the interest after
        // finishConnect.
        client.register(selector, SelectionKey.OP_CONNECT);
        // connect returns true only when the connection completes at once; otherwise the listener
        // completes it.
        if (client.connect(ip)) {
            LogUtils.logDebug("客户端连接成功!");
        }else{
            LogUtils.logDebug("客户端正在连接...");
        }
		if (connectThread == null) {
            this.connectThread = new ListeningServerThread();
            LogUtils.logDebug("创建了一个客户端线程:connectThread = " + connectThread);
        }

        // This thread is the one interrupted when the listener ends.
        connectThread.setParentThread(Thread.currentThread());
    }

    @Override
    protected void stopConnector() throws Exception {
        if (connectThread != null) {
            // Setting the flag and then interrupting makes the listener's select return and its
            // loop end.
            connectThread.setStop();
            LogUtils.logDebug("设置connectThread.setStop()...");
            connectThread.interrupt();
        }
        connectThread = null;
        if(client!=null){
            // Afterwards client is null, so checkConnection0 fails until the connector is started
            // again.
            closeChannel(client,selector);
            client=null;selector=null;
            LogUtils.logDebug("客户端连接已被关闭：stopConnector");
        }else LogUtils.logDebug("客户端已经关闭，调用无效: stopConnector");

        // Frames not yet received and payloads not yet sent are discarded.
        pushedFromServerData.clear();
        sendToServerData.clear();
    }

    /**
     * <code><pre>
     * CLASS:
     *  定义TCP长连接客户端连接器的监听线程
     *
     * RELEATED:
     *  监听服务端TCP包推送、分包、封包等
     *
     * USAGE:
     *  创建、运行一个监听服务端推送的线程，通过在循环中调用select方法获得消息，并将其保存，供其他
     *  线程调用
     * </pre></code>
     */
    private class ListeningServerThread extends Thread {
        private static final String T_NAME = "ListeningServerThread";
        private Thread              parentThread;
        /**
         * Records whether the send queue held data at the last select, so that a completed connect
         * goes straight to write interest.
         */
        private volatile boolean    isSending = false;

        public ListeningServerThread() {
            this.setName(T_NAME);
        }

        public void setParentThread(Thread parent) {
            this.parentThread = parent;
        }

        public void setStop() {
            connectThreadStoped = true;
        }

        @Override
        public void run() {
            LogUtils.logDebug("======= connect thread is runing!");
            try {
                while(!connectThreadStoped){
                    // Blocks until a registered readiness, send's wakeup or an interrupt.
                    int count=selector.select();
                    LogUtils.logDebug("count = "+count);
                    Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
                    if(null!=sendToServerData.peek()){
                        LogUtils.logDebug("++发现发送数据，进入发送模式");
                        // register on an already registered channel replaces the interest set, so
                        // while sending, the channel is not watched for reading.
                        client.register(selector, SelectionKey.OP_WRITE);isSending=true;
                    }else{
                        isSending=false;
                    }
                    while(iter.hasNext()){
                        SelectionKey sk = iter.next();
                        // The key must leave the selected set, or it would be handled again after
                        // the next select.
                        iter.remove();
                        if(sk.isConnectable()){//代表客户端连接成功
                            if(client.isConnectionPending()) client.finishConnect();
                            LogUtils.logDebug("is connected...");
                            if(this.isSending) client.register(selector, SelectionKey.OP_WRITE);
                            else client.register(selector, SelectionKey.OP_READ);
                        }else if(sk.isWritable()){
                            //发送数据
                            try{
                                // One payload is written per writable event; interest then stays
                                // on writing while more payloads wait and returns to reading
                                // otherwise.
                                write0(sendToServerData.take());
                                if(null!=sendToServerData.peek()) client.register(selector, SelectionKey.OP_WRITE);
                                else client.register(selector, SelectionKey.OP_READ);
                                LogUtils.logDebug("已发送数据");
                            }catch(InterruptedException e){
                                LogUtils.logDebug("从队列中获得发送数据时阻塞，当前已被中断");
                                processInterrupted();
                            }
                        }else if(sk.isReadable()){
                            //接受数据
                            ByteBuffer data=null;
                            try{
                                data=read0();
                                // null means the frame is not complete yet or nothing usable
                                // arrived.
                                if(data==null) continue;
                                LogUtils.logDebug("接收到数据: "+data);
                            }catch(DataProtocolsException e){
                                e.printStackTrace();
                                LogUtils.logDebug("接收到的数据不符合协议: "+e.getMessage());
                                LogUtils.logDebug("错误的数据: "+data);
                                // Setting the flag and leaving the key loop also ends the outer
                                // loop, so the listener stops.
                                connectThreadStoped=true;
                                break;
                            }
                            try{
                                // put blocks while 128 frames wait unread, and the listener then
                                // neither reads nor writes until receivePushed takes one; an
                                // interrupt here drops the frame.
                                pushedFromServerData.put(data);
                            }catch(InterruptedException e){
                                LogUtils.logDebug("接收服务端消息时，线程中断，接收到的数据可以在此处理，如：保存数据库等");
                            }
                        }
                    }
                }

                LogUtils.logDebug(getName() + ": terminated because of connectThreadStoped = "
                                + connectThreadStoped);
            } catch (IOException e) {
                LogUtils.logDebug("connect thread stoped: " + e.getMessage());
            } catch (ClosedSelectorException e) {
                LogUtils.logDebug(".........selector is closed: "+e.getMessage());
            } finally {
                try {
                    // close runs only when the loop ended for another reason (IOException, a
                    // closed selector or a runtime exception), not when a stop was already
                    // requested; failures of close are ignored.
                    if (!connectThreadStoped) close();
                } catch (RemoteException e) {}
                LogUtils.logDebug("客户端监听线程结束...");
                // Runs on every exit, including one requested by stopConnector.
                terminate();
            }
        }

        private void processInterrupted() throws IOException{
        }

        /**
         * Also ends a receivePushed wait when the parent thread is the one waiting.
         */
        public void terminate() {
            connectThreadStoped = true;//标记连接器已停止
            if (parentThread != null) parentThread.interrupt();
        }
    }

    /**
     * Accumulates one frame body across reads: totalBytes is the declared length, currentSize
     * counts the bytes added, and resultBytes holds them in write mode until getResultBuffer flips
     * it.
     */
    static final class ByteDataContainer{

        private int currentSize=0;

        private int totalBytes=0;

        private ByteBuffer resultBytes=null;

        public ByteDataContainer(int total){
            totalBytes=total;
            // Starts at no more than 8192 bytes and grows on demand.
            resultBytes=ByteBuffer.allocate(Math.min(totalBytes, MAX_ONCE_READ));
        }

        private void ensureCapacity(int needed){
            if(resultBytes.remaining()>=needed) return;
            int required=resultBytes.position()+needed;
            // Example with total 20000: 8192 bytes fill the buffer, adding 8192 more grows it to
            // 16384, and adding the last 3616 grows it to exactly 20000.
            int newCapacity=Math.max(required, Math.min(totalBytes, resultBytes.capacity()*2));
            ByteBuffer grown=ByteBuffer.allocate(newCapacity);
            ((Buffer) resultBytes).flip();
            grown.put(resultBytes);
            resultBytes=grown;
        }

        public void addBytes(ByteBuffer buffer,int size){
            // 切换为读模式后把内容追加到结果缓冲区
            ((Buffer) buffer).flip();
            ensureCapacity(buffer.remaining());
            resultBytes.put(buffer);
            ((Buffer) buffer).flip();
            // The second flip leaves buffer with position 0 and limit at the copied length;
            // currentSize grows by size, not by the bytes copied, so callers pass the read count.
            currentSize+=size;
        }

        public int getLeftCount(){
            // read0 uses this to cap its next read.
            return totalBytes-currentSize;
        }

        /**
         * Must be called once per frame, since a second flip would set the limit to 0.
         */
        public ByteBuffer getResultBuffer(){
            ((Buffer) resultBytes).flip();
            return resultBytes;
        }

        @Override
        public String toString(){
            StringBuilder builder=new StringBuilder(128);
            builder.append("[");
            builder.append("currentSize=");builder.append(currentSize);
            builder.append(", totalBytes=");builder.append(totalBytes);
            builder.append(", resultBytes=");builder.append(resultBytes);
            builder.append("]");
            return builder.toString();
        }
    }
}
