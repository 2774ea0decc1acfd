/*
 * Holds the key and session returned by a secret-key exchange, and prints both through toString.
 */
package com.belvaza.rest.entities.login;

import java.io.Serializable;

/**
 *         密钥交换结果数据对象类
 */
public class ChangeKeyResult implements Serializable {
	private static final long serialVersionUID = -4183863837219242790L;

	public ChangeKeyResult() {
	}

	// 密钥
	private String key;
	// 密钥交换的唯一标志
	private String session;

	public String getKey() {
		return key;
	}

	public String getSession() {
		return session;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSession(String session) {
		this.session = session;
	}

	@Override
	public String toString() {
		// For key "k" and session "s" this yields "[key:k,session:s]"; an unset field prints as
		// "null".
		return "[key:" + this.key + "," + "session:" + this.session + "]";
	}

}
