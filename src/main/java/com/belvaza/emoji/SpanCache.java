/*
 * Stores converted text per key in a map that grows until clear or remove. The corpus is converted
 * only on a key's first request; later calls for that key return the stored span, whatever text
 * they pass.
 */
package com.belvaza.emoji;

import android.content.Context;
import android.text.SpannableString;

import java.util.HashMap;
import java.util.Map;

public class SpanCache<K> {
	
	private Context context;
	private Map<K, SpannableString> spanMap;
	
	public SpanCache(Context context) {
		super();
		this.context = context;
		spanMap = new HashMap<>();
	}

	public void clear() {
		spanMap.clear();
	}
	
	public SpannableString getOrCreate(K key, String corpus) {
		if (!spanMap.containsKey(key)) {
			spanMap.put(key, EmojiManager.getInstance().convertExpressions(context, corpus));
		}
		return spanMap.get(key);
	}
	
	public void remove(K key) {
		spanMap.remove(key);
	}
	
}
