/*
 * Child channel picked for beans whose id equals the map tag; it keeps the field count taken from
 * the nested header.
 */
package com.dornemex.cheetah.core.io;

import java.nio.ByteBuffer;

public class MapInputChannel extends DefaultInputChannel {
	
	private int fields = 0;
	
	public MapInputChannel(ByteBuffer inputData, final int fielidCount) {
		super(inputData);
		fields = fielidCount;
	}
	
	public int getFieldCount() {
		return fields;
	}
	
	@Override
	public Object readObject() {
		//TODO  参考ListableInputChannel，改在这里（暂时未完成）
		inputData.getInt();
		return null;
	}
}
