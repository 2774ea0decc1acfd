/*
 * Helpers that decode a buffer into a LinkedList, or into the bean registered for objectNum. The
 * buffer must already sit at the first field, past the bean id and field count headers.
 */
package com.dornemex.cheetah.core.io;

import com.dornemex.cheetah.core.util.LinkedList;

import java.nio.ByteBuffer;

public class SerializeUtil {
	
	public static final LinkedList<?> transferLinkedList(final ByteBuffer buff, final int fieldCount) {
		ListableInputChannel in = new ListableInputChannel(buff, fieldCount);
		
		LinkedList<?> returnList = new LinkedList<Object>();
		returnList.deserialize(in);
		return returnList;
	}

	public static final SerializeBean transferObject(final ByteBuffer buff, final int objectNum) {
		DefaultInputChannel in = new DefaultInputChannel(buff);
		
		SerializeBean serializableObject = BeanFactory.getSerializedObject(objectNum);
		serializableObject.deserialize(in);
		
		return serializableObject;
	}
}
