/*
 * Response with no fields of its own, created with Message.C_USER_BIND_RESP.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class UserBindRespMessage extends AbstractRespMessage {

	public UserBindRespMessage() {
		super(Message.C_USER_BIND_RESP);
	}

}
