/*
 * Collects fields in call order and writes them into one buffer when getBytes runs. Each put wraps
 * the value in a StoredByte, which records its type and works out its encoded size up front. An
 * object value is serialized at once into its own buffer by a child channel. getBytes sums the
 * sizes, writes the bean id and field count, then each field's tag, optional length and payload,
 * in the layout DefaultInputChannel reads.
 */
package com.dornemex.cheetah.core.io;

import com.dornemex.cheetah.core.util.Assert;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class DefaultOutputChannel implements OutputChannel {
	
	ByteBuffer buff = null;
	/**
	 * Goes up by one per put call and is written as the field count right after the bean id.
	 */
	int totalField = 0;
	List<StoredByte> storedByteList = new LinkedList<StoredByte>();
	int beanId;
	public DefaultOutputChannel(final int beanId) {
		Assert.notNull(beanId);
		this.beanId = beanId;
	}
	
	@Override
	public ByteBuffer getBytes() {
		int capacity = 0;
		for(StoredByte storedByte: storedByteList) {
			capacity += storedByte.getTotalSize();
		}
		// This 4 and the 4 added at allocation hold the bean id and field count. Example: one int
		// field gives 8 + 4 + 4 = 16 bytes.
		capacity += 4;
		buff = ByteBuffer.allocate(capacity + 4);
		buff.putInt(beanId);
		buff.putInt(totalField);
		for(StoredByte storedByte: storedByteList) {
			buff.putInt(storedByte.getTypeNumber());
			
			// Strings and bytes always get a length, even zero; objects get one only when
			// non-empty; ints and booleans get none.
			if(storedByte.getDefaultLength() > 0
					|| storedByte.getType() == Serializable.SerializeType.String
					|| storedByte.getType() == Serializable.SerializeType.Bytes)
				buff.putInt(storedByte.getDefaultLength());
			
			if(storedByte.getType() == Serializable.SerializeType.Integer) {
				buff.putInt(Integer.parseInt(storedByte.getValue().toString()));
			} else if(storedByte.getType() == Serializable.SerializeType.Boolean) {
				boolean val = Boolean.valueOf(storedByte.getValue().toString()).booleanValue();
				if(val)
					buff.putInt(1);
				else 
					buff.putInt(0);
			} else if(storedByte.getType() == Serializable.SerializeType.String) {
				// Uses the platform default charset, the same one StoredByte measured the length
				// with.
				buff.put(storedByte.getValue().toString().getBytes());
			} else if(storedByte.getType() == Serializable.SerializeType.Bytes) {
				if(storedByte.getValue() != null)
					buff.put((byte[])storedByte.getValue());
			} else if(storedByte.getType() == Serializable.SerializeType.Object) {
				if(storedByte.getSerializedValue() != null)
					buff.put(storedByte.getSerializedValue());
				else 
					buff.putInt(Serializable.SerializeType.SERIALIZE_TYPE);
			} else {
				throw new IllegalArgumentException("SerializeType not supported: " + storedByte.getType());
			}
		}
		((Buffer) buff).flip();
		return buff;
	}

	@Override
	public void putBoolean(boolean val) {
		storedByteList.add(new StoredByte(Serializable.SerializeType.Boolean, val));
		totalField ++;
	}

	@Override
	public void putBytes(byte[] val) {
		storedByteList.add(new StoredByte(Serializable.SerializeType.Bytes, val));
		totalField ++;
	}

	@Override
	public void putINT(int val) {
		storedByteList.add(new StoredByte(Serializable.SerializeType.Integer, val));
		totalField ++;
	}

	@Override
	public void putObject(SerializeBean val) {
		storedByteList.add(new StoredByte(Serializable.SerializeType.Object, val));
		totalField ++;
	}

	@Override
	public void putUTF(String val) {
		// Null is stored as an empty string, so it reads back as "" and not null.
		storedByteList.add(new StoredByte(Serializable.SerializeType.String, val == null ? "" : val));
		totalField ++;
	}
	
	/**
	 * One pending field: its type, its value, the length written after the tag, and totalSize, its
	 * full encoded size including the tag.
	 */
	static class StoredByte {
		private Serializable.SerializeType type;
		private Object val;
		private int defaultLen = 0, totalSize = 0;
		private ByteBuffer serializedObj;
		
		public int getDefaultLength() {
			return defaultLen;
		}
		
		ByteBuffer getSerializedValue() {
			if(type != Serializable.SerializeType.Object) 
				throw new UnsupportedOperationException("--- Only SerializeType.Object can invoke this method ---");
			return serializedObj;
		}

		public int getTotalSize() {
			return totalSize;
		}
		
		public Serializable.SerializeType getType() {
			return type;
		}
		
		public int getTypeNumber() {
			return type.getTypeNumber();
		}
		
		public Object getValue() {
			return val;
		}
		
		//注意，所有不支持类型都会在这里抛出异常，并在初始化时，抛出异常
		public StoredByte(Serializable.SerializeType type, Object val) {
			this.type = type;
			this.val = val;
			if(type == Serializable.SerializeType.Integer) {
				// A 4-byte tag plus a 4-byte value, 8 bytes in all.
				totalSize = 2 * Serializable.SerializeType.Integer.getDefaultLength();
			} else if(type == Serializable.SerializeType.Boolean) {
				totalSize = 2 * Serializable.SerializeType.Integer.getDefaultLength();
			} else if(type == Serializable.SerializeType.String) {
				defaultLen = val.toString().getBytes().length; 
				totalSize = 2 * Serializable.SerializeType.Integer.getDefaultLength() + defaultLen;
			} else if(type == Serializable.SerializeType.Bytes) {
				defaultLen = val == null ? 0 : ((byte[])val).length;
				totalSize = 2 * Serializable.SerializeType.Integer.getDefaultLength() + defaultLen;
			} else if(type == Serializable.SerializeType.Object) {
				if(val != null) {
					SerializeBean serializableBean = (SerializeBean)val;
					// The nested bean is serialized here under its own bean id, so changes made to
					// it after putObject do not reach the output.
					OutputChannel o = new DefaultOutputChannel(serializableBean.getBeanId());
					serializableBean.serialize(o);
					serializedObj = o.getBytes();
					defaultLen = serializedObj.remaining();
				} else {
					defaultLen = 0;
				}
				totalSize = 2 * Serializable.SerializeType.Integer.getDefaultLength() + defaultLen;
			} else {
				throw new IllegalArgumentException("SerializeType not supported: " + type);
			}
		}
	}
}
