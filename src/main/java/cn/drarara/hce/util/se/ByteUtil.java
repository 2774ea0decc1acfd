package cn.drarara.hce.util.se;

/**
 * 字节工具
 */
public class ByteUtil {

	public static boolean startsWith(byte[] data, byte[] prefix) {
		if (data == null || prefix == null || data.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if (data[i] != prefix[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 8 字节大写十六进制，高位补 0
	 */
	public static String long2HexString(long value) {
		String hex = Long.toHexString(value).toUpperCase();
		while (hex.length() < 16) {
			hex = "0" + hex;
		}
		return hex;
	}
}
