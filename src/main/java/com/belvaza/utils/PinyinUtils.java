package com.belvaza.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音: Chinese characters become lower-case pinyin without tones; other characters stay
 * as they are (lower-cased). Null gives "".
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 全拼, e.g. 张三 -> zhangsan
	 */
	public static String toPinyin(String text) {
		return convert(text, false);
	}

	/**
	 * 首字母, e.g. 张三 -> zs
	 */
	public static String toPinyinAbbr(String text) {
		return convert(text, true);
	}

	/**
	 * 同 toPinyin
	 */
	public static String getPinyin(String text) {
		return toPinyin(text);
	}

	/**
	 * 同 toPinyinAbbr
	 */
	public static String getPinyinInitials(String text) {
		return toPinyinAbbr(text);
	}

	/**
	 * 同 toPinyinAbbr
	 */
	public static String getShortName(String text) {
		return toPinyinAbbr(text);
	}

	/**
	 * 排序用的名字：全拼
	 */
	public static String toSortName(String text) {
		return toPinyin(text);
	}

	private static String convert(String text, boolean initialsOnly) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (Exception e) {
				// not convertible: kept as it is
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(initialsOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
