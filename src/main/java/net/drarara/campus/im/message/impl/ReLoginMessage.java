/*
 * Extends BaseMessage directly and sets the type code from Message.C_RELOGIN_FLAG.
 */
package net.drarara.campus.im.message.impl;

import net.drarara.campus.im.message.BaseMessage;
import net.drarara.campus.im.message.Message;

public class ReLoginMessage extends BaseMessage {

	private static final long serialVersionUID = -3046055380405205381L;

	public ReLoginMessage() {
		// Sets the inherited field c directly, since BaseMessage's constructor is not given the
		// code here.
		c = Message.C_RELOGIN_FLAG;
	}

}
