/*
 * Adapts a plain Adapter into a ViewPager PagerAdapter and keeps an optional ViewFlowIndicator in
 * step. Page selection forwards the position, and adapter data changes or either setter refresh
 * the dot count and the current position. Adapter and indicator may be set in either order, since
 * updateIndicator acts only once both exist.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向翻页控件，页面由普通Adapter提供，可关联一个页码指示器
 */
public class ViewFlow extends ViewPager {

	private Adapter flowAdapter;
	private ViewFlowIndicator flowIndicator;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (flowIndicator != null) {
					flowIndicator.onSwitched(position);
				}
			}
		});
	}

	public void setAdapter(final Adapter adapter, int initialPosition) {
		this.flowAdapter = adapter;
		final PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new view with no convertView, since pages are dropped with
				// removeView rather than recycled.
				View view = adapter.getView(position, null, container);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Makes every existing page count as removed on notifyDataSetChanged, so all pages
				// are rebuilt from the adapter.
				return POSITION_NONE;
			}
		};
		// 数据变化时刷新页面和指示器
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				pagerAdapter.notifyDataSetChanged();
				updateIndicator();
			}
		});
		// The pager adapter must be installed before setCurrentItem, and the indicator is
		// refreshed afterwards so it reads the new current item.
		setAdapter(pagerAdapter);
		setCurrentItem(initialPosition);
		updateIndicator();
	}

	public void setFlowIndicator(ViewFlowIndicator flowIndicator) {
		this.flowIndicator = flowIndicator;
		updateIndicator();
	}

	private void updateIndicator() {
		if (flowIndicator != null && flowAdapter != null) {
			flowIndicator.setCount(flowAdapter.getCount());
			flowIndicator.onSwitched(getCurrentItem());
		}
	}
}
