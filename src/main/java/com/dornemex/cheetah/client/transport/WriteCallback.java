/*
 * Progress hooks: a writer passes bytes written and the total to isCondition and, when it is true,
 * calls preWrite and postWrite around that write.
 */
package com.dornemex.cheetah.client.transport;

/**
 * desc: 写入过程处理回调接口<br/>
 */
public interface WriteCallback {

    boolean isCondition(long currentTotalWrite, long totalWritableSize);

    long preWrite(long currentTotalWrite, long totalWritableSize);

    long postWrite(long currentTotalWrite, long totalWritableSize);

}
