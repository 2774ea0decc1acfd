/*
 * Response with no fields of its own, created with the Message.C_MESSAGE_RESP type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class InfoRespMessage extends AbstractRespMessage {

	public InfoRespMessage() {
		super(Message.C_MESSAGE_RESP);
	}

}
