/*
 * Each channel implements this contract. It is given a context through init, checked with
 * checkAvailable, and given a callback, then pay starts it with the channel's parameter string.
 */
package net.drarara.pay.paymethodnew;

import android.content.Context;

import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 支付方式（DraraRaPayActivity 使用）：渠道结果原样回调，不查询支付平台
 */
public interface PayMethod {

    void init(Context context);

    /**
     * @return SUCCESS 表示可用
     */
    NCPPayResultStatus checkAvailable();

    void setCallback(PayCallback callback);

    void pay(String payParam);
}
