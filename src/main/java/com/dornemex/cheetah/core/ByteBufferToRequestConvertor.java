/*
 * Converts between an invoke request and a length-prefixed ByteBuffer. convertFrom serializes the
 * request and puts a four-byte byte count in front of it. convertTo skips that count and the bean
 * id, then fills a placeholder request through deserialize.
 */
package com.dornemex.cheetah.core;

import com.dornemex.cheetah.core.io.DefaultInputChannel;
import com.dornemex.cheetah.core.io.DefaultOutputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.simp.IoInvokeRequest;

import java.nio.ByteBuffer;

public class ByteBufferToRequestConvertor implements Convertable {

	public Object convertFrom(Object source) throws ConvertDataException {
		// A null request yields null rather than an empty buffer.
		if(source == null)
			return null;
		
		if(!InvokeRequest.class.isAssignableFrom(source.getClass())) {
			throw new IllegalArgumentException("dest must be InvokeRequest!");
		}
		
		IoInvokeRequest request = (IoInvokeRequest) source;
		OutputChannel output = new DefaultOutputChannel(request.getBeanId());
		request.serialize(output);
		
		ByteBuffer bytes = output.getBytes();
		int count = bytes.limit();
		// For a 20-byte body the result holds 24 bytes: the count 20, then the body.
		ByteBuffer buffer = ByteBuffer.allocate(count + 4);
		buffer.putInt(count);
		buffer.put(bytes);
		buffer.flip();
		
		return buffer;
	}

	public Object convertTo(Object source) throws ConvertDataException {
		// A non-buffer is rejected with the checked ConvertDataException, whereas convertFrom
		// throws IllegalArgumentException.
		if(!ByteBuffer.class.isAssignableFrom(source.getClass())) {
			throw new ConvertDataException("source must be ByteBuffer!");
		}
		
		ByteBuffer s = (ByteBuffer) source;
		
		IoInvokeRequest request = new IoInvokeRequest(0, null, null, true);
		// skip the length prefix and the bean id
		s.getInt();
		s.getInt();
		
		request.deserialize(new DefaultInputChannel(s));
		return request;
	}

	public Class<?> getDestType() {
		return InvokeRequest.class;
	}

	public Class<?> getSourceType() {
		return ByteBuffer.class;
	}

}
