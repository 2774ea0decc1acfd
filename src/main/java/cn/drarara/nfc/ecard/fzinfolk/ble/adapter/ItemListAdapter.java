/*
 * Keeps a generic list of items behind a ListView and wraps the common ways of filling it. Methods
 * that end in notifyDataSetChanged redraw the list at once, while addItemsSilently and
 * replaceItems leave the refresh to the caller. getView only hands back the recycled view, so
 * subclasses supply the row layout.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的适配器基类，对某些操作做了统一封装。
 *
 * @param <T>
 */
public class ItemListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	protected Context context;

	public ItemListAdapter(Context context) {
		this.context = context;
	}

	public List<T> getItems() {
		return items;
	}
	/**
	 * 加载成功过，将新查询的数据添加到列表
	 */
	public void appendItems(List<T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	/**
	 * 静默加载多项数据进来，不刷新界面。
	 * <p/>
	 * 请手工调用{@link #notifyDataSetChanged notifyDataSetChanged}。
	 */
	public void addItemsSilently(List<T> items) {
		this.items.addAll(items);
	}
	
	public void replaceItems(List<T> items) {
		this.items.clear();
		addItemsSilently(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of an exception; a negative position
		// still reaches List.get.
		if (items.size() <= position)
			return null;
		return items.get(position);
	}

	/**
	 * 清空items，重新填入
	 */
	public void setItems(List<T> newItems) {
		items.clear();
		appendItems(newItems);
	}

	/**
	 * 清空列表
	 */
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * 向适配器中追加单项数据
	 */
	public void addItem(T item) {
		items.add(item);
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
