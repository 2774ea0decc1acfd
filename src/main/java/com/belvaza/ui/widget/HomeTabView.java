/*
 * Bottom tab bar for the home screen. initViews collects the five HomeTabViewItemView children
 * from the layout in a fixed order, and each child's click reads its tag as an integer index and
 * routes it to setCurrentTabView. That method keeps currentTab, marks only the tab at that index
 * as selected, and tells the listener whether the tab was newly selected or tapped again.
 * setBadgeCount writes into a child's badgeCount and invalidates that child so it redraws its
 * badge.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.TraceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部标签控件
 * 
 */
public class HomeTabView extends AbsLinearLayout {

	/**
	 * 当前点击选择项
	 */
	private int currentTab = -1;
	/**
	 * 点击项集合
	 */
	private List<HomeTabViewItemView> tabViews;
	/**
	 * 底部按钮点击监听
	 */
	private TabSelectListener selectorListener;

	/**
	 * 项点击监听器
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(String.valueOf(v.getTag()));
			TraceLog.debug("点击了tab项：" + index);
			setCurrentTabView(index);
		}
	};

	public HomeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeTabView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.widget_home_tab;
	}

	@Override
	protected void initViews() {
		// List order defines the index that setBadgeCount and setCurrentTabView use: 0 home, 1
		// bbs, 2 message, 3 find, 4 my. Clicks use each view's tag instead, so the tags must match
		// this order.
		tabViews = new ArrayList<HomeTabViewItemView>();
		tabViews.add((HomeTabViewItemView) findViewById(R.id.tv_home));
		tabViews.add((HomeTabViewItemView) findViewById(R.id.tv_bbs));
		tabViews.add((HomeTabViewItemView) findViewById(R.id.tv_message));
		tabViews.add((HomeTabViewItemView) findViewById(R.id.tv_find));
		tabViews.add((HomeTabViewItemView) findViewById(R.id.tv_my));
		for (HomeTabViewItemView view : tabViews) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag must parse as an int; Integer.parseInt throws NumberFormatException
					// for a non-numeric tag, and a missing tag becomes the string "null".
					int index = Integer.parseInt(String.valueOf(v.getTag()));
					TraceLog.debug("点击了tab项：" + index);
					setCurrentTabView(index);
				}

			});
		}

	}

	public void setOnSelectorListener(TabSelectListener selectorListener) {
		this.selectorListener = selectorListener;
	}

	/**
	 * 设置未读数
	 * @param index 项
	 * @param badgeCount 未读数
	 */
	public void setBadgeCount(int index, int badgeCount) {
		// Indices at or beyond the tab count are ignored; the caller must pass a non-negative
		// index.
		if (index < tabViews.size()) {
			tabViews.get(index).badgeCount = badgeCount;
			tabViews.get(index).invalidate();
		}
	}

	/**
	 * 设置选择tab项
	 * @param index
	 */
	public void setCurrentTabView(final int index) {
		TraceLog.debug("设置当前tab项：" + index);
		// currentTab starts at -1, so the first call with any valid index takes the selection
		// branch. A later call with the same index only reports a reselect and leaves the selected
		// states as they are.
		if (currentTab == index) {
			if (selectorListener != null) {
				selectorListener.onTabReselected(index);
			}
		} else {
			currentTab = index;
			for (int i = 0; i < tabViews.size(); i++) {
				tabViews.get(i).setSelected(i == index);
			}
			if (selectorListener != null) {
				selectorListener.onTabSelected(index);
			}
		}

	}

	public interface TabSelectListener {
		void onTabSelected(int position);

		void onTabReselected(int position);
	}

}
