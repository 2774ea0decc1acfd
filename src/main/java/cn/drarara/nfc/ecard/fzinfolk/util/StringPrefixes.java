/*
 * Returns the first two or four characters of a string, the string unchanged when it is that
 * short, and "" when StringUtil.isEmpty is true.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

/**
 * 得到字符串的前n个字符.字符串从0开始计算。
 * 
 */
public class StringPrefixes {

	// 得到字符串的前两个字符.字符串从0开始计算。
	public static String leadingTwo(String str) {
		if (StringUtil.isEmpty(str)) {
			return "";
		}
		int m = str.length();
		// E.g. "abc" gives "ab" and "a" gives "a".
		if (m <= 2) {
			return str;
		}
		// 获取前2个字符
		return str.substring(0, 2);
	}

	// 得到字符串的前4个字符.字符串从0开始计算。
	public static String leadingFour(String str) {
		if (StringUtil.isEmpty(str)) {
			return "";
		}
		int m = str.length();
		if (m <= 4) {
			return str;
		}
		// 获取前4个字符
		return str.substring(0, 4);
	}

}
