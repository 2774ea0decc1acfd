/*
 * Converts values to and from a byte layout whose first four bytes are a type number. convertTo
 * accepts an Integer, Boolean, byte[], String or SerializeBean and returns a flipped ByteBuffer.
 * convertFrom takes the matching bytes as a byte[] and rebuilds the value, handing lists and beans
 * to SerializeUtil. Any other type throws IllegalArgumentException in either direction.
 */
package com.dornemex.cheetah.core;

import com.dornemex.cheetah.core.io.DefaultOutputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.Serializable;
import com.dornemex.cheetah.core.io.SerializeBean;
import com.dornemex.cheetah.core.io.SerializeUtil;
import com.dornemex.cheetah.core.util.LinkedList;

import java.nio.ByteBuffer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ByteBufferToObjectConvertor implements Convertable {
	private final transient Log logger = LogFactory.getLog(getClass());
	
	public Object convertFrom(Object dest) throws ConvertDataException {
		// Only arrays pass this check; the cast below then also needs the array to be byte[].
		if(!dest.getClass().isArray()) {
			throw new IllegalArgumentException("dest must be byte[]!");
		}
		
		byte[] bs = (byte[]) dest;
		ByteBuffer buffer = ByteBuffer.wrap(bs);

		int num = buffer.getInt();
		if (num == Serializable.SerializeType.Integer.getTypeNumber()) {
			return buffer.getInt();
		}else if(num == Serializable.SerializeType.Boolean.getTypeNumber()) {
			int flag = buffer.getInt();
			// Any stored value other than 1, such as 2, reads back as false.
			return flag == 1;
		}else if(num == Serializable.SerializeType.String.getTypeNumber()) {
			// Strings and byte arrays carry no length; everything after the type number is the
			// content.
			int remaining = buffer.remaining();
			byte[] content = new byte[remaining];
			buffer.get(content);
			// Decodes with the platform default charset, which matches convertTo's getBytes only
			// when both sides share that default.
			String str = new String(content);
			logger.debug("++++++++++ 执行convertFrom string: "+str);
			
			return str;
		}else if(num == Serializable.SerializeType.Bytes.getTypeNumber()){
			logger.debug("++++++++++ 执行字节处理："); 
			int remaining = buffer.remaining();
			byte[] content = new byte[remaining];
			buffer.get(content);
			return content;
		}
		else if(num == Serializable.SerializeType.List.getTypeNumber()){
			// skip one int, then read the element count
			buffer.getInt();

			int size = buffer.getInt();
			return SerializeUtil.transferLinkedList(buffer, size);
		}
		else if(num == Serializable.SerializeType.Object.getTypeNumber()){
			// bean id, followed by one int that is skipped
			int beanId = buffer.getInt();
			buffer.getInt();
			return SerializeUtil.transferObject(buffer, beanId);
		} else {
			throw new IllegalArgumentException("Unknown clazz type = " + num);
		}
	}

	public Object convertTo(Object source) throws ConvertDataException {
		Class<? extends Object> clazz = source.getClass();
		ByteBuffer buffer = null;
		if (clazz == Integer.class) {
			// Eight bytes: the type number, then the value, so Integer 7 becomes the type number
			// followed by 7.
			buffer = ByteBuffer.allocate(8);
			buffer.putInt(Serializable.SerializeType.Integer.getTypeNumber());
			Integer i = (Integer) source;
			buffer.putInt(i.intValue());
		} else if (clazz == Boolean.class) {
			buffer = ByteBuffer.allocate(8);
			buffer.putInt(Serializable.SerializeType.Boolean.getTypeNumber());
			boolean b = (Boolean) source;
			buffer.putInt(b ? 1 : 0);
		} else if (clazz == byte[].class) {
			logger.debug("ConvertTo: bytes---------->");
			
			byte[] objs = (byte[]) source;
			// Exact size: four bytes for the type number plus the payload, so a 3-byte array gives
			// 7 bytes.
			buffer = ByteBuffer.allocate(objs.length + 4);

			buffer.putInt(Serializable.SerializeType.Bytes.getTypeNumber());
			buffer.put(objs);			
		}
		else if(source instanceof String){
			String str = source.toString();
			byte[] bs = str.getBytes();
			
			buffer = ByteBuffer.allocate(bs.length + 4);
			buffer.putInt(Serializable.SerializeType.String.getTypeNumber());
			buffer.put(bs);
		}
		else if(SerializeBean.class.isAssignableFrom(clazz)) {
			SerializeBean bean = (SerializeBean) source;
			OutputChannel output = new DefaultOutputChannel(bean.getBeanId());
			bean.serialize(output);
			ByteBuffer byteBuffer = output.getBytes();
			buffer = ByteBuffer.allocate(byteBuffer.remaining() + 4);
			// A LinkedList that is also a SerializeBean is tagged List rather than Object, which
			// picks the branch of convertFrom that reads it back.
			if(source instanceof LinkedList<?>){
				buffer.putInt(Serializable.SerializeType.List.getTypeNumber());
			}
			else{
				buffer.putInt(Serializable.SerializeType.Object.getTypeNumber());
			}
			buffer.put(byteBuffer);
		}
		else {
			throw new IllegalArgumentException("Unknown clazz type = '"+clazz+"' in "+getClass());
		}
		// Sets the limit to the bytes written and the position to zero, so the caller reads from
		// the start.
		buffer.flip();

		return buffer;
	}

	public Class<?> getDestType() {
		return ByteBuffer.class;
	}
	
	public Class<?> getSourceType() {
		return Object.class;
	}
}
