/*
 * Shows new-platform pay ways as PayWayItemView rows and marks the one at selectedPosition; -1
 * means none is marked.
 */
package net.drarara.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.drarara.pay.model.PayWayBean;
import net.drarara.pay.view.PayWayItemView;

/**
 * 新平台支付方式列表（单选）
 */
public class PayWayAdapter2 extends BaseAdapter {

	private final Context context;
	private final List<PayWayBean> items = new ArrayList<PayWayBean>();
	private int selectedPosition = -1;

	public PayWayAdapter2(Context context) {
		this.context = context;
	}

	/**
	 * Appends to the existing items instead of replacing them; null adds nothing but still
	 * refreshes.
	 */
	public void addAll(List<PayWayBean> data) {
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Does not refresh the list; call notifyDataSetChanged afterwards for the mark to move.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PayWayBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a PayWayItemView; anything else is replaced by a
		// new one.
		PayWayItemView itemView = convertView instanceof PayWayItemView ? (PayWayItemView) convertView : new PayWayItemView(context);
		itemView.setData(items.get(position));
		itemView.setSelected(position == selectedPosition);
		return itemView;
	}
}
