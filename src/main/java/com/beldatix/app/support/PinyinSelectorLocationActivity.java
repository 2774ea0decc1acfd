/*
 * Lists header items followed by city items sorted by the first letter of their pinyin, lets the
 * user jump to a letter and pick an entry, and marks the entry that matches the device's location.
 * Subclasses supply the items, the match mode and the field handed to the adapter, and they
 * receive the picked item. The views are set up before the location request so that the list and
 * adapter exist when the first fix arrives. That fix is matched either by city name or by nearest
 * coordinates, then highlighted in the adapter and shown in the city text view.
 */
package com.beldatix.app.support;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatix.app.selector.loc.DataItem;
import com.beldatix.app.selector.loc.DataLetterListView;
import com.beldatix.app.selector.loc.DataListAdapter;
import com.beldatix.app.utils.AroundMeUtils;
import com.beldatix.common.ui.BaseActivity;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.mobile.location.LocationAwareListener;
import com.beldatix.mobile.location.LocationData;
import com.belvaza.enterprise.standard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PinyinSelectorLocationActivity extends BaseActivity {
	private ListView listView;
	private ArrayList<DataItem> items;
	private DataLetterListView letterListView;
	private DataListAdapter adapter;
	private String[] letters;
	/**
	 * Created empty here and handed to the adapter; the letter listener scrolls only to letters
	 * that have an entry in it.
	 */
	private Map<String, Integer> letterPositions;
	private LocationAwareListener locationListener = new MyLocationAwareListener();
	/**
	 * Holds the first fix received; once it is set, later fixes are ignored.
	 */
	private LocationData location = null;
	/**
	 * The entry matched to the location, or null; while it is set, a click on row 0 returns it
	 * instead of an item rebuilt from the row's views.
	 */
	private DataItem matchedItem = null;

	/**
	 * Orders by the first pinyin character only, so cities sharing that letter compare equal and,
	 * because Collections.sort is stable, keep the order getCityItems gave them. Each item's
	 * pinyin must be non-empty or substring throws.
	 */
	private Comparator<DataItem> pinyinComparator = new Comparator<DataItem>() {

		@Override
		public int compare(DataItem lhs, DataItem rhs) {
			String pinyin1 = lhs.getPinyin().substring(0, 1);
			String pinyin2 = rhs.getPinyin().substring(0, 1);
			int result = pinyin1.compareTo(pinyin2);
			if (result == 0) {
				return pinyin1.compareTo(pinyin2);
			}
			return result;
		}
	};

	protected abstract MatchType getMatchType();

	protected abstract String getMatchField();

	/**
	 * May return null; its items stay in front, in the given order, and are not sorted.
	 */
	protected abstract List<DataItem> getHeaderItems();

	/**
	 * Must return a non-null, modifiable list, because it is sorted in place.
	 */
	protected abstract List<DataItem> getCityItems();

	protected abstract void onItemSelected(DataItem selected);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_city);
		initViews();
		requestLocation(locationListener);

	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list_view);
		items = new ArrayList<DataItem>();
		letterListView = getViewById(R.id.selectorListview,
				DataLetterListView.class);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		letterPositions = new HashMap<String, Integer>(32);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tag = view.getTag();
				if (tag instanceof DataListAdapter.ViewHolder) {
					DataListAdapter.ViewHolder vh = (DataListAdapter.ViewHolder) tag;
					// The item is rebuilt from the row's name and letter text views, so only those
					// texts and the holder's id reach onItemSelected.
					DataItem data = new DataItem(vh.nameView.getText()
							.toString(), vh.letterView.getText().toString());
					if (position == 0 && matchedItem != null) {// 匹配的城市
						onItemSelected(matchedItem);
					} else {
						data.setId(vh.id);
						onItemSelected(data);
					}
					LogUtils.logDebug("xxxxxxxxxx vh.id = " + data.getId()
							+ ", index = " + position);
				}
			}
		});

		List<DataItem> headerItems = getHeaderItems();
		if (headerItems != null) {
			items.addAll(headerItems);
		}

		List<DataItem> cityItems = getCityItems();
		Collections.sort(cityItems, pinyinComparator);
		items.addAll(cityItems);

		adapter = new DataListAdapter(this, items, letterPositions, letters,
				getMatchField());
		listView.setAdapter(adapter);
	}

	private class LetterListViewListener implements
			DataLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters with no recorded position are ignored, so touching them does not scroll.
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				listView.setSelection(position);
			}
		}
	}

	private class MyLocationAwareListener extends LocationAwareListener {

		private void showCity(DataItem city) {
			TextView cityView = getViewById(R.id.lng_city, TextView.class);
			cityView.setText(city.getName());
		}

		private DataItem findCityByName(String cityName) {
			// Returns null for an empty list or an empty name. Otherwise it removes every 市
			// character from the name and returns the first item, header items included, whose
			// name equals the result exactly.
			if (!StringUtils.isEmptyCollection(items)
					&& !StringUtils.isEmpty(cityName)) {
				// 格式化城市名字
				cityName = cityName.replace("市", "");
				for (DataItem item : items) {
					if (item.getName().equals(cityName)) {
						return item;
					}
				}
			}
			return null;
		}

		private DataItem findNearestCity(double longitude, double latitude) {
			// Searches header and city items alike; items that have no coordinates are skipped by
			// AroundMeUtils.
			return AroundMeUtils.findNearestItem(items, longitude, latitude);
		}

		@Override
		protected void onLocationChanged(LocationData location) {
			if (PinyinSelectorLocationActivity.this.location != null) {
				LogUtils.logDebug("xxxxxxxxxxxxx 已经获得定位数据，不再重复执行第二次");
				return;
			}

			PinyinSelectorLocationActivity.this.location = location;
			// Closes the dialog that requestLocation opened as soon as a fix arrives, before the
			// six-second waiting thread would.
			closeProgressDialog();

			MatchType matchType = getMatchType();
			if (matchType == MatchType.ADDRESS_CITY) {

				matchedItem = findCityByName(PinyinSelectorLocationActivity.this.location
						.getCity());
				LogUtils.logDebug("通过地址匹配找到了：" + matchedItem);

			} else if (matchType == MatchType.COORDINATE) {

				// 通过经纬度坐标算距离
				matchedItem = findNearestCity(location.getLongitude(),
						location.getLatitude());
				LogUtils.logDebug("通过坐标匹配找到了：" + matchedItem);
			}else{
				// With only two enum values, this branch is reached only when getMatchType returns
				// null.
				throw new UnsupportedOperationException();
			}

			// When nothing matches, the list and the city view stay unchanged.
			if (matchedItem != null) {
				adapter.setSelectedLocation(matchedItem);
				showCity(matchedItem);
			}

		}

	}

	public enum MatchType {
		/**
		 * 地址匹配
		 */
		ADDRESS_CITY,

		/**
		 * 坐标匹配
		 */
		COORDINATE;
	}
}
