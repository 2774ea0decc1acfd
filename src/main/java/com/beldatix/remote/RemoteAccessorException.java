/*
 * Runtime exception for remote access failures that carries two flags read by the task classes:
 * whether a server connection failed and whether the request may be resent. Only the five-argument
 * constructor can set the resend flag, when a non-empty command signature passes
 * CommandUrlPolicy.shouldRetry. Every other constructor leaves it false, and only the constructors
 * that take serverFailed set that flag.
 */
package com.beldatix.remote;

import android.text.TextUtils;

import com.beldatix.mobile.core.NestedRuntimeException;
import com.beldatix.remote.support.CommandUrlPolicy;

/**
 * 本地访问远程异常。
 */
public class RemoteAccessorException extends NestedRuntimeException {

    private static final long serialVersionUID = -4533512494265168359L;

    private boolean serverFailed = false; // 是否服务连接异常

    // 是否开启服务器重发请求
    private boolean isOpenRetryPolicy;

    public RemoteAccessorException() {
        super("remote exception.");
    }

    public RemoteAccessorException(String msg) {
        super(msg);
    }

    public RemoteAccessorException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RemoteAccessorException(String msg, Throwable cause, boolean serverFailed) {
        this(msg, cause, serverFailed, false, null);
    }

    /**
     * @param msg              异常信息
     * @param cause
     * @param serverFailed     服务端连接异常
     * @param isCheckUtf8
     * @param commandSignature 需要重试的接口命令
     */
    public RemoteAccessorException(String msg, Throwable cause, boolean serverFailed, boolean isCheckUtf8, String commandSignature) {
        super(msg, cause);
        this.serverFailed = serverFailed;
        // A null or empty signature skips the policy check, so the three-argument form marks a
        // server failure that is never resent.
        if (!TextUtils.isEmpty(commandSignature))
            if (CommandUrlPolicy.shouldRetry(isCheckUtf8, commandSignature))
                isOpenRetryPolicy = true;
    }

    /**
     * 是否开启重送策略
     *
     * @return
     */
    public boolean isOpenRetryPolicy() {
        return isOpenRetryPolicy;
    }

    public boolean isServerFailed() {
        return serverFailed;
    }
}
