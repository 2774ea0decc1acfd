/*
 * Shows a recent-conversations list. Position 0 is a fixed header row, and the remaining positions
 * map to the ChatItem list shifted by one. getCount adds the header to the underlying count,
 * getItemViewType picks header or item by position, and getView builds or reuses the matching
 * widget. Header button clicks and row delete requests are forwarded to listeners that the host
 * sets. The forwarding callbacks read those fields at click time, so a listener set after the rows
 * are drawn still receives events.
 */
package app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.widget.ConversationHeaderWidget;
import com.belvaza.imnew.widget.ConversationListItemWidget;

import java.util.List;

/**
 * 微讯（最近联系人列表）的 Adapter
 */
public class ConversationListAdapter extends ArrayAdapter<ChatItem> {
    /**
     * Adapter Type
     */
    private static final int TYPE_HEADER = 0;
    /**
     * TYPE_COUNT must equal the number of distinct values getItemViewType returns. ListView then
     * keeps separate recycle pools, so a header view is never handed back for an item row.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_COUNT = 2;
    private ConversationListItemWidget.DeleteListener deleteListener;
    private ConversationHeaderWidget.ButtonClickListener headerListener;

    public ConversationListAdapter(Context context, List<ChatItem> items) {
        super(context, 0, items);
    }

    public void setHeaderListener(ConversationHeaderWidget.ButtonClickListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setDeleteListener(ConversationListItemWidget.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // Adds one position for the header. An empty item list still yields a count of 1, so the
        // header always shows.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = new ConversationHeaderWidget(getContext());
                }
                ConversationHeaderWidget widget = (ConversationHeaderWidget) convertView;
                // A new forwarding listener is attached on every bind. Each of its methods does
                // nothing while headerListener is null.
                widget.setButtonOnClickListener(new ConversationHeaderWidget.ButtonClickListener() {
                    @Override
                    public void onFriendClick() {
                        if (headerListener != null) {
                            headerListener.onFriendClick();
                        }
                    }

                    @Override
                    public void onGroupClick() {
                        if (headerListener != null) {
                            headerListener.onGroupClick();
                        }
                    }

                    @Override
                    public void onContactClick() {
                        if (headerListener != null) {
                            headerListener.onContactClick();
                        }
                    }
                });
                break;

            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = new ConversationListItemWidget(getContext());
                }

                // The header takes position 0, so position n binds item n - 1. For example,
                // position 3 binds getItem(2).
                ConversationListItemWidget widget1 = (ConversationListItemWidget) convertView;
                /**
                 * 微讯列表
                 */
                widget1.setData(getItem(position - 1));

                widget1.setOnDeleteListener(new ConversationListItemWidget.DeleteListener() {
                    @Override
                    public void onDelete(ChatItem item) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(item);
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Because of the separate recycle pools, the convertView
        // reaching each case always matches the cast used there.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
}
