/*
 * Sends one local file as a single length-prefixed frame over the parent TCP connector. The
 * constructor opens the file read-only. Starting the connector maps the whole file and copies it,
 * behind a header, into one heap buffer. getWritableDataOnce hands that buffer out in slices of up
 * to 8 KB, given the count already written, and getTotalWritableSize marks the end. Stopping
 * closes the file and drops the buffer, so a restart rebuilds the frame. ProgressWriteCallback
 * prints progress whenever the written count lands on a 1 MB boundary.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.util.Assert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * desc: NIO同时支持大小文件的传输服务<br/>
 */
public class FileTcpConnector extends AbstractTcpConnector {

    /**
     * Slice size for getWritableDataOnce, also used as the read chunk size by the stream subclass.
     */
    protected static final int FILE_PACKAGE_SIZE_ONCE = 1024 * 8;  // 每次发送块大小

    /**
     * 1048576 bytes; with 8192-byte slices the written count reaches a multiple of it every 128
     * slices.
     */
    public static final int PROGRESS_PHASE_VALUE = 1024 * 1024;  // 1M, 连接器程序使用的演示功能

    private static final String FILE_PREFIX = "file";

    /**
     * File length cached on the first mapFileInfo and kept across restarts.
     */
    private long totalFileSize = 0L;
    private String showFilename = null;
    private FileChannel fc;
    private RandomAccessFile raf;

    /**
     * Frame built by mapFileInfo; its read position advances as slices are taken, so it must stay
     * in step with the written count.
     */
    private ByteBuffer sendFileData = null;
    /**
     * Frame size without its own leading 4-byte length field.
     */
    private int sendFileDataSize = 0;

    /**
     * A missing file becomes a RuntimeException here, and only the last path element is kept for
     * the frame header.
     */
    public FileTcpConnector(String filename, WriteCallback writeCallback) {
        Assert.notEmpty(filename);
        this.setWriteCallback(writeCallback);
        try {
            showFilename = new File(filename).getName();
            raf = new RandomAccessFile(filename, "r");  // filename -> random access file
            fc = raf.getChannel();  // -> file channel
        } catch (FileNotFoundException e) {
            throw new RuntimeException("file not found: " + filename);
        }
    }

    public static void main(String[] args) throws Exception {
        FileTcpConnector connector = new FileTcpConnector("d:/sso-1.jpg", null);
        connector.setAddress(new DefaultAddress().setHost("127.0.0.1"));
        connector.start();
        byte[] result = (byte[]) connector.send(null);
        System.out.println("result = " + new String(result));
        connector.stop();
        System.out.println("------> 共发送数据大小: " + connector.getCurrentTotalWrite());
    }

    /**
     * Closes the channel, then the file, and drops the frame, so mapFileInfo must run again before
     * another send.
     */
    protected void destroyFileInfo() throws Exception {
        fc.close();
        raf.close();
        if (sendFileData != null) {
            sendFileData.clear();
            sendFileData = null;
        }
    }

    @Override
    protected long getTotalWritableSize() {
        // Adds the leading int that carries sendFileDataSize; e.g. 117 + 4 = 121 bytes in all.
        return sendFileDataSize + 4;
    }

    @Override
    protected ByteBuffer getWritableDataOnce(long currentTotalWrite) {
        byte[] tmp = new byte[FILE_PACKAGE_SIZE_ONCE];
        // Takes a full 8192-byte slice unless fewer bytes remain. E.g. total 20000: offsets 0 and
        // 8192 yield 8192 bytes each, and offset 16384 yields 3616.
        long remaining = getTotalWritableSize() - currentTotalWrite;
        if (remaining < FILE_PACKAGE_SIZE_ONCE) {  // last block is smaller than one package
            tmp = new byte[(int)remaining];
            sendFileData.get(tmp);
        } else {
            sendFileData.get(tmp);
        }
        return ByteBuffer.wrap(tmp);
    }

    protected void mapFileInfo() throws Exception {
        // Reads the length only once; later restarts reuse the cached value.
        if (totalFileSize == 0) {
            totalFileSize = fc.size();
        }
        long startPosition = 0L;
        MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, startPosition, totalFileSize);

        byte[] filenameBytes = showFilename.getBytes();
        // get with an empty array reads nothing and returns the mapped buffer itself at position
        // 0, so the later put copies the whole file.
        ByteBuffer fileData = mbb.get(new byte[0]);
        int allSize = (int)totalFileSize;
        // Layout after the length int: prefix bytes, int name length, name bytes, int file length,
        // file bytes. E.g. a 100-byte file named a.jpg gives 4 + (4 + 5) + (4 + 100) = 117, in a
        // 121-byte buffer.
        int extraSize = FILE_PREFIX.getBytes().length + (4 + filenameBytes.length) + (4 + allSize);

        // total
        sendFileDataSize = extraSize;
        sendFileData = ByteBuffer.allocate(extraSize + 4);
        sendFileData.putInt(extraSize);
        // filename
        sendFileData.put(FILE_PREFIX.getBytes());
        sendFileData.putInt(filenameBytes.length);
        sendFileData.put(filenameBytes);
        // filedata
        sendFileData.putInt(allSize);
        sendFileData.put(fileData);
        // Sets position 0 and limit to the written size, so the first slice starts at the length
        // int.
        sendFileData.flip();
    }

    @Override
    protected void startConnector() throws Exception {
        // The parent starts first, then the frame is built.
        super.startConnector();
        mapFileInfo();
    }

    @Override
    protected void stopConnector() throws Exception {
        // The parent stops first, then the file and the frame are released.
        super.stopConnector();
        destroyFileInfo();
    }

    /**
     * desc: 写入过程处理<br/>
     * <p>
     * core: 1.演示一个示例就是注册这个回调方法，设定终端显示的进度百分比<br/>
     */
    protected static class ProgressWriteCallback implements WriteCallback {

        @Override
        public boolean isCondition(long currentTotalWrite, long totalWritableSize) {
            // True at 0 and at every 1048576 bytes written; with 8192-byte slices the count lands
            // exactly on those values.
            return currentTotalWrite % PROGRESS_PHASE_VALUE == 0;  // 1M
        }

        @Override
        public long preWrite(long currentTotalWrite, long totalWritableSize) {
            System.out.println("totalRead = " + currentTotalWrite + ", totalWritableSize = " + totalWritableSize);
            // Computed before the write, e.g. 1048576 of 4194304 prints 25.0 %.
            System.out.println("文件复制进度：" + (currentTotalWrite * 1.0F / totalWritableSize) * 100 + " %");
            return 0;
        }

        @Override
        public long postWrite(long currentTotalWrite, long totalWritableSize) {
            return 0;
        }
    }

}
