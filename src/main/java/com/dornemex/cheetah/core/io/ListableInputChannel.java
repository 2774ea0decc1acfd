/*
 * Channel for list beans. It keeps the field count from the nested header and decodes each element
 * by its own tag.
 */
package com.dornemex.cheetah.core.io;

import java.nio.ByteBuffer;

public class ListableInputChannel extends DefaultInputChannel {
	
	private int fields = 0;
	
	public ListableInputChannel(ByteBuffer inputData, final int fielidCount) {
		super(inputData);
		fields = fielidCount;
	}
	
	public int getFieldCount() {
		return fields;
	}
	
	@Override
	public Object readObject() {
		int type = inputData.getInt();
		// Any tag but int, boolean or string, bytes included, is read as a nested object.
		if(isPrimitive(type))
			return readPrimitive(type);
		else
			return readSerializeObject();
	}
}
