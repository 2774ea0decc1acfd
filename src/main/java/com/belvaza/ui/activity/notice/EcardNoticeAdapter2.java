/*
 * Binds ecard notice items to reusable item views and decides, per row, whether to show a month
 * group header by comparing the item's year-month text with that of the row above.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.rest.entities.message.EcardNoticeItem;

public class EcardNoticeAdapter2 extends ListAdapter2<EcardNoticeItem> {

    public EcardNoticeAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new EcardNoticeItemView(context);
        }
        EcardNoticeItemView itemView = (EcardNoticeItemView) view;
        EcardNoticeItem item = (EcardNoticeItem) getItem(position);
        itemView.setData(item);
        // The first row always starts a group; later rows show the header only when their month
        // differs, so items dated March, March, April show headers at rows 0 and 2.
        if (position == 0) {
            itemView.setShowGroup(true);
        } else {
            String groupTitle = ((EcardNoticeItem) getItem(position - 1)).getActiveTimeString("yyyy年MM月");
            if (item.getActiveTimeString("yyyy年MM月").equals(groupTitle)) {
                itemView.setShowGroup(false);
            } else {
                itemView.setShowGroup(true);
            }
        }
        return view;
    }

    public long getLastItemId() {
        // Returns 0 when there are no items, otherwise the id of the last item in list order.
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.get(items.size() - 1).getId();
    }
}
