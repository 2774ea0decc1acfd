/*
 * Sends one ByteBuffer request per call over a new non-blocking SocketChannel driven by a
 * Selector. It connects, writes until the buffer is drained, then reads a reply whose first 4
 * bytes give its length, and closes the connection at the end. Per-call state lives in instance
 * fields and is reset in finally, so one instance must not run concurrent sends.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.RemoteException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * desc: 基于Selector的Tcp连接器，每次发送建立一次连接<br/>
 */
public class TcpConnector extends AbstractConnector {

    static CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();

    /**
     * Request for the current call.
     */
    private ByteBuffer _sdData = null;
    /**
     * Reply bytes gathered so far; null until the first read of a call.
     */
    private byte[] _tmpRv = null;  // 声明保留长度的字节
    /**
     * Number of reply bytes stored in _tmpRv.
     */
    private int rvPosition = 0;
    /**
     * Declared reply length taken from the first 4 bytes.
     */
    private int rvLimit = 0;

    /**
     * Appends a read chunk, rejecting bytes past the declared length. The buffer doubles but is
     * capped at rvLimit. E.g. rvLimit 5000: start 2048; after 2044 + 2048 bytes it grows to 4096;
     * the last 908 need 5000, so growth to 8192 is capped at 5000.
     */
    private void appendReceived(ByteBuffer req) {
        int rem = req.remaining();
        if (rem > rvLimit - rvPosition) {
            throw new RuntimeException("--- received more bytes than declared length " + rvLimit + " ---");
        }
        if (rvPosition + rem > _tmpRv.length) {
            // Long arithmetic keeps the doubling from overflowing int.
            long grown = Math.max((long)_tmpRv.length * 2, (long)rvPosition + rem);
            _tmpRv = Arrays.copyOf(_tmpRv, (int)Math.min(rvLimit, grown));
        }
        req.get(_tmpRv, rvPosition, rem);
        rvPosition += rem;
    }

    /**
     * Demo: sends a 6-byte request, the int 1 followed by "go", to localhost and prints each reply
     * byte.
     */
    public static void main(String[] args) {
        final TcpConnector connector = new TcpConnector();
        connector.setAddress(new DefaultAddress().setHost("127.0.0.1"));
        connector.start();
        for (int i = 0; i < 1; i++) {
            long start = System.nanoTime();
            ByteBuffer req;
            try {
                req = ByteBuffer.allocate(6);
                req.putInt(1);
                req.put("go".getBytes());
                req.flip();
                byte[] result = (byte[])connector.send(req);
                System.out.println("+++ 接收字节：" + result.length);
                for (int j = 0; j < result.length; j++) {
                    System.out.println(j + " = " + result[j]);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                System.out.println("send error by remote Exception.");
            }
            System.out.println("--- total times: " + (System.nanoTime() - start) + " nanos.");
        }
    }

    @Override
    public Object send(Object inputData) throws RemoteException {
        // IllegalArgumentException
        if (!ByteBuffer.class.isAssignableFrom(inputData.getClass())) {
            throw new IllegalArgumentException("input data must be ByteBuffer Object!");
        }
        _sdData = (ByteBuffer)inputData;
        SocketChannel channel = null;
        Selector selector = null;
        try {
            channel = SocketChannel.open();
            // Non-blocking, so connect returns at once and finishConnect completes it when the key
            // becomes connectable.
            channel.configureBlocking(false);  // 不阻塞
            if (timeoutMillSeconds > 0) {
                channel.socket().setSoTimeout(timeoutMillSeconds);
            }
            selector = Selector.open();
            channel.register(selector, SelectionKey.OP_CONNECT);
            channel.connect(ip);
            while (true) {
                selectWithTimeout(selector);
                Set<SelectionKey> keys = selector.selectedKeys();
                Iterator<SelectionKey> iter = keys.iterator();

                while (iter.hasNext()) {
                    SelectionKey key = iter.next();
                    // Removes the key so the same event is not handled twice.
                    iter.remove();
                    channel = (SocketChannel)key.channel();
                    if (key.isConnectable()) {
                        if (channel.isConnectionPending()) {
                            channel.finishConnect();
                        }
                        // 写模式的校验标志
                        channel.register(selector, SelectionKey.OP_WRITE);
                    } else if (key.isWritable()) {
                        // May write only part of the buffer; the key stays in write mode until
                        // nothing remains.
                        channel.write(_sdData);
                        // 读模式的校验标志
                        if (!_sdData.hasRemaining()) {
                            channel.register(selector, SelectionKey.OP_READ);
                        }
                    } else if (key.isReadable()) {
                        // Each readable event reads at most 2048 bytes.
                        ByteBuffer req = ByteBuffer.allocate(2048);
                        int count = channel.read(req);
                        req.flip();
                        // The first read of a call must carry the 4-byte length.
                        if (_tmpRv == null) {  // 未给_tmpRv初始化，没有申请空间
                            if (count < 4) {
                                throw new RuntimeException("--- read byte less than 4 byte. ---");
                            }
                            // 层层的截取
                            int aLen = req.getInt();  // aLen
                            if (aLen < 0) {
                                throw new RuntimeException("--- invalid data length: " + aLen + " ---");
                            }
                            rvLimit = aLen;
                            // The initial capacity is min(aLen, 2048); appendReceived grows it up
                            // to aLen.
                            _tmpRv = new byte[Math.min(aLen, req.capacity())];  // buffer new, grows as data arrives
                            appendReceived(req);  // read aLen整个字节数组
                            ((Buffer)req).clear();
                        } else if (count > 0) {
                            appendReceived(req);
                            ((Buffer)req).clear();
                        } else {
                            closeChannel(channel, selector);
                            // The return value is computed before finally clears _tmpRv, so the
                            // array handed back is kept.
                            return rvPosition == _tmpRv.length ? _tmpRv : Arrays.copyOf(_tmpRv, rvPosition);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeChannel(channel, selector);
            throw new RemoteException("--- send data error! ---", e);
        } finally {
            // Resetting _tmpRv to null makes the next call treat its first read as the length
            // header.
            _sdData = null;
            _tmpRv = null;
            rvPosition = 0;
            rvLimit = 0;
            closeChannel(channel, selector);
        }
    }

    /**
     * There is nothing to set up, because each send opens its own connection.
     */
    @Override
    protected void startConnector() throws Exception {

    }

    @Override
    protected void stopConnector() throws Exception {

    }

}
