/*
 * Reuses the wallet flow unchanged and only launches the page with request code 5.
 */
package net.drarara.pay.paymethodnew;

/**
 * 虚拟卡支付（1301）：与钱包支付相同，请求码 5
 */
public class VirtualCardPay extends WmxyWalletPay {

    @Override
    protected int getRequestCode() {
        return 5;
    }
}
