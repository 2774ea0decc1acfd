/*
 * Subclasses supply the byte transform in encodeBytes and decodeBytes. The string helpers wrap it
 * with UTF-8 conversion on input or output.
 */
package com.beldatix.mobile.core;

import java.io.UnsupportedEncodingException;

/**
 * 编码抽象类。
 *
 */
public abstract class AbstractByteCoder {

	public byte[] encodeString(String value){
		// Null input gives null without calling encodeBytes.
		if(value==null){
			return null;
		}
		try {
			return encodeBytes(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException();
		}
	}
	
	/**
	 * A null value is not accepted here, because getBytes throws NullPointerException before
	 * decodeBytes runs.
	 */
	public byte[] decodeString(String value){
		try {
			return decodeBytes(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException();
		}
	}
	
	public String decodeToString(byte[] value){
		byte[] temp=decodeBytes(value);
		// A null result from decodeBytes is passed back as null rather than as an empty string.
		if(temp==null){
			return null;
		}
		try {
			return new String(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException();
		}
	}

	public abstract byte[] encodeBytes(byte[] value);
	public abstract byte[] decodeBytes(byte[] value);
}
