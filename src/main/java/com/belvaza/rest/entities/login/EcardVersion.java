/*
 * Holder for the card system version code String alone; it has no other fields and is not
 * Serializable.
 */
package com.belvaza.rest.entities.login;

/**
 * 校园卡系统版本，LoginUserResult.eCardVersion中的json
 */
public class EcardVersion {
	// 版本编码，如30开头为supwisdom，20开头为datalook
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
