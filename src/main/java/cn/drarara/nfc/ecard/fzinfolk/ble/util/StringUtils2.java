package cn.drarara.nfc.ecard.fzinfolk.ble.util;

/**
 * 字符串判空
 */
public class StringUtils2 {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
