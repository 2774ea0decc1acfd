package cn.drarara.hce.util;

import cn.drarara.hce.util.se.Hex;

/**
 * 字节工具
 */
public class ByteUtils {

	public static String toHexString(byte[] data) {
		return data == null ? "" : Hex.encodeHexString(data);
	}
}
