/*
 * Adds nothing; parsing and getters all come from AliPayResult.
 */
package net.drarara.pay.paymethod;

/**
 * 支付宝返回结果，同 AliPayResult
 */
public class PayResult2 extends AliPayResult {

	public PayResult2(String rawResult) {
		super(rawResult);
	}
}
