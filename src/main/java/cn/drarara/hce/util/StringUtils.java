package cn.drarara.hce.util;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 左边 len 个字符，不足时返回原串
	 */
	public static String left(String str, int len) {
		if (str == null) {
			return null;
		}
		return str.length() <= len ? str : str.substring(0, len);
	}

	/**
	 * 右边 len 个字符，不足时返回原串
	 */
	public static String right(String str, int len) {
		if (str == null) {
			return null;
		}
		return str.length() <= len ? str : str.substring(str.length() - len);
	}
}
