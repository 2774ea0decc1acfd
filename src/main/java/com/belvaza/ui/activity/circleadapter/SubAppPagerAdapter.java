/*
 * Splits apps across pages for a flow-style view. Each inner list given to setPages becomes a
 * four-column GridView backed by its own SubAppGridAdapter. The stored click listener is passed to
 * every grid it builds, so taps from any page reach one handler.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.belvaza.rest.entities.index.SubApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版首页九宫格分页适配器（供ViewFlow使用），每页一个4列宫格
 */
public class SubAppPagerAdapter extends BaseAdapter {

	private Context context;
	private List<List<SubApp>> pages = new ArrayList<List<SubApp>>();
	private SubAppGridAdapter.OnSubAppClickListener subAppClickListener;

	public SubAppPagerAdapter(Context context) {
		this.context = context;
	}

	public void setPages(List<List<SubApp>> pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}

	public List<List<SubApp>> getPages() {
		return pages;
	}

	public void setOnSubAppClickListener(SubAppGridAdapter.OnSubAppClickListener subAppClickListener) {
		this.subAppClickListener = subAppClickListener;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new grid and adapter are built on every call and convertView is ignored. A grid
		// already built keeps the listener it got, so a listener set later reaches a page only
		// once that page is rebuilt.
		GridView gridView = new GridView(context);
		gridView.setNumColumns(4);
		SubAppGridAdapter adapter = new SubAppGridAdapter(context, pages.get(position));
		adapter.setOnSubAppClickListener(subAppClickListener);
		gridView.setAdapter(adapter);
		return gridView;
	}
}
