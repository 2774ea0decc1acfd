/*
 * Adapts DataItem rows to a list view with two row layouts. Position 0 shows the selected location
 * or a hint, and each later row shows a name, with a header letter when its section differs from
 * the row above. Sections come from toSectionLetter, which reduces a pinyin to "&", "#" or an
 * uppercase letter. The constructor fills the caller's map with each section's first index for an
 * index strip to jump to. setSelectedLocation changes what row 0 shows the next time it is bound.
 */
package com.beldatix.app.selector.loc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class DataListAdapter extends BaseAdapter {
	/* Section无法被识别时使用默认的分段名 */
	private final String defaultSection = "#";
	/* viewHolder拥有两种不同类型的View */
	private final int viewTypeCount = 2;
	private LayoutInflater inflater;
	/**
	 * Held as given, not copied; positions in this list are the adapter positions.
	 */
	private List<DataItem> items;
	/* 判断字母的正则 */
	private Pattern letterPattern = Pattern.compile("^[A-Za-z]+$");
	/* 定位描述 */
	private String locatingHint = "未获得定位数据..";
	/* '未知'城市的section类目名称 */
	private String otherSectionTitle = null;
	
	private DataItem selectedLocation;
	
	/**
	 * Walks the items once, and wherever a section differs from the previous item's, maps that
	 * section to the index. Example: pinyins "-", "", "anqing", "aomen", "baoding" give sections
	 * &, #, A, A, B and entries &→0, #→1, A→2, B→4. A section that reappears after a different one
	 * is put again, so its later index wins.
	 */
	public DataListAdapter(Context context, List<DataItem> items, Map<String, Integer> map, String[] sectionTitles,
			String _otherSectionTitle) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.otherSectionTitle = _otherSectionTitle;

		String[] sections = new String[items.size()];
		String currentSection, previousSection;

		for (int i = 0; i < items.size(); i++) {
			/* 获取当前默认项目的section */
			currentSection = toSectionLetter(items.get(i).getPinyin());

			/* 获取上一个项目的section，如果索引项不正确 */
			if (i - 1 >= 0) {
				previousSection = toSectionLetter(items.get(i - 1).getPinyin());
			} else {
				previousSection = "";
			}

			/* 上一个和当前不一致，可以作为其section索引中的一个 */
			if (!previousSection.equals(currentSection)) {
				String section = toSectionLetter(items.get(i).getPinyin());

				map.put(section, i);
				sections[i] = section;
			}
		}
	}

	/**
	 * A null pinyin throws NullPointerException at the first equals call. Only the first character
	 * after trimming decides: "beijing" gives "B", " xian" gives "X", and a digit or Chinese
	 * character gives "#". Uppercasing uses a fixed English locale, so it does not follow the
	 * device language.
	 */
	@SuppressLint("DefaultLocale")
	private String toSectionLetter(String pinyin) {
		if (pinyin.equals("-")) {
			return "&";
		}

		if (pinyin.trim().length() == 0) {
			return defaultSection;
		}

		final String s = "" + pinyin.trim().substring(0, 1).charAt(0);
		if (letterPattern.matcher(s).matches()) {
			return s.toUpperCase(Locale.ENGLISH);
		}

		return defaultSection;
	}

	/**
	 * 设置选中定位城市
	 * 
	 * @param _city
	 */
	public void setSelectedLocation(DataItem _city) {
		selectedLocation = _city;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 1 is used only for position 0, the location row; every other row is type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		/* position 0的ViewHolder为来自定位的城市信息 */
		if (position == 0) {
			return 1;
		}

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		/* 类型1的ViewHolder UI */
		if (getItemViewType(position) == 1) {
			/* 第一次创建对象 */
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.selector_city_loc, null);
				holder.letterView = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.lng_city);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Without a selected location the row shows the locating hint, and holder.id keeps
			// whatever it held before.
			if (selectedLocation != null) {
				holder.nameView.setText(selectedLocation.getName());
				holder.id = selectedLocation.getId();
			} else {
				holder.nameView.setText(locatingHint);
			}

			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText("当前定位");
		} else {
			/* 第一次创建对象 */
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.selector_city_listitem, null);
				holder = new ViewHolder();
				holder.letterView = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(cn.drarara.hce.R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/* 将城市列表第一个item空留 */
			if (position >= 1) {
				holder.nameView.setText(items.get(position).getName());
				holder.id = items.get(position).getId();

				String currentSection = toSectionLetter(items.get(position).getPinyin());
				String previousSection;

				/* 如果索引项不正确 */
				if (position - 1 >= 0) {
					previousSection = toSectionLetter(items.get(position - 1).getPinyin());
				} else {
					previousSection = "";
				}

				// A header appears only where the section changes from the row above. The default
				// section "#" is labelled with otherSectionTitle instead of "#".
				if (!previousSection.equals(currentSection)) {
					holder.letterView.setVisibility(View.VISIBLE);
					String rValue = !currentSection.equals(defaultSection) ? currentSection : otherSectionTitle;
					holder.letterView.setText(rValue);
					holder.showHeader = false;
				} else {
					// A recycled row may arrive with a visible header, so the header is hidden
					// explicitly.
					holder.letterView.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	/**
	 * Tagged on each row view so the child views are looked up once. id holds the id of the item
	 * last bound to the row.
	 */
	public class ViewHolder {
		public TextView letterView;
		public TextView nameView;
		/* 决定是否显示Header **/
		public boolean showHeader = false;
		/* 城市信息关联的ID **/
		public String id;
	}
}
