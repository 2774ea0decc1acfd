/*
 * Counts clicks per SubApp id in a private preferences file, with one int entry per id, and ranks
 * the ids by count to return at most six.
 */
package com.belvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaza.rest.entities.index.SubApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 记录应用的点击次数，给出常用应用（点击最多的在前）
 */
public class AppUsageRecorder {

	private static final String PREF_NAME = "com.belvaza.app_usage.pref";
	/** 常用应用的个数 */
	private static final int FREQUENT_COUNT = 6;

	private SharedPreferences preferences;

	public AppUsageRecorder(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 记录一次点击 */
	public void record(SubApp subApp) {
		if (subApp == null || subApp.getId() == null) {
			return;
		}
		// Read, increment and write: a first click stores 1, and the edit is applied
		// asynchronously.
		preferences.edit().putInt(subApp.getId(), preferences.getInt(subApp.getId(), 0) + 1).apply();
	}

	/** 点击最多的应用id，次数相同时按id排序 */
	public List<String> getFrequentAppIds() {
		// Every entry in this preferences file is cast to Integer as a count, so the file must
		// hold nothing else.
		List<Map.Entry<String, ?>> entries = new ArrayList<Map.Entry<String, ?>>(preferences.getAll().entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, ?>>() {
			@Override
			public int compare(Map.Entry<String, ?> a, Map.Entry<String, ?> b) {
				// Sorts by count descending, then id ascending: counts a=3, b=5, c=3 give b, a, c.
				int diff = (Integer) b.getValue() - (Integer) a.getValue();
				return diff != 0 ? diff : a.getKey().compareTo(b.getKey());
			}
		});
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < entries.size() && i < FREQUENT_COUNT; i++) {
			ids.add(entries.get(i).getKey());
		}
		return ids;
	}
}
