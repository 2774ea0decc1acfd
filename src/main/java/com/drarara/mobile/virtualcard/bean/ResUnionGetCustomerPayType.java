/*
 * Response telling which payment channels the client supports, as three independent flags for
 * Alipay, UnionPay and WeChat Pay.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

/**
 * 
 * @Description: 客户端支持的支付方式
 *
 */
public class ResUnionGetCustomerPayType extends BaseResp {

	private static final long serialVersionUID = 4162611895164461639L;

	/**
	 * Makes no explicit super call, so code and message come from BaseResp's own no-argument
	 * constructor, and all three flags start false until set.
	 */
	public ResUnionGetCustomerPayType() {
	}

	public ResUnionGetCustomerPayType(int code, String message) {
		super(code, message);
	}

	private boolean alipay;//--支付宝
	private boolean unionpay;//--银联
	private boolean wechatpay;//--微信
	public boolean isAlipay() {
		return alipay;
	}
	public boolean isUnionpay() {
		return unionpay;
	}
	public boolean isWechatpay() {
		return wechatpay;
	}
	public void setAlipay(boolean alipay) {
		this.alipay = alipay;
	}
	public void setUnionpay(boolean unionpay) {
		this.unionpay = unionpay;
	}
	public void setWechatpay(boolean wechatpay) {
		this.wechatpay = wechatpay;
	}


}
