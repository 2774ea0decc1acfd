/*
 * Inherits all of WmxyWalletPay's behaviour, overriding only getRequestCode.
 */
package net.drarara.pay.paymethod;

/**
 * 虚拟卡支付（网关 1301）：与钱包支付相同，收银台页面请求码 5
 */
public class VirtualCardPay extends WmxyWalletPay {

	@Override
	protected int getRequestCode() {
		return 5;
	}
}
