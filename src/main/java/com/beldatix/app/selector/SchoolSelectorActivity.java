/*
 * Configures the same pinyin selector base for a fixed list of six schools, matched by coordinates
 * instead of by address city. Each school carries a string id and one or more coordinate pairs.
 * The selection handler toasts the chosen name together with its id before closing the screen.
 */
package com.beldatix.app.selector;

import android.util.Log;

import com.beldatix.app.selector.loc.DataItem;
import com.beldatix.app.support.PinyinSelectorLocationActivity;

import java.util.ArrayList;
import java.util.List;

public class SchoolSelectorActivity extends PinyinSelectorLocationActivity {
	/**
	 * Builds an item through DataItem's chained setters, and dpbm becomes the item id.
	 */
	private DataItem buildItem(String dpbm, String name, String pinyin, double[][] coordinates) {
		return new DataItem(name, pinyin).setCoordinates(coordinates).setId(dpbm);
	}
	
	@Override
	protected List<DataItem> getCityItems() {
		// Capacity 8 is only an initial size for the six entries below. The first school has two
		// coordinate pairs and the rest have one each.
		List<DataItem> items = new ArrayList<DataItem>(8);

		items.add(buildItem("1", "郑州大学", "zzdx",
				new double[][] { { 113.542961, 34.822993 }, { 113.645925, 34.748109 }, }));
		items.add(buildItem("2", "河南农业大学", "hnnydx",
				new double[][] { { 113.669784, 34.791379 }, }));
		items.add(buildItem("3", "河南财经政法大学", "hncjzfdx",
				new double[][] { { 113.672757, 34.798742 }, }));
		items.add(buildItem("4", "河南工业大学", "hngydx",
				new double[][] { { 113.557828, 34.836489 }, }));
		// Same pinyin as the first school, so both fall under section "Z" and only the id tells
		// them apart.
		items.add(buildItem("5", "中州大学", "zzdx",
				new double[][] { { 113.657010, 34.869170 }, }));
		items.add(buildItem("6", "华北水利水电大学", "hbslsddx",
				new double[][] { { 113.681660, 34.818533 }, }));

		return items;
	}

	@Override
	protected List<DataItem> getHeaderItems() {
		List<DataItem> items = new ArrayList<DataItem>();
		// Only the placeholder header, with no fixed entries after it as the city picker has.
		items.add(new DataItem("", "-"));
		return items;
	}

	@Override
	protected MatchType getMatchType() {
		return MatchType.COORDINATE;
	}

	@Override
	protected String getMatchField() {
		return "热点学校";
	}

	@Override
	protected void onItemSelected(DataItem item) {
		Log.d("sssss", item.getName() + ", " + item.getPinyin());
		showToastMessageForShort("选择了'" + item.getName()+"', id = "+item.getId());
		this.finish();
	}
}
