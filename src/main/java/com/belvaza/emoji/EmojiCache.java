/*
 * Keeps two process-wide LRU caches keyed by a string id, one for spannable strings and one for
 * text layouts, plus a check for bracketed codes. Both caches are created inside getInstance, so
 * getInstance must run once before any static put, get, clear or count method, because those
 * methods use the static fields directly.
 */
package com.belvaza.emoji;

import android.support.v4.util.LruCache;
import android.text.Layout;
import android.text.SpannableString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiCache {

	/**
	 * Max heap in kilobytes. LruCache counts each entry as one by default, so each cache holds
	 * maxCacheSize/16 entries; for example, a 256 MB heap gives 262144/16 = 16384.
	 */
	private static final int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
	private static LruCache<String, SpannableString> spanCache;
	private static LruCache<String, Layout> layoutCache;
	private static EmojiCache instance;

	private EmojiCache() {
	}

	public static void putLayout(String id, Layout content) {
		layoutCache.put(id, content);
	}

	public static void putSpannable(String id, SpannableString content) {
		spanCache.put(id, content);
	}

	public static void clearAll() {
		spanCache.evictAll();
		layoutCache.evictAll();
	}

	public static void clearSpannable() {
		spanCache.evictAll();
	}

	public static void clearLayouts() {
		layoutCache.evictAll();
	}

	public static EmojiCache getInstance() {
		if (instance == null)
			createInstance();
		return instance;
	}

	public static int getPutCount() {
		return spanCache.putCount() + layoutCache.putCount();
	}

	public static Layout getLayout(String id) {
		return layoutCache.get(id);
	}

	public static SpannableString getSpannable(String id) {
		return spanCache.get(id);
	}

	private static void initCaches() {
		spanCache = new LruCache<>(maxCacheSize/16);
		layoutCache = new LruCache<>(maxCacheSize/16);
	}

	/**
	 * True when the text holds at least one square-bracketed run of one or more characters other
	 * than ']', such as "[ab]"; "[]" alone does not match.
	 */
	public static boolean containsEmojiCode(String text) {
		Matcher matcher = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE).matcher(text);

		if (matcher.find()) {
			return true;
		}
		return false;
	}

	private static synchronized EmojiCache createInstance() {
		if (instance == null) {
			instance = new EmojiCache();
			initCaches();
		}
		return instance;
	}

}
