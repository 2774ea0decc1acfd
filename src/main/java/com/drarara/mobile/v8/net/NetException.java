/*
 * Checked exception that wraps a cause together with an integer code; the code is final and set
 * only by the one constructor.
 */
package com.drarara.mobile.v8.net;

/**
 * 网络请求异常，code为-1时表示I/O失败
 */
public class NetException extends Exception {

    private final int code;

    public NetException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
