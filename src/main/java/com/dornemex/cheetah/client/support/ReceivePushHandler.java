/*
 * Callback interface for receiving raw pushed data from the server.
 */
package com.dornemex.cheetah.client.support;

/**
 * 异步回调接口，以接收服务端的数据，
 * 实现这个接口的类必须实现一个public构造函数，这个构造函数，在客户端中使用 开启一个new Thread().start()来执行它;
 * 
 */
public interface ReceivePushHandler {
    void onReceivePush(byte[] data);
}
