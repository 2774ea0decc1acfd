/*
 * Response with no fields of its own, created with the Message.C_NODE_BIND_RESP type code.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class NodeBindRespMessage extends AbstractRespMessage {

	public NodeBindRespMessage() {
		super(Message.C_NODE_BIND_RESP);
	}

}
