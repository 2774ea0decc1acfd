/*
 * Supplies one shared Protocols instance that frames data with a four-byte length prefix. encode
 * puts the payload length in front; decode reads that prefix, requires it to equal the number of
 * bytes that follow, and returns only the payload. The byte-array and ByteBuffer forms apply the
 * same rules, and main runs a sample string through one round trip.
 */
package com.dornemex.cheetah.core;

import com.dornemex.cheetah.core.util.ByteTools;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class ProtocolsFactory {
	public static final int ID_BYTE_LENGTH = 4;
	private static final Protocols instance = new DefaultProtocols();

	public static final Protocols getInstance() {
		return instance;
	}

	private static class DefaultProtocols implements Protocols {

		public byte[] decode(byte[] bs) {
			if (bs == null || bs.length == 0) {
				throw new IllegalArgumentException();
			}

			int length = bs.length;
			// A frame of four bytes or fewer has no payload to check, so it is rejected before the
			// prefix is read.
			if (length <= ID_BYTE_LENGTH) {
				throw new DataProtocolsException();
			}
			byte[] id = Arrays.copyOfRange(bs, 0, ID_BYTE_LENGTH);
			int dataLength = ByteTools.bytes2int(id);
			if (dataLength <= 0) {
				throw new DataProtocolsException("data length can't equals 0!");
			}

			// A declared length that differs from the bytes present is rejected, whether
			// smaller or larger.
			if (dataLength != (length - ID_BYTE_LENGTH)) {
				throw new DataProtocolsException("input protocols unkown!");
			}

			return Arrays.copyOfRange(bs, ID_BYTE_LENGTH, length);
		}

		public byte[] encode(byte[] bs) {
			if (bs == null || bs.length == 0) {
				throw new IllegalArgumentException();
			}

			int length = bs.length;
			ByteBuffer buffer = ByteBuffer.allocate(length + ID_BYTE_LENGTH);
			// A 6-byte payload becomes a 10-byte frame beginning with 6, which decode accepts
			// because 6 equals 10 minus 4.
			buffer.putInt(length);
			buffer.put(bs);
			buffer.flip();

			return buffer.array();
		}

		public ByteBuffer decode(ByteBuffer buffer) {
			if (buffer == null) {
				throw new IllegalArgumentException();
			}

			int length = buffer.remaining();
			if (length <= ID_BYTE_LENGTH) {
				throw new DataProtocolsException("unkown length.");
			}

			// Advances the caller's buffer, and the payload is then copied straight from it, so
			// the input is consumed.
			int dataLength = buffer.getInt();
			if (dataLength <= 0) {
				throw new DataProtocolsException("data length can't equals 0!");
			}

			if (dataLength != (length - ID_BYTE_LENGTH)) {
				throw new DataProtocolsException("input protocols unkown!");
			}

			ByteBuffer dataBuffer = ByteBuffer.allocate(Math.min(dataLength, buffer.remaining()));
			dataBuffer.put(buffer);
			dataBuffer.flip();

			return dataBuffer;
		}

		public ByteBuffer encode(ByteBuffer buffer) {
			if (buffer == null) {
				throw new IllegalArgumentException();
			}

			// An empty buffer still encodes, giving a 4-byte frame with length 0, which decode
			// rejects.
			int length = buffer.remaining();
			ByteBuffer dataBuffer = ByteBuffer.allocate(length + ID_BYTE_LENGTH);
			dataBuffer.putInt(length);
			dataBuffer.put(buffer);
			dataBuffer.flip();

			return dataBuffer;
		}
	}

	
	public static void main(String[] args) {
		Protocols in = getInstance();
		
		String str = "第二次推送呀。。。";
		byte[] bs = str.getBytes();
		System.out.println("byte size: "+bs.length);
		byte[] b= in.encode(bs);
		b = in.decode(b);
		String r = new String(b);
		System.out.println("result: "+r);
	}
}
