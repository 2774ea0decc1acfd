/*
 * Unbind response carrying only the Message.C_UNBIND_RESP type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class UnBindRespMessage extends AbstractRespMessage {

	public UnBindRespMessage() {
		super(Message.C_UNBIND_RESP);
	}

}
