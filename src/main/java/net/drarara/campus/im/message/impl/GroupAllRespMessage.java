/*
 * Response created with the Message.C_GROUP_ALL_RESP type code that pairs a list of
 * GroupEntityMessage entries with a numeric recipient.
 */
package net.drarara.campus.im.message.impl;

import java.util.List;

import net.drarara.campus.im.message.AbstractRespMessage;
import net.drarara.campus.im.message.Message;

@SuppressWarnings("serial")
public class GroupAllRespMessage extends AbstractRespMessage {

	public GroupAllRespMessage() {
		super(Message.C_GROUP_ALL_RESP);
	}

	/**
	 * Stores whatever list reference setGroups receives, null included; the list is not copied.
	 */
	private List<GroupEntityMessage> groups;
	/**
	 * A long here, unlike the String to inherited by SendMessage subclasses; defaults to 0.
	 */
	private long to;

	public List<GroupEntityMessage> getGroups() {
		return this.groups;
	}

	public long getTo() {
		return this.to;
	}

	public void setGroups(List<GroupEntityMessage> groups) {
		this.groups = groups;
	}

	public void setTo(long to) {
		this.to = to;
	}
}
