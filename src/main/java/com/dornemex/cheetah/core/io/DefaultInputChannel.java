/*
 * Reads values back from a buffer laid out as a run of fields, each a 4-byte type tag followed by
 * its payload. Public read methods take the tag and pass it to a package-level reader, which
 * rejects any tag but the one it expects. A nested object is length-prefixed: readObject copies
 * that slice and reads its bean id and field count. It then asks BeanFactory for an empty bean and
 * lets the bean fill itself from a child channel picked by getInputChannel. Every read advances
 * the shared position, so fields must be read in the order they were written.
 */
package com.dornemex.cheetah.core.io;

import com.dornemex.cheetah.core.util.Assert;

import java.nio.ByteBuffer;

public class DefaultInputChannel implements InputChannel {
	
	ByteBuffer inputData = null;
	/**
	 * Type of the value most recently decoded by readPrimitive or readSerializeObject; stays null
	 * until one of them runs.
	 */
	Serializable.SerializeType _dataType = null;
	
	public DefaultInputChannel(ByteBuffer inputData) {
		Assert.notNull(inputData);
		this.inputData = inputData;
	}

	public Serializable.SerializeType getDataType() {
		return _dataType;
	}

	/**
	 * A nested bean whose id equals the list or map tag gets a subclass that keeps its field
	 * count; any other id gets a plain channel.
	 */
	protected InputChannel getInputChannel(final int beanId, ByteBuffer inputData, final int fielidCount) {
		if(beanId == Serializable.SerializeType.LIST_TYPE)
			return new ListableInputChannel(inputData, fielidCount);
		else if(beanId == Serializable.SerializeType.MAP_TYPE)
			return new MapInputChannel(inputData, fielidCount);
		else 
			return new DefaultInputChannel(inputData);
	}

	@Override
	public boolean readBoolean() {
		return readBoolean(inputData.getInt());
	}

	@Override
	public byte[] readBytes() {
		return readBytes(inputData.getInt());
	}

	@Override
	public int readINT() {
		return readInt(inputData.getInt());
	}

	int readInt(final int typeNumber) {
		if(typeNumber == Serializable.SerializeType.INTEGER_TYPE)
			return inputData.getInt();
		else 
			throw new UnsupportedOperationException("--- not found this Integer field, type = " + typeNumber);
	}

	
	@Override
	public Object readObject() {
		return readObject(inputData.getInt());
	}

	protected Object readPrimitive(final int type) {
		if(type == Serializable.SerializeType.INTEGER_TYPE) {
			_dataType = Serializable.SerializeType.Integer;
			return inputData.getInt();
		} else if(type == Serializable.SerializeType.BOOLEAN_TYPE) {
			_dataType = Serializable.SerializeType.Boolean;
			int val = inputData.getInt();
			return val == 1 ? true: false;
		} else if(type == Serializable.SerializeType.STRING_TYPE) {
			_dataType = Serializable.SerializeType.String;
			final byte[] bytes = new byte[checkLength(inputData.getInt())];
			inputData.get(bytes);
			return new String(bytes);
		} else 
			throw new UnsupportedOperationException("--- not found this Object field, type = " + type);
	}

	protected Object readSerializeObject() {
		_dataType = Serializable.SerializeType.Object;
		return readObject(Serializable.SerializeType.SERIALIZE_TYPE);
	}
	
	@Override
	public String readUTF() {
		return readUtf(inputData.getInt());
	}

	@Override
	public Object readUnstable() {
		// Decodes whichever type the tag names, so a caller can read a field without knowing its
		// type in advance.
		int type = inputData.getInt();
		if(type == Serializable.SerializeType.INTEGER_TYPE) {
			return readInt(type);
		} else if(type == Serializable.SerializeType.BOOLEAN_TYPE) {
			return readBoolean(type);
		} else if(type == Serializable.SerializeType.STRING_TYPE) {
			return readUtf(type);
		} else if(type == Serializable.SerializeType.BYTES_TYPE) {
			return readBytes(type);
		} else if(type == Serializable.SerializeType.SERIALIZE_TYPE) {
			return readObject(type);
		} else {
			throw new IllegalArgumentException("Unknown dataType: " + type);
		}
	}
	
	String readUtf(final int type) {
		if(type == Serializable.SerializeType.STRING_TYPE) {
			// A buffer that ends right after the tag yields null rather than failing on the
			// missing length.
			if(!inputData.hasRemaining())
				return null;
			final byte[] bytes = new byte[checkLength(inputData.getInt())];
			inputData.get(bytes);
			return new String(bytes);
		} else 
			throw new UnsupportedOperationException("--- not found this String field, type = " + type);
	}

	boolean readBoolean(final int type) {
		if(type == Serializable.SerializeType.BOOLEAN_TYPE) {
			final int val = inputData.getInt();
			// Any value other than 1, including 0, reads as false.
			return (val == 1 ? true : false);
		} else
			throw new UnsupportedOperationException("--- not found this boolean field, type = " + type);
	}


	byte[] readBytes(final int type) {
		if(type == Serializable.SerializeType.BYTES_TYPE) {
			final byte[] bytes = new byte[checkLength(inputData.getInt())];
			inputData.get(bytes);
			return bytes;
		} else 
			throw new UnsupportedOperationException("--- not found this bytes field, type = " + type);
	}
	
	Object readObject(final int type) {
		if(type == Serializable.SerializeType.SERIALIZE_TYPE) {
			// A length of 0 is how a null object is written, so it reads back as null.
			final int len = checkLength(inputData.getInt());
			if(len == 0)
				return null;
			byte[] bytes = new byte[len];
			inputData.get(bytes);
			// The slice is already consumed from the outer buffer, and the nested bean reads only
			// from this separate copy.
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			
			final int beanId = byteBuffer.getInt();
			final int fieldCount = byteBuffer.getInt();
			final Serializable serializableBean = BeanFactory.getSerializedObject(beanId);
			serializableBean.deserialize(getInputChannel(beanId, byteBuffer, fieldCount));
			return serializableBean;
		} else 
			throw new UnsupportedOperationException("--- not found this Object field, type = " + type);
	}
	
	protected boolean isPrimitive(final int type) {
		return type == Serializable.SerializeType.INTEGER_TYPE || type == Serializable.SerializeType.BOOLEAN_TYPE || type == Serializable.SerializeType.STRING_TYPE;
	}

	private int checkLength(final int len) {
		// Example: with 6 bytes left, a length of 10 or -1 is rejected before any array is
		// allocated.
		if(len < 0 || len > inputData.remaining())
			throw new IllegalArgumentException("Invalid data length: " + len);
		return len;
	}
}
