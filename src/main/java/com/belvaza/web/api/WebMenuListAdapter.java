/*
 * Shows a list of WebMenuItem objects as plain text rows, one TextView per item showing its title.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页下拉菜单：每项显示菜单标题
 */
public class WebMenuListAdapter extends BaseAdapter {
	private final Context context;
	private List<WebMenuItem> items = new ArrayList<WebMenuItem>();

	public WebMenuListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list itself, not a copy. A null list becomes empty so getCount never
	 * fails, and the notify call makes an attached list view redraw.
	 */
	public void setListItem(List<WebMenuItem> items) {
		this.items = items == null ? new ArrayList<WebMenuItem>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WebMenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Converts 12 dp to pixels and truncates: density 1.5 gives 18, and 2.75 gives 33.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(getItem(position).getTitle());
		return view;
	}
}
