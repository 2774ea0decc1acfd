/*
 * Base AsyncTask for remote calls that wraps a subclass's doRequest with a network check, a key
 * change after disconnection, limited resends and TaskCallback UI hooks. onPreExecute needs a
 * context and cancels the task when there is no network. doInBackground first runs
 * ChangeKeyAndLoginUtil if the app was disconnected and keyChecked is false, then calls doRequest
 * with the params map and URLs. Exceptions that are both server failures and open to resending go
 * to retry, and onPostExecute passes the outcome to the callback.
 */
package com.beldatix.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.ContextAware;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.TraceLog;

import java.util.Map;

/**
 * 远程异步访问，使用时需要设置上下文与请求的参数<br/>
 * 异步以任务为单位，故响应数据需由子类实现。
 */
public abstract class RemoteAsyncTask<T> extends AsyncTask<String, Integer, T> implements ContextAware {

    // 日志标记
    protected static final String TAG = "remoteAsyncTask";
    // 编码
    private AbstractByteCoder byteCoder;
    // 请求参数
    private Map<String, String> params;
    // 是否弹出提示
    private boolean showToast = true;

    private TaskCallback callback = null;
    private Context context;

    // 是否检查过秘钥
    private boolean keyChecked = false;

    /**
     * Number of resends left; retry lowers it and sets it back to 2 once it runs out.
     */
    private int retryTimes = 2;


    public RemoteAsyncTask(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * 重试请求
     */
    private T retry(RemoteAccessorException e, String... args) {
        // Trace from 2: the first and second failures each resend, and a third call finds 0,
        // reports the last exception to callback.error, resets the count and returns null.
        if (retryTimes > 0) {
            --retryTimes;
            TraceLog.debug("retryTimes--------->" + retryTimes);
            try {
                return doRequest(params, args);
            } catch (RemoteAccessorException e1) {
                // A resend failure that is not both server-failed and open to resending ends in
                // null with no callback.error call.
                if (e1.isServerFailed() && e1.isOpenRetryPolicy())
                    return retry(e1, args);
            }
        } else {
            // 重试结束
            if (callback != null) {
                callback.error(e);
            }
            retryTimes = 2; // 设置初始重试次数
            TraceLog.debug("retryTimes------failed---");
        }
        return null;
    }

    public RemoteAsyncTask<T> setByteCoder(AbstractByteCoder byteCoder) {
        this.byteCoder = byteCoder;
        return this;
    }

    public void setKeyChecked(boolean keyChecked) {
        this.keyChecked = keyChecked;
    }

    public RemoteAsyncTask<T> setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    /**
     * 获得请求的参数<br/>
     * 连接服务器
     *
     * @return
     */
    protected abstract T doRequest(Map<String, String> paramsMap, String... requestUrl) throws RemoteAccessorException;


    @Override
    protected void onCancelled() {
        // 取消任务日志
        LogUtils.logWarnWithTag("RemoteAsyncTask", "任务被取消");
    }

    @Override
    protected void onPostExecute(T result) {

        // When the callback reports a server failure, the result is ignored and only closeUI and
        // an optional toast run.
        if (callback != null) {
            // 连接服务器异常时关闭UI
            if (callback.isServerFailed()) {
                callback.closeUI();
                if (showToast)
                    Toast.makeText(context, "小玩子开小差儿了，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // A null result, from a failure or from doRequest itself, goes to responseEmpty, and
            // closeUI follows either branch.
            if (result != null) {
                // 回应非空时
                callback.processDataUI(result);
            } else {
                callback.responseEmpty();
            }
            callback.closeUI();
        }
    }

    @Override
    protected void onPreExecute() {
        // 检查环境
        if (context == null)
            throw new IllegalStateException("context is required.");

        if (!AppUtils.isNetworkAvailable()) {
            if (showToast)
                Toast.makeText(context, "网络未连接，请先打开网络", Toast.LENGTH_LONG).show();

            if (callback != null)
                callback.isServerFailed();
            // Cancelling here makes onCancelled run instead of onPostExecute, so prepareUI and
            // closeUI are both skipped.
            this.cancel(true);
            return;
        }

        if (callback != null) {
            callback.prepareUI();
        }
    }

    /**
     * 环境指针
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 检查请求参数
     *
     * @param urls
     */
    protected void checkParams(String... urls) {
        // Only the first URL is checked; a null or empty first entry throws.
        if (urls == null || urls[0] == null || urls[0].equals(""))
            throw new RemoteAccessorException("缺少请求http调用参数");
    }

    @Override
    protected T doInBackground(String... params) {
        LogUtils.logDebug("开始调用远程请求");
        try {

            // 网络断开过时更换秘钥并重新登录
            if (SystemApplication.isNetworkDisconnected() && !keyChecked) {
                // Callers can set keyChecked through setKeyChecked to skip this step.
                ChangeKeyAndLoginUtil.changeKeyAndLogin(SystemApplication.isNetworkDisconnected());
            }
            return doRequest(this.params, params);
        } catch (RemoteAccessorException e) {
            e.printStackTrace();
            // 判断服务端网络连接,判断是否开启重送策略
            if (e.isServerFailed() && e.isOpenRetryPolicy())
                return retry(e, params);
            // Other remote failures return null, which onPostExecute sends to responseEmpty;
            // exceptions of any other type are not caught here.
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
     * 展现任务进度
     *
     * @param values 进度值
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // 展现任务进度
        if (callback != null) {
            // Progress values reach the callback unchanged.
            callback.progressUpdate(values);
        }
    }

    /**
     * 设置请求参数
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

}
