package net.drarara.pay.paymethod.base;

import android.content.Context;

/**
 * 支付方式接口
 */
public interface PayMethod {
    /**
     * 启动支付
     */
    void pay2(Context context, String payParamStr, String appId, String accCode);
}
