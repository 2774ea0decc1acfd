/*
 * Shows a mixed list of existing pay ways and recommendation entries in one ArrayAdapter of plain
 * objects, building each row as a custom widget in code instead of inflating a layout.
 * getItemViewType sorts items into two types and getViewTypeCount declares two. The AdapterView
 * therefore hands getView only a convertView built for the same type, which the casts to the
 * widget classes depend on.
 */
package com.drarara.mobile.virtualcard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.drarara.mobile.virtualcard.bean.WithholdPayWayInfo;
import com.drarara.mobile.virtualcard.bean.WithholdPayWayRecommend;
import com.drarara.mobile.virtualcard.widget.PayWayAddListItemWidget;
import com.drarara.mobile.virtualcard.widget.PayWayListItemWidget;

public class PayWayListAdapter extends ArrayAdapter<Object> {
    private static final int ITEM_TYPE_PAY_WAY = 0;
    private static final int ITEM_TYPE_PAY_WAY_ADD = 1;
    private static final int ITEM_TYPE_COUNT = 2;

    public PayWayListAdapter(@NonNull Context context) {
        // Resource id 0 is passed because the overridden getView never uses ArrayAdapter's own
        // layout.
        super(context, 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a WithholdPayWayInfo, null included, becomes type 1 and is later
        // cast to WithholdPayWayRecommend; an item of another class would throw ClassCastException
        // there.
        if (getItem(position) instanceof WithholdPayWayInfo) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (getItemViewType(position) == ITEM_TYPE_PAY_WAY) {
            if (convertView == null) {
                convertView = new PayWayListItemWidget(getContext());
            }

            WithholdPayWayInfo info = (WithholdPayWayInfo) getItem(position);
            if (info != null) {
                PayWayListItemWidget itemWidget = (PayWayListItemWidget) convertView;
                // A positive local resource id wins; 0 or below falls back to the logo URL.
                if (info.getLogoResId() > 0) {
                    itemWidget.setIcon(info.getLogoResId());
                } else {
                    itemWidget.setIcon(info.getLogoUrl());
                }
                itemWidget.setName(info.getPayWayName());
            }
        } else {
            if (convertView == null) {
                convertView = new PayWayAddListItemWidget(getContext());
            }

            WithholdPayWayRecommend rec = (WithholdPayWayRecommend) getItem(position);
            if (rec != null) {
                PayWayAddListItemWidget itemWidget = (PayWayAddListItemWidget) convertView;
                itemWidget.setRecommendImage(rec.getUrl());
                itemWidget.setRecommendText(rec.getMsg());
            }
        }

        return convertView;
    }
}
