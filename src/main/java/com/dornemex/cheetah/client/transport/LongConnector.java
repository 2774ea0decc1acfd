/*
 * Extends Connector with a persistent connection: explicit connect and close, a connected check,
 * and a blocking receivePushed for server-pushed messages; the pushed-read limit is 86400000 ms,
 * one day.
 */
package com.dornemex.cheetah.client.transport;

import com.dornemex.cheetah.core.RemoteException;

import java.nio.channels.SocketChannel;

/**
 * desc: 自定义长连接连接器接口<br/>
 */
public interface LongConnector extends Connector {

    int DEFAULT_MAX_RECEIVE_SIZE = 1024 * 64;  // 64k
    int DEFAULT_TIMEOUT = 0;
    int DEFAULT_MAX_TIMEOUT = 1000 * 3600 * 24;  // read pushed message timeout

    boolean isConnected();

    SocketChannel connect() throws RemoteException;

    byte[] receivePushed() throws RemoteException, InterruptedException;

    void close() throws RemoteException;

}
