package com.beldatix.remote;

import android.content.Context;

import com.beldatix.mobile.core.ContextAware;

/**
 * 异步任务请求回调<br/>
 *
 */
public interface TaskCallback extends ContextAware{

    /**
     * 发送请求前准备UI
     */
    void prepareUI();
    /**
     * 返回空数据后准备UI
     */
    void responseEmpty();
    /**
     * 处理返回结果
     */
    void processDataUI(Object result);
    /**
     * 请求结束后回调结束UI
     */
    void closeUI();
    /**
     * 更新任务进度
     * @param values 进度值
     */
    void progressUpdate(Integer... values);
    /**
     * 是否连接服务器异常
     * @return
     */
    boolean isServerFailed();
    /**
     * 处理请求错误(如格式错误和IO错误)<br/>
     * 请求转换出错、服务器错误等
     *
     * @param e
     */
    void error(RemoteAccessorException e);
    
    /**
     * Paired with setContext, inherited from ContextAware.
     */
    public Context getContext();
}
