/*
 * Holds one payment option for automatic deduction: an id, a name, a logo given either as a URL or
 * as a resource id, and an index. It is a plain holder with no constructor logic, so every int
 * starts at 0 and every String starts as null.
 */
package com.drarara.mobile.virtualcard.bean;

public class WithholdPayWayInfo {
	// 0关闭代扣，1开启代扣
	private String payWayId;
	private String payWayName;
	private String logoUrl;// 联网进行logo url展示
	/**
	 * Position of this option, 0 until set; the class does not check it against the size of any
	 * list.
	 */
	private int index;// 索引
	private int logoResId;

	public int getIndex() {
		return index;
	}

	public int getLogoResId() {
		return logoResId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getPayWayId() {
		return payWayId;
	}

	public String getPayWayName() {
		return payWayName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLogoResId(int logoResId) {
		this.logoResId = logoResId;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setPayWayId(String payWayId) {
		this.payWayId = payWayId;
	}

	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}

}
