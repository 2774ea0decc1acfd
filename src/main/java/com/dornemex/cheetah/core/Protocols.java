/*
 * Declares paired encode and decode operations on byte arrays and on buffers, plus shared string
 * constants such as the success reply and the UTF-8 charset name.
 */
package com.dornemex.cheetah.core;

import java.nio.ByteBuffer;

public interface Protocols {
	public static final String LIVE_START_ID = "~live_stt+";
	public static final String LIVE_END_ID = "~live_stp-";
	
	public static final String SUCCESS = "OK";
	public static final String CHARSET_UTF8 = "UTF-8";
	
	public ByteBuffer decode(ByteBuffer buffer);
	
	public byte[] decode(byte[] bytes);
	
	public ByteBuffer encode(ByteBuffer buffer);
	
	public byte[] encode(byte[] bytes);
	
}
