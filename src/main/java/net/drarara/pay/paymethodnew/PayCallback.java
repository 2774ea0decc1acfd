/*
 * Receives the raw result string that a channel reports through onPayResult.
 */
package net.drarara.pay.paymethodnew;

/**
 * 支付渠道结果回调
 */
public interface PayCallback {

    void onResult(String result);
}
