/*
 * Binds each NumberedContactItem to a GroupListItemWidget, creating a new widget only when
 * ListView offers no view to reuse.
 */
package app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaza.imnew.widget.GroupListItemWidget;

import app.friend.ui.NumberedContactItem;

import com.beldatix.mobile.app.ui.ListAdapter2;

import java.util.List;

/**
 * 群列表
 */
public class GroupListAdapter extends ListAdapter2<NumberedContactItem> {

    public GroupListAdapter(Context context, List<NumberedContactItem> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView creates a widget; otherwise the recycled widget is bound to
            // the new item.
            convertView = new GroupListItemWidget(context);
        }
        GroupListItemWidget widget = (GroupListItemWidget) convertView;
        widget.setData((NumberedContactItem)getItem(position));
        return convertView;
    }
}
