/*
 * One bound campus card: a default-card flag plus a nested Param that holds two card identifier
 * strings. Neither this class nor Param implements Serializable.
 */
package com.belvaza.rest.entities.login;

/**
 * 已绑定的校园卡，LoginUserResult.bindEcardInfo中的json数组的一项
 */
public class BindEcardInfo {
	// 是否默认卡
	private boolean defaultCard;
	/**
	 * Null until setParam is called, so callers must check it before reading asn or outid.
	 */
	private Param param;

	/**
	 * The boolean getter uses the get prefix rather than is.
	 */
	public boolean getDefaultCard() {
		return defaultCard;
	}

	public Param getParam() {
		return param;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}

	public void setParam(Param param) {
		this.param = param;
	}

	/**
	 * 卡参数
	 */
	public static class Param {
		private String asn;
		private String outid;

		public String getAsn() {
			return asn;
		}

		public String getOutid() {
			return outid;
		}

		public void setAsn(String asn) {
			this.asn = asn;
		}

		public void setOutid(String outid) {
			this.outid = outid;
		}
	}
}
