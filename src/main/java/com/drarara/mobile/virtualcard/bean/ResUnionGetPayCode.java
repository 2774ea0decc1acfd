/*
 * Response carrying a payment QR code string, its expiry time and the bound mobile number. The
 * no-argument constructor keeps BaseResp's defaults, and the other passes a code and message
 * through.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

/**
 * 
 * @Description: 获取订单支付条码
 *
 */
public class ResUnionGetPayCode extends BaseResp {
	public ResUnionGetPayCode() {
	}

	public ResUnionGetPayCode(int code, String message) {
		super(code, message);
	}

	private String code;// --支付码 二维码码符串内容
	/**
	 * Kept as a String even though it holds milliseconds, so callers must parse it, for example
	 * with Long.parseLong, before comparing it with a clock.
	 */
	private String invalidtime;// --二维码失效时间 单位毫秒
	private String mobile;// --绑定手机号

	public String getCode() {
		return code;
	}

	public String getInvalidtime() {
		return invalidtime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setInvalidtime(String invalidtime) {
		this.invalidtime = invalidtime;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
