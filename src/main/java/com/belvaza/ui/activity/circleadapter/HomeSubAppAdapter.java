/*
 * Fills an app grid with icon-above-name cells built in code. It can cap the number of cells shown
 * and turn the last visible cell into a "更多" entry. setShowCount changes the cap and refreshes.
 * getView reuses the two-child LinearLayout it created earlier and binds either the "更多" cell or
 * the app at that position.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.utils.ImageLoader;

import java.util.List;

/**
 * 首页应用九宫格适配器。showCount大于0时只显示前showCount项，其中最后一项为“更多”入口
 */
public class HomeSubAppAdapter extends ListAdapter2<SubApp> {

	/**
	 * Zero or less means no cap and no "更多" cell.
	 */
	private int showCount;

	public HomeSubAppAdapter(Context context) {
		super(context);
	}

	public void addAll(List<SubApp> apps) {
		addItems(apps);
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
		notifyDataSetChanged();
	}

	public int getShowCount() {
		return showCount;
	}

	@Override
	public int getCount() {
		// For example, showCount 8 with 12 apps gives 8 cells, and showCount 8 with 5 apps gives 5
		// cells.
		return showCount > 0 ? Math.min(showCount, items.size()) : items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout itemView = (LinearLayout) convertView;
		if (itemView == null) {
			itemView = new LinearLayout(context);
			itemView.setOrientation(LinearLayout.VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			itemView.addView(new ImageView(context));
			itemView.addView(new TextView(context));
		}
		ImageView icon = (ImageView) itemView.getChildAt(0);
		TextView name = (TextView) itemView.getChildAt(1);
		// With showCount 8 and 12 apps, position 7 becomes "更多". With 5 apps no position reaches
		// 7, so no "更多" appears. With showCount 0 the test is against -1 and never matches.
		if (position == showCount - 1) {
			name.setText("更多");
			icon.setImageResource(R.drawable.icon_default_picture);
		} else {
			SubApp app = items.get(position);
			name.setText(app.getName());
			if (TextUtils.isEmpty(app.getIcon())) {
				icon.setImageResource(R.drawable.icon_default_picture);
			} else {
				ImageLoader.load(context, app.getIcon()).setPlaceholder(R.drawable.icon_default_picture).into(icon);
			}
		}
		return itemView;
	}
}
