/*
 * Sends the same framed file as FileTcpConnector, but over a blocking java.net.Socket. Starting
 * connects with the configured timeout, opens both streams and maps the file. send writes the
 * frame slice by slice, wrapping the writes that meet the callback condition in preWrite and
 * postWrite. It then blocks for a reply made of a 4-byte length and that many bytes. Stopping
 * releases the file and the socket without calling the parent's start or stop.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.RemoteException;
import com.dornemex.cheetah.core.util.ByteTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * desc: InputStream/OutputStream 支持文件传送<br/>
 * <p> tag: Socket InputStream/OutputStream read与write是阻塞的
 */
public class StreamFileTcpConnector extends FileTcpConnector {

    protected InputStream inputStream;
    protected OutputStream outputStream;

    private Socket client;

    public StreamFileTcpConnector(String fullFilename, WriteCallback writeCallback) {
        super(fullFilename, writeCallback);
    }

    public static void main(String[] args) throws Exception {
        StreamFileTcpConnector connector = new StreamFileTcpConnector("d:/sso-1.jpg", new FileTcpConnector.ProgressWriteCallback());
        connector.setAddress(new DefaultAddress().setHost("127.0.0.1"));
        connector.start();
        byte[] result = (byte[]) connector.send(null);
        System.out.println("result = " + new String(result));
        connector.stop();
        System.out.println("------> 共发送数据大小: " + connector.getCurrentTotalWrite());
    }

    protected InputStream getInputStream(Object client) throws IOException {
        return ((Socket)client).getInputStream();
    }

    protected OutputStream getOutputStream(Object client) throws IOException {
        return ((Socket)client).getOutputStream();
    }

    /**
     * Reads up to size bytes in chunks of at most 8192. It stops early at end of stream, so the
     * result can be shorter than size; callers must check the length.
     */
    private byte[] readBytes(int size) throws IOException {
        int chunk = Math.min(size, FILE_PACKAGE_SIZE_ONCE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = size;
        int n;
        while (remaining > 0 && (n = inputStream.read(buf, 0, Math.min(buf.length, remaining))) != -1) {
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * desc: 阻塞写模式<br/>
     * <p> core: 分批次，书写并回调<br/>
     */
    @Override
    public Object send(Object inputData) throws RemoteException {
        long totalWritableSize = getTotalWritableSize();
        if (totalWritableSize <= 0) {
            logger.debug("no data to send: " + totalWritableSize);
            return null;
        }

        WriteCallback writeCallback = getWriteCallback();
        try {
            long currentTotalWrite;
            // Re-reads the counter after each countWrite, so the offset passed to
            // getWritableDataOnce matches the bytes already taken from the frame.
            while ((currentTotalWrite = getCurrentTotalWrite()) < totalWritableSize) {
                ByteBuffer sendData = getWritableDataOnce(currentTotalWrite);

                // realwrite bytes(byte)
                long realWriteSize = sendData.remaining();
                if (writeCallback != null && writeCallback.isCondition(currentTotalWrite, totalWritableSize)) {
                    writeCallback.preWrite(currentTotalWrite, totalWritableSize);

                    // getWritableDataOnce wraps a fresh array of exactly the slice length, so
                    // array() holds just the bytes to send.
                    outputStream.write(sendData.array());
                    countWrite(realWriteSize);

                    writeCallback.postWrite(getCurrentTotalWrite(), totalWritableSize);
                } else {
                    outputStream.write(sendData.array());
                    countWrite(realWriteSize);
                }
            }
            logger.debug("数据写完: " + getCurrentTotalWrite());

            // 同步的调用，如果读取未读取到数据可以阻塞住
            byte[] lenBytes = readBytes(4);
            if (lenBytes.length < 4) {
                throw new IOException("stream ended before reply length: " + lenBytes.length);
            }
            int size = ByteTools.bytes2int(lenBytes);

            // A zero or negative length means the reply has no body.
            if (size <= 0) {
                logger.debug("没有接收到数据: " + size);
                return null;
            } else {
                // The body may be shorter than size if the stream ends early.
                return readBytes(size);
            }
        } catch (IOException e) {
            // IO failures surface as RuntimeException, not RemoteException.
            throw new RuntimeException("io failed: " + e.getMessage());
        }
    }

    @Override
    protected void startConnector() throws Exception {
        // The address must be set through setAddress before start.
        Objects.requireNonNull(this.ip, "not config ip and port!");
        client = new Socket();
        // With Socket.connect, a timeout of 0 means wait without limit.
        client.connect(this.ip, timeoutMillSeconds);
        outputStream = getOutputStream(client);
        inputStream = getInputStream(client);
        mapFileInfo();
    }

    /**
     * Does not call the parent's stopConnector.
     */
    @Override
    protected void stopConnector() throws Exception {
        destroyFileInfo();
        if (client != null) {
            client.close();
        }
    }

}
