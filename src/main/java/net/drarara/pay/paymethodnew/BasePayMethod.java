/*
 * Keeps the page context and one callback. Callers call init, then setCallback, then pay, which
 * forwards to the subclass's startPay. Subclasses report through onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.content.Context;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

/**
 * 支付方式基类：保存页面 context 与回调，子类在 startPay 中调起渠道，结束时调用 onPayResult
 */
public abstract class BasePayMethod implements PayMethod {

    protected Context context;
    /**
     * Evaluated per instance from the runtime class, so each channel logs under its own class
     * name.
     */
    protected String logTag = getClass().getSimpleName();
    private PayCallback callback;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public NCPPayResultStatus checkAvailable() {
        return NCPPayResultStatus.SUCCESS;
    }

    @Override
    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void pay(String payParam) {
        startPay(payParam);
    }

    /**
     * Logs the raw channel string. With no callback set, the result is only logged.
     */
    protected void onPayResult(String result) {
        LogUtil.d(logTag, "支付渠道结果--->" + result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public abstract void startPay(String payParam);
}
