/*
 * Writing side of the field format; put calls queue values, and getBytes encodes them together.
 */
package com.dornemex.cheetah.core.io;

import java.nio.ByteBuffer;

public interface OutputChannel {
	
	ByteBuffer getBytes();
	
	void putBoolean(final boolean val);
	
	void putBytes(final byte[] val);
	
	void putINT(final int val);
		
	void putObject(final SerializeBean val);
	
	void putUTF(final String val);
}
