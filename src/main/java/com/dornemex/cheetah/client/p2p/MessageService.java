package com.dornemex.cheetah.client.p2p;

/**
 * Holds only static accessors. No instance state exists.
 */
public class MessageService {
	
	
	/**
	 * box of messages to be sent; not provided yet, always null
	 */
	public static final Object getSendBox() {
		return null;
	}
	
	/**
	 * box of received messages; not provided yet, always null
	 */
	public static final Object getReceiveBox() {
		return null;
	}
}
