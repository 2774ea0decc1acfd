/*
 * Feeds a list of old-platform gateways to a list view, one row per ThirdPayWayRes showing its
 * name, with disabled gateways drawn grey and tagged with an extra label. setItems swaps the whole
 * list and refreshes, and getView reuses rows.
 */
package net.drarara.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarara.pay.lib.R;
import net.drarara.pay.model.ThirdPayWayRes;

/**
 * 老平台支付方式列表，不可用的网关置灰
 */
public class PayWayAdapter extends BaseAdapter {

	private final Context context;
	private List<ThirdPayWayRes> items = new ArrayList<ThirdPayWayRes>();

	public PayWayAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<ThirdPayWayRes> items) {
		// The given list itself is kept, not copied; null becomes an empty list so getCount never
		// dereferences null.
		this.items = items == null ? new ArrayList<ThirdPayWayRes>() : items;
		notifyDataSetChanged();
	}

	public List<ThirdPayWayRes> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ThirdPayWayRes getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row's radio button is hidden only at inflation; every reused row was inflated
			// here too, so it stays hidden.
			convertView = LayoutInflater.from(context).inflate(R.layout.xq_layout_item_payway, parent, false);
			((RadioButton) convertView.findViewById(R.id.rb_selected)).setVisibility(View.GONE);
		}
		ThirdPayWayRes item = items.get(position);
		// Only the exact string "true" disables a gateway; null, "TRUE" or "1" leave it enabled.
		boolean disabled = "true".equals(item.getGateway_disable());
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
		nameView.setText(item.getGateway_name());
		nameView.setTextColor(disabled ? Color.GRAY : Color.BLACK);
		TextView infoView = (TextView) convertView.findViewById(R.id.tv_info);
		infoView.setVisibility(disabled ? View.VISIBLE : View.GONE);
		infoView.setText("暂不可用");
		return convertView;
	}
}
