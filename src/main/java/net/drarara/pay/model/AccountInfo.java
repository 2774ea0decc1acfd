/*
 * Both property names match the keys AccountManager.changeAccount parses from the stored JSON, and
 * their values are sent as source and host_token.
 */
package net.drarara.pay.model;

/**
 * 宿主应用传入的支付账户：来源和宿主的用户令牌
 */
public class AccountInfo {

	private String source;
	private String host_token;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getHost_token() {
		return host_token;
	}

	public void setHost_token(String host_token) {
		this.host_token = host_token;
	}
}
