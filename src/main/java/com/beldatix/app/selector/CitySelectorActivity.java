/*
 * Feeds the city picker built on PinyinSelectorLocationActivity. City rows come from DataProvider,
 * and the header list holds a placeholder plus eleven fixed hot cities. Matching is by address
 * city, and choosing a row logs it, shows a short toast with its name and closes the screen.
 */
package com.beldatix.app.selector;

import android.os.Bundle;
import android.util.Log;

import com.beldatix.app.selector.loc.DataItem;
import com.beldatix.app.support.PinyinSelectorLocationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择Activity
 *
 */
public class CitySelectorActivity extends PinyinSelectorLocationActivity {
	@Override
	protected List<DataItem> getCityItems() {
		return DataProvider.getCityItems();
	}

	@Override
	protected List<DataItem> getHeaderItems() {
		List<DataItem> items = new ArrayList<DataItem>();
		// Placeholder with pinyin "-", which DataListAdapter.toSectionLetter maps to section "&"
		// rather than to a letter.
		items.add(new DataItem("", "-"));

		/* 热门城市 */
		items.add(new DataItem("上海", ""));
		items.add(new DataItem("北京", ""));
		items.add(new DataItem("广州", ""));
		items.add(new DataItem("深圳", ""));
		items.add(new DataItem("武汉", ""));
		items.add(new DataItem("天津", ""));
		items.add(new DataItem("西安", ""));
		items.add(new DataItem("南京", ""));
		items.add(new DataItem("杭州", ""));
		items.add(new DataItem("成都", ""));
		items.add(new DataItem("重庆", ""));

		// The hot cities carry empty pinyin, so toSectionLetter puts each of them under the
		// default section "#".
		return items;
	}

	@Override
	protected MatchType getMatchType() {
		return MatchType.ADDRESS_CITY;
	}

	@Override
	protected String getMatchField() {
		return "热门城市";
	}

	@Override
	protected void onItemSelected(DataItem item) {
		Log.d("sssss", item.getName() + ", " + item.getPinyin());
		showToastMessageForShort("选择了'" + item.getName() + "'");
		// finish runs right after the toast, so the screen closes on the first selection, and
		// nothing in this method sets a result.
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setBaseBackButtonShow(true);
		this.setTitle("切换城市");
	}
}
