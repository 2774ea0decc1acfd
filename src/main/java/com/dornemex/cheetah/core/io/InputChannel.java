/*
 * Reading side of the field format; each method consumes the next value in write order.
 */
package com.dornemex.cheetah.core.io;

public interface InputChannel {
	
	String EMPTY_STRING = "";

	boolean readBoolean();

	byte[] readBytes();

	int readINT();
	
	Object readObject();

	String readUTF();
	
	Object readUnstable();
}
