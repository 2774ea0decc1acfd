/*
 * A generic list adapter that keeps its rows in its own ArrayList. Methods ending in Quietly
 * change the list without calling notifyDataSetChanged, so a subclass can make several changes and
 * notify once. The others notify after each change. getView returns the recycled view unchanged,
 * so a subclass that shows rows must override it.
 */
package com.drarara.mobile.ncp.ble.watchdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;

	protected List<T> items = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public List<T> getItems() {
		return items;
	}

	public void appendItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void appendItemsQuietly(List<T> items) {
		this.items.addAll(items);
	}

	public void replaceItemsQuietly(List<T> items) {
		this.items.clear();
		appendItemsQuietly(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of an exception, but a negative position
		// still throws from get.
		if (items.size() <= position) {
			return null;
		}
		return items.get(position);
	}

	/**
	 * Clears the list without notifying and then appends, so the list view is notified only once.
	 */
	public void setItems(List<T> items) {
		this.items.clear();
		appendItems(items);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		this.items.add(item);

		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
