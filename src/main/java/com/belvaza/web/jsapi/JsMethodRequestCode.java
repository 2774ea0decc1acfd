/*
 * Holds request code constants only; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvaza.web.jsapi;

/**
 * js接口打开其他页面时使用的requestCode
 */
public final class JsMethodRequestCode {

	private JsMethodRequestCode() {
	}

	/** 一卡通支付 */
	public static final int EcardPay_Pay = 7702;
}
