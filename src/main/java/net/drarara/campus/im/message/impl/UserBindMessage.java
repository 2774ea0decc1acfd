/*
 * Bind request created with Message.C_USER_BIND that carries a user id and a uuId string, both set
 * through setters.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractReqMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class UserBindMessage extends AbstractReqMessage {

	/**
	 * Boxed Long, so it stays null until setUserId is called.
	 */
	private Long userId;
	private String uuId;

	public UserBindMessage() {
		super(Message.C_USER_BIND);
	}

	public Long getUserId() {
		return userId;
	}

	public String getUuId() {
		return uuId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}
}
