/*
 * Generic list adapter backed by a mutable ArrayList; each helper that changes the list notifies
 * observers afterwards. getView returns convertView as it was given.
 */
package com.beldatix.mobile.app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流行android的适配器简易实现
 */
public class ListAdapter2<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();
	protected Context context;

	public ListAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null; a negative position still throws.
		return items.size() <= position ? null : items.get(position);
	}

	public void addItem(T item) {
		if (item != null) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Null or empty lists are ignored, and observers are not notified.
	 */
	public void addItems(List<T> items) {
		if (items != null && items.size() > 0) {
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	public void replaceItems(List<T> items) {
		this.clearItems();
		this.addItems(items);
	}

	public void clearItems() {
		if (items.size() > 0) {
			items.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the backing list itself, so changes made through it do not notify observers.
	 */
	public List<T> getItems() {
		return items;
	}

	public void removeItemAt(int index) {
		// Looks up the element and then removes it by equality, so if an equal element sits at a
		// lower index, that one is removed instead.
		T item = items.get(index);
		items.remove(item);
		this.notifyDataSetChanged();
	}

	public void removeItem(T item) {
		items.remove(item);
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
