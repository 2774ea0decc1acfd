package com.dornemex.cheetah.core.util;

/**
 * 字节工具: big-endian int conversion for frame lengths.
 */
public class ByteTools {

	/**
	 * The int held by the first four bytes, most significant first.
	 */
	public static int bytes2int(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
