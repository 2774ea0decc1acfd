/*
 * Extends a payment method entry with display state for a list: its position, whether it is
 * selected, and whether it is the entry for adding Alipay.
 */
package com.drarara.mobile.virtualcard.bean;

public class UnionPayWayBean extends UnionPayTypeVo {

	/**
	 * Position in the displayed list; it is 0 until set.
	 */
	private int payWayPosition;
	// 是否被选中状态
	private boolean isCheck;
	// 是否是添加支付宝支付方式的Item
	private boolean isAlipaycode;

	public int getPayWayPosition() {
		return payWayPosition;
	}

	public boolean isAlipaycode() {
		return isAlipaycode;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setIsAlipaycode(boolean isAlipaycode) {
		this.isAlipaycode = isAlipaycode;
	}

	public void setPayWayPosition(int payWayPosition) {
		this.payWayPosition = payWayPosition;
	}

}
