/*
 * Synchronous counterpart of the async task. execute checks context, URL and network, and runs the
 * key change if the app was disconnected and keyChecked is false. It then calls the subclass's
 * doRequest for the raw response string and parses it with the ResponseData set through
 * setResponseData. A server failure that is open to resending sets serverFailed and is resent
 * through retryRequest. When no content comes back, the subclass's responseEmpty hook runs and
 * null is returned.
 */
package com.beldatix.remote;

import android.content.Context;
import android.widget.Toast;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.ContextAware;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.util.Map;

/**
 * 远程同步访问，使用时需要设置上下文、请求参数与响应数据<br/>
 * 请求由子类实现。
 */
public abstract class RemoteSyncTask<T> implements ContextAware {

    // 编码
    protected AbstractByteCoder byteCoder;

    protected boolean showToast = true;

    private ResponseData<T> responseData;

    // 请求参数
    protected Map<String, String> params;

    protected Context context;
    /**
     * 是否检查过key
     */
    protected boolean keyChecked;

    /**
     * 是否连接服务异常
     */
    protected boolean serverFailed = false;

    /**
     * 重试次数
     */
    protected int retryTimes = 2;

    /**
     * 重试任务
     *
     * @param e
     */
    private String retryRequest(RemoteAccessorException e, String url, String json) {
        // Starting from 2, at most two resends happen; the third call finds 0, resets the count to
        // 2 and returns null.
        if (retryTimes > 0) {
            --retryTimes;
            try {
                return doRequest(params, url, json);
            } catch (RemoteAccessorException e2) {
                if (e2.isServerFailed() && e.isOpenRetryPolicy())
                    return retryRequest(e2, url, json);
            }
        } else {
            // 重试结束
            retryTimes = 2; // 设置初始重试次数
        }
        return null;
    }

    /**
     * 设置标记是否检查过key
     *
     * @param keyChecked
     */
    public void setKeyChecked(boolean keyChecked) {
        this.keyChecked = keyChecked;
    }

    /**
     * 设置响应数据
     *
     * @param responseData
     */
    public void setResponseData(ResponseData<T> responseData) {
        this.responseData = responseData;
    }

    public RemoteSyncTask<T> setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    /**
     * 设置参数
     *
     * @param params
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * 连接服务器
     *
     * @return 响应内容
     */
    protected abstract String doRequest(Map<String, String> paramsMap, String url, String json) throws RemoteAccessorException;

    /**
     * 响应为空
     */
    protected abstract void responseEmpty();

    /**
     * 获取是否检查过key
     *
     * @return
     */
    public boolean isKeyChecked() {
        return keyChecked;
    }

    /**
     * 是否服务器异常
     *
     * @return
     */
    public boolean isServerFailed() {
        return serverFailed;
    }

    /**
     * 环境指针
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 请求远程
     *
     * @return
     */
    public T execute(String url, String json) {
        if (context == null)
            throw new IllegalStateException("context is required.");
        // The context is checked before the URL, so a missing context throws IllegalStateException
        // even when the URL is also empty.
        if (StringUtils.isEmpty(url))
            throw new RemoteAccessorException("缺少请求http调用参数");
        // Without a network it returns null at once, without calling responseEmpty.
        if (!AppUtils.isNetworkAvailable()) {
            if (showToast)
                Toast.makeText(context, "网络未连接，请先打开网络", Toast.LENGTH_LONG).show();
            return null;
        }

        String content = null;
        try {

            // 网络断开过时更换秘钥并重新登录
            if (!keyChecked && SystemApplication.isNetworkDisconnected()) {
                ChangeKeyAndLoginUtil.changeKeyAndLogin(SystemApplication.isNetworkDisconnected());
            }
            content = doRequest(params, url, json);
        } catch (RemoteAccessorException e) {
            // Only failures that are both server failures and open to resending set serverFailed;
            // others are logged and leave content null.
            if (e.isServerFailed() && e.isOpenRetryPolicy()) {
                serverFailed = true;
                TraceLog.debug("服务端连接异常");
            } else
                LogUtils.logError("remoteSyncTask", e.getMessage(), e);
            // 启动服务端重试策略
            if (e.isServerFailed() && e.isOpenRetryPolicy())
                content = retryRequest(e, url, json);
        }

        // A RemoteAccessorException leaves content null, unless a retry succeeds, so responseEmpty runs.
        if (content != null)
            return parseResponse(content);
        else {
            // 回应为空
            responseEmpty();
            return null;
        }
    }

    protected AbstractByteCoder getByteCoder() {
        return byteCoder;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 解析请求结果
     *
     * @param content 待解析字符串
     * @return 结果
     */
    protected T parseResponse(String content) {
        StringBuilder response = new StringBuilder(content);
        // Empty content returns null without touching responseData.
        if (!StringUtils.isEmpty(response.toString())) {
            // setResponseData must be called before execute whenever a non-empty response can
            // arrive.
            if (null == responseData)
                throw new IllegalStateException("please implementation createResponseData()!");

            String jsonContent = response.toString();
            responseData.toObjectFromJson(jsonContent);
            // The status is read but not used, so getResultData is returned whatever the status
            // holds.
            responseData.getResultStatus();

            return responseData.getResultData();
        }
        return null;
    }

    /**
     * 设置编码
     *
     * @param byteCoder
     * @return
     */
    public RemoteSyncTask<T> setByteCoder(AbstractByteCoder byteCoder) {
        this.byteCoder = byteCoder;
        return this;
    }
}
