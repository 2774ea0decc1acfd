/*
 * Supplies a fixed table of cities for a selector, each row holding name, pinyin, longitude and
 * latitude. getCityItems builds a new list on each call, one DataItem per row in table order, each
 * with a single coordinate pair.
 */
package com.beldatix.app.selector;

import com.beldatix.app.selector.loc.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择的数据：城市名、拼音和中心坐标（经度、纬度）
 */
public final class DataProvider {

	private DataProvider() {
	}

	private static final Object[][] CITIES = {
			{ "北京", "beijing", 116.40, 39.90 },
			{ "上海", "shanghai", 121.47, 31.23 },
			{ "广州", "guangzhou", 113.26, 23.13 },
			{ "深圳", "shenzhen", 114.06, 22.54 },
			{ "天津", "tianjin", 117.20, 39.13 },
			{ "重庆", "chongqing", 106.55, 29.56 },
			{ "武汉", "wuhan", 114.31, 30.59 },
			{ "南京", "nanjing", 118.80, 32.06 },
			{ "杭州", "hangzhou", 120.16, 30.27 },
			{ "成都", "chengdu", 104.07, 30.57 },
			{ "西安", "xian", 108.94, 34.34 },
			{ "郑州", "zhengzhou", 113.63, 34.75 },
			{ "长沙", "changsha", 112.94, 28.23 },
			{ "哈尔滨", "haerbin", 126.53, 45.80 },
	};

	public static List<DataItem> getCityItems() {
		List<DataItem> items = new ArrayList<DataItem>(CITIES.length);
		for (Object[] city : CITIES) {
			// The casts depend on the row layout: columns 2 and 3 must autobox to Double, so an
			// int literal there would throw ClassCastException.
			items.add(new DataItem((String) city[0], (String) city[1])
					.setCoordinates(new double[][] { { (Double) city[2], (Double) city[3] } }));
		}
		return items;
	}
}
