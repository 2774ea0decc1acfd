/*
 * Binds a list of Sharkey devices to rows: for each device, bindView puts its name in tv_name and
 * its type name in tv_desc, in the layout that getLayoutId returns.
 */
package com.drarara.mobile.ncp.ble.watchdata.adapter;

import android.content.Context;

import com.drarara.mobile.ncp.ble.watchdata.R;
import com.drarara.mobile.ncp.ble.watchdata.base.BaseViewHolder;
import com.drarara.mobile.ncp.ble.watchdata.base.BaseListAdapter;
import com.garbebex.sharkey.sdk.Sharkey;

import java.util.List;

public class DeviceListAdapter extends BaseListAdapter<Sharkey> {

	public DeviceListAdapter(Context context, List<Sharkey> items) {
		super(context,items);
	}

	@Override
	public void bindView(BaseViewHolder holder, Sharkey item) {
		holder.setText(R.id.tv_name, item.getName());
		holder.setText(R.id.tv_desc, item.getTypeName());
	
	}

	@Override
	public int getLayoutId() {
		return R.layout.ble_woqi_item_pair_seleced;
	}

}
