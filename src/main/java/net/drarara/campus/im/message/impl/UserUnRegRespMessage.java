/*
 * Response with no fields of its own, created with Message.C_USER_UNREG_RESP.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class UserUnRegRespMessage extends AbstractRespMessage {

	public UserUnRegRespMessage() {
		super(Message.C_USER_UNREG_RESP);
	}

}
