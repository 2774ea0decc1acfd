/*
 * Keeps one non-blocking TCP channel to a server that a daemon selector thread drives, and lets
 * callers use it through three bounded queues. startConnector opens the channel and selector and
 * creates the thread, and connect() then starts that thread and waits briefly. Callers put
 * outgoing buffers on the send queue and wake the selector, and the thread writes them through the
 * shared protocol codec. The first frame read after startup goes back to the blocked send() as the
 * authentication reply. Each later frame goes to the push queue that receivePushed() drains.
 * Volatile flags shared across threads carry the stop and authentication state.
 */
package com.dornemex.cheetah.client.support;

import com.dornemex.cheetah.client.transport.AbstractConnector;
import com.dornemex.cheetah.client.transport.LongConnector;
import com.dornemex.cheetah.core.DataProtocolsException;
import com.dornemex.cheetah.core.Protocols;
import com.dornemex.cheetah.core.ProtocolsFactory;
import com.dornemex.cheetah.core.RemoteException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 模拟长连接实现方式，先连接,后断开
 * 
 */
public class AbstractTcpLongConnector extends AbstractConnector implements LongConnector {
    /**
     * 保存推送端的最大数据长度
     */
    private static final int MAX_SAVED_PUSH_SIZE = 128;
    /**
     * 耗时操作的超时时间，单位是秒，要经过实际的网络测试决定这个值的大小
     */
    private static final int THREAD_WAIT_TIME = 1;
    /** 消息协议 */
    protected Protocols protocols = ProtocolsFactory.getInstance();
    /**
     * 推送端存储
     */
    private BlockingQueue<ByteBuffer> pushedFromServerData = new ArrayBlockingQueue<ByteBuffer>(MAX_SAVED_PUSH_SIZE);
    /**
     * 存储客户端要发送的数据
     */
    private BlockingQueue<ByteBuffer> sendToServerData = new ArrayBlockingQueue<ByteBuffer>(MAX_SAVED_PUSH_SIZE);
    /**
     * 一个字节作用是标记，重新连接时，需要密码校验，这时先将密码校验消息存入这个队列， 并取出等待调用线程取。其它线程会被阻塞直至取数据并处理完成，并清除。
     */
    private BlockingQueue<ByteBuffer> responseData = new ArrayBlockingQueue<ByteBuffer>(1);

    /**
     * 标记连接线程的状态
     */
    private volatile boolean connectThreadStoped = false;
    /**
     * 负责联系服务器的线程
     */
    private ListeningServerThread connectThread = null;
    /**
     * 连接握手标记，如果没有握手，则不读取其它数据，只读一次数据，当某个线程给出认证信息时
     * 可以接收数据一次，表示认证信息
     */
    private volatile boolean isAuthenticated = false;

    /**
     * Guards the entry points that need the channel, which startConnector sets and stopConnector
     * clears, so calling connect or send before start or after close fails here.
     */
    private void checkConnection0() {
        if (this.client == null) {
            throw new IllegalStateException("客户端还未建立连接," + "必须先调用start()方法。");
        }
    }

    /**
     * Reads one frame: a 4-byte big-endian length, then that many payload bytes, returned flipped
     * for reading. For example, a prefix of 00 00 00 10 gives total 16, so a 16-byte buffer is
     * filled. The prefix must arrive in a single read, so on this non-blocking channel a short or
     * empty read counts as a protocol error, the same as end of stream.
     */
    private ByteBuffer read0() throws IOException {
        // 处理接收消息
        ByteBuffer size = ByteBuffer.allocate(4);
        int len = client.read(size);
        if (len != 4) {
            throw new DataProtocolsException();
        }
        ((Buffer) size).flip();
        int total = size.getInt();

        // Lengths outside 1..65536 are rejected before allocating, so a corrupt prefix cannot ask
        // for a negative or huge buffer.
        if (total <= 0) {
            throw new DataProtocolsException();
        }
        if (total > 65536) {
            throw new DataProtocolsException("out of max received size: 65536");
        }

        ByteBuffer bytes = ByteBuffer.allocate(total);
        // A non-blocking read may return 0, so this loops until the buffer is full, and -1 means
        // the peer closed mid-frame.
        while (bytes.hasRemaining()) {
            if (client.read(bytes) < 0) {
                throw new DataProtocolsException();
            }
        }
        ((Buffer) bytes).flip();
        // The backing array is exactly total bytes long, which receivePushed relies on when it
        // returns array().
        return bytes;

        // 处理接收消息 -end
    }

    /**
     * Applies the shared protocol encoding here, not in callers. Only byte[] and ByteBuffer are
     * accepted, and anything else raises UnsupportedOperationException.
     */
    private void write0(Object b) throws IOException {
        if(b instanceof byte[]) {
            byte[] bs = protocols.encode((byte[]) b);
            logger.debug("发送的是字节，共: " + bs.length);
            ByteBuffer bb = ByteBuffer.wrap(bs);
            // A non-blocking write may send only part of the buffer, so writing repeats until
            // nothing remains.
            while (bb.hasRemaining()) {
                client.write(bb);
            }
        }else if (b instanceof ByteBuffer) {
            ByteBuffer buff = (ByteBuffer) b;
            buff = protocols.encode(buff);
            logger.debug("发送的是字节缓冲，共: " + buff.remaining() + ", "+ buff.toString());
            while (buff.hasRemaining()) {
                client.write(buff);
            }
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Delegates to the inherited stop() and wraps any exception in RemoteException. The selector
     * thread also calls this on exit when the stop flag is not yet set.
     */
    public void close() throws RemoteException {
        try {
            logger.info("客户端长连接被调用close()");
            stop();
        } catch (Exception e) {
            throw new RemoteException("close connector failed!", e);
        }

    }

    /**
     * @return SocketChannel 该连接可以用于异步连接
     */
    public SocketChannel connect() throws RemoteException {
        checkConnection0();
        // Clearing the flag before the thread starts matters, because the run loop exits at once
        // while it is set, and isConnected, send and receivePushed refuse to work.
        if (connectThreadStoped) {
            logger.info("长连接客户端线程重新连接，设置connectThreadStoped = false;");
            connectThreadStoped = false;
        }

        // start
        this.connectThread.setDaemon(true);
        this.connectThread.start();

        try {// 给一些必要的启动时间。
            logger.debug("connectThread正在启动...");
            // A fixed one-second pause lets the thread reach its select loop and finish a pending
            // connect. The channel is returned whether or not the connect has completed.
            TimeUnit.SECONDS.sleep(THREAD_WAIT_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return client;
    }

    public boolean isConnected() {
        if (this.connectThreadStoped) {
            return false;
        }
        // Reports false as soon as the stop flag is set, even if the channel itself still reports
        // a connection.
        return client != null && client.isConnected();
    }

    /**
     * 客户端阻塞方式,直至有消息到达.设计在一个单独的线程中调用 无超时设定，需要用thread.setDaemon(true) => 线程不支持join事件。
     * 
     * @return 返回推送数组;否则传输数据格式不对
     * @throws InterruptedException
     *             如果调用线程被中断，则抛出此异常
     * @throws RemoteException
     *             线程已经中止，连接已被升级为异步连接模式。
     */
    public byte[] receivePushed() throws RemoteException, InterruptedException {
        if (this.connectThreadStoped) {
            throw new RemoteException();
        }
        try {
            // Blocks with no timeout. terminate() interrupts the thread that ran startConnector,
            // which ends this wait if that same thread is the one waiting.
            ByteBuffer pushedData = pushedFromServerData.take();
           // The array is exactly the payload, because read0 allocates each frame at its own
           // length.
           return pushedData.array();
        } catch (InterruptedException e) {
            logger.debug("调用线程被中断，停止从'推送队列'获取数据");
            throw e;
        }
    }

    /**
     * 对象发送的工具方法，需要包装对象的信息，该方法注意阻塞 <strong>在connectThread初始化之后</strong>，就不能调用这个方法, <br/>
     * 否则就无法响应connectThread的消息处理。 < /p>
     * 
     * @param o
     *            字节数组或字节缓冲
     * @throws RemoteException
     */
    public Object send(Object o) throws RemoteException {
        checkConnection0();

        if (connectThreadStoped) {
            throw new RemoteException();
        }
        /** <释放条件: 如果接收队列中有一点数据,就会发现有数据就不再发送,这种情况下不能允许发送数据> */
        /*
         * 如果前一发送的数据已经处理过，但响应数据还未被调用线程处理，则总是将过期数据清除.
         */
        if (!responseData.isEmpty()) {
            // Drops a reply left from an earlier exchange so the wait below cannot return a stale
            // answer.
            logger.debug("上次发送还没有处理响应数据，自动清除");
            responseData.clear();
        }
        if (!sendToServerData.isEmpty()) {
            // Only one outgoing message may be pending. A second call made before the thread takes
            // the first returns null without queueing.
            logger.debug("上次发送数据还未处理，系统仅支持阻塞消息发送");
            return null;
        }

        Object result = null;
        ByteBuffer data = null;
        // ByteBuffer.wrap shares the caller's array, and a ByteBuffer is queued as given.
        if (o instanceof byte[]) {
            byte[] bs = (byte[]) o;
            data = ByteBuffer.wrap(bs);
        } else if (o instanceof ByteBuffer) {
            data = (ByteBuffer) o;
        }
        sendToServerData.add(data);
        // wakeup() breaks the selector thread out of select() so that its next pass sees the
        // queued data and switches the channel to write interest.
        selector.wakeup();// 写试探
        // Before authentication the call blocks until the thread routes the first frame read back
        // through responseData. For example, the first send writes credentials, and the server's
        // answer is returned here. Once authenticated, send returns null at once, and replies
        // arrive on the push queue.
        if (!isAuthenticated) {
            try {
                data = responseData.take();
                logger.debug("........... 认证结果：" + new String(data.array()));
                result = data;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // authenticate impossible!
                logger.warn("响应队列中，获取数据中断", e);
                // On interrupt the reply slot is emptied and the thread's sending flag is reset,
                // so a later credential exchange can schedule a fresh write.
                responseData.clear();
                /*
                 * 要通知连接线程清除标志，以备下次密码校验重新连接
                 */
                if (connectThread != null) {// null => close
                    connectThread.setSendingEnd();
                }
            }
        }

        return result;
    }

    /**
     * 该类对客户端的连接线程进行管理，负责与服务器之间的数据收发。
     * 
     */
    private class ListeningServerThread extends Thread {
        /**
         * 必须的线程名称标识
         */
        private static final String T_NAME = "ListeningServerThread";
        /**
         * 发送数据标志；当要发送数据时，该域将设置为true，单次发送完成后该数据将自动设置成false
         */
        private volatile boolean isSending = false;

        /** 通知调用它的父线程,当设置connectThreadStoped = true时, 同时应通知调用线程停止运行。 */
        private Thread parentThread;

        public ListeningServerThread() {
            setName(T_NAME);
        }

        /**
         * Records the thread that terminate() interrupts when the loop ends.
         */
        public void setParentThread(Thread parentThread) {
            this.parentThread = parentThread;
        }

        public void setSendingEnd() {
            this.isSending = false;
        }

        /**
         * The loop checks this flag only at the top of each pass, after select() returns.
         */
        public void setStop() {
            connectThreadStoped = true;
        }

        private void processInterrupted() throws IOException {
            // 中断时不做额外处理
        }

        /**
         * register() on a channel that is already registered replaces its interest set, so write
         * interest is dropped here.
         */
        private void clearSendStatus0() throws IOException {
            isSending = false;
            // 因为较少发送数据，所以发送完成后，立即切为读模式;
            client.register(selector, SelectionKey.OP_READ);
        }

        /**
         * Runs until it sees the stop flag, an IOException escapes, or a malformed frame stops it.
         * finally then closes the connector if needed and calls terminate().
         */
        public void run() {
            /*
             * 循环处理选择器事件：有待发送数据时切换到写模式，发送完成后切回读模式；
             * 未认证时第一次读到的数据作为认证结果，之后读到的数据放入推送队列。
             */

            SelectionKey key = null;
            Iterator<SelectionKey> iterator = null;

            logger.info("======= connect thread is runing!");
            try {
                while (true) {
                    if (connectThreadStoped) {
                        logger.info(this.getName() + ": terminated because of connectThreadStoped = " + connectThreadStoped);

                        break;
                    }
                    // Blocks until a registered event is ready or send() calls wakeup(). A wakeup
                    // can return with no selected keys, which is why queued send data is checked
                    // before the key loop.
                    selector.select();// 有事件时被调用
                    iterator = selector.selectedKeys().iterator();
                    /*
                     * 如果发现发送数据到达则，置发送数据标记isSending，并重置发送信号<br/>
                     * 只要发送了标记就置true；直正有需要写东西时，才处理
                     */
                    if ((!isSending || isAuthenticated) && sendToServerData.peek() != null) {
                        // Write interest is requested when data is queued and either no exchange
                        // is in flight or authentication is done. Before authentication, new data
                        // therefore waits until the first reply clears the sending flag.
                        logger.info("++发现发送数据，进入发送模式");// 加入写模式
                        client.register(selector, SelectionKey.OP_WRITE);
                        isSending = true;
                    }
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        // Selected keys must be removed by hand, or the selector reports them
                        // again.
                        iterator.remove();

                        if (key.isConnectable()) {
                            // Finishes the non-blocking connect begun in startConnector. The next
                            // interest depends on whether a send is already waiting.
                            if (client.isConnectionPending()) {
                                client.finishConnect();
                            }
                            /**
                             * 如果发送了数据，则进入发送模式; 否则进入读模式
                             */
                            logger.debug("is connected...");
                            if (isSending) {
                                client.register(selector, SelectionKey.OP_WRITE);
                            } else {
                                /*
                                 * 可能有牵涉的bug，当调用系统调用客户端connect()方法时。也属于意外
                                 * ，连接成功之前没有发送数据，所以进入读队列
                                 */
                                client.register(selector, SelectionKey.OP_READ);
                            }

                        } else if (key.isWritable()) {
                            // Write interest is set only together with the sending flag, so a
                            // writable key without it ends the thread with an unchecked exception.
                            if (!isSending) {
                                throw new IllegalStateException("send data, but isSending is: " + isSending + "!");
                            }
                            try {
                                // Write interest follows a peek() that found data, so take()
                                // normally returns at once. Afterwards the channel returns to read
                                // interest to await the reply.
                                write0(sendToServerData.take());
                                client.register(selector, SelectionKey.OP_READ);
                                logger.info("已发送数据");
                            } catch (InterruptedException e) {
                                logger.error("从队列中获得发送数据时阻塞，当前已被中断");
                                processInterrupted();
                            }
                        } else if (key.isReadable()) {
                            /*
                             * 如果连接是第一次读，则只读一次，然后用这个读的结果进行验证，如果验证通过则，认为是已建立长连接的证明。 如果验证不通过，立刻断开连接.
                             */
                            ByteBuffer bytes;
                            try {
                                bytes = read0();
                                logger.info("接收到数据: " + bytes);
                            } catch (DataProtocolsException e) {
                                e.printStackTrace();
                                logger.error("接收到的数据不符合协议: " + e.getMessage());
                                try {
                                    // A malformed frame closes the connector and sets the stop
                                    // flag. The break leaves only the key loop, and the outer loop
                                    // then exits on its stop check, without closing again in
                                    // finally.
                                    close();
                                } catch (RemoteException ignor) {
                                }
                                connectThreadStoped = true;
                                break;
                            }

                            try {
                                // The first frame read only sets the authenticated flag, whatever
                                // its content, and keeps isSending, so an in-flight credential
                                // send receives it as the reply. Each later frame clears isSending
                                // and counts as a push.
                                if (!isAuthenticated) {// false validation
                                    isAuthenticated = true;
                                } else {
                                    /*
                                     * <重置发送状态>; 保持后续的消息都丢弃，不影响后续作用<br/>
                                     * 接收到服务端的数据，当推送队列已满时，不能再放数据，则该数据将丢失
                                     */
                                    isSending = false;
                                }
                                // For example, on the first send, before authentication, isSending
                                // is true, so the frame goes to responseData and the channel
                                // returns to read interest. Later frames go to
                                // pushedFromServerData. put() blocks while a queue is full (1
                                // reply or 128 pushes), which stalls this thread.
                                if (isSending) {
                                    responseData.put(bytes);
                                    clearSendStatus0();
                                } else {
                                    pushedFromServerData.put(bytes);
                                }

                            } catch (InterruptedException e) {
                                // An interrupt during a blocked put loses this frame, and the loop
                                // continues.
                                logger.info("接收服务端消息时，接收队列已满，无法继续接收");
                                if (isSending) {
                                    // The message was sent
                                    processInterrupted();
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An I/O failure on the channel or selector ends the loop, and cleanup runs in
                // finally.
                e.printStackTrace();
                logger.info("connect thread stoped: " + e.getMessage());
            } finally {
                try {
                    // Skips close() when the flag is already set by stopConnector or by the
                    // malformed-frame path, both of which close the connector.
                    if (!connectThreadStoped) {
                        close();// 防止以直中断，没有关闭的情况。
                    }
                } catch (RemoteException ignor) {
                }

                logger.info("客户端监听线程结束...");
                // Runs however the loop ended, so the recorded parent thread is interrupted.
                terminate();
            }
        }

        /**
         * 该方法是做为一个操作处理方法。 当线程结束时，所做的一些终止操作
         */
        public void terminate() {
            connectThreadStoped = true;

            if (parentThread != null) {
                // Can release the parent from a blocking queue wait such as receivePushed() or
                // send().
                parentThread.interrupt();// 通知父线程
            }
        }

    }

    /**
     * [注意] 初始化一些相关信息
     */
    @Override
    protected void startConnector() throws Exception {
        // Without ip, no channel or selector is opened.
        if (this.ip == null) {
            throw new NullPointerException("remote adress is required!");
        }
        // ---------------------------
        client = SocketChannel.open();
        // A channel must be non-blocking to register with a selector. SO_TIMEOUT 0 means no read
        // timeout.
        client.configureBlocking(false);
        client.socket().setSoTimeout(0);

        selector = Selector.open();
        // Connect interest is registered before connecting so that the selector thread can finish
        // a pending connect.
        client.register(selector, SelectionKey.OP_CONNECT);

        // connect() returns true only if the connection completes at once. Otherwise finishConnect
        // in the selector thread completes it.
        if (client.connect(ip)) {
            logger.info("客户端连接成功!");
        } else {
            logger.info("客户端正在连接...");
        }

        // stopConnector drops the thread, so a new one is created per start cycle, since a Thread
        // cannot be started twice. The caller of start becomes the parent that terminate()
        // interrupts.
        if (connectThread == null) {
            connectThread = new ListeningServerThread();
            logger.debug("创建了一个客户端线程:connectThread = " + connectThread);
        }
        connectThread.setParentThread(Thread.currentThread());
    }

    /**
     * <p>
     * [注意] 当调用close方法是就会调用这个方法
     * @throws Exception 
     * </p>
     */
    @Override
    protected void stopConnector() throws Exception {
        if (connectThread != null) {
            connectThread.setStop();
            logger.info("设置connectThread.setStop()...");
            connectThread.interrupt();
        }
        connectThread = null;
        if (client != null) {
            // The channel and selector are released together and both fields nulled, so
            // checkConnection0 then rejects connect and send.
            closeChannel(client, selector);
            client = null;
            selector = null;// 上层应该判断当前状态
            logger.info("客户端连接已被关闭：stopConnector");
        } else {
            logger.info("客户端已经关闭，调用无效: stopConnector");
        }

        // Queued pushes and sends are discarded and authentication is reset, so the next
        // connection again treats its first frame as the credential reply.
        pushedFromServerData.clear();
        sendToServerData.clear();
        isAuthenticated = false;
    }
}
