/*
 * Unbind request carrying only the Message.C_UNBIND type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractReqMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class UnBindMessage extends AbstractReqMessage {

	public UnBindMessage() {
		super(Message.C_UNBIND);
	}

}
