/*
 * Binds each chat message to a recycled ChatListItemWidget row, after letting the message update
 * its expiry state from the message shown just above it.
 */
package app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.widget.ChatListItemWidget;

import java.util.List;

/**
 * 单聊和群聊的 Adapter
 */
public class ChatListAdapter extends ArrayAdapter<ChatMessage2> {
    public ChatListAdapter(Context context, List<ChatMessage2> messages) {
        super(context, 0, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ChatListItemWidget(getContext());
        }
        ChatListItemWidget widget = (ChatListItemWidget) convertView;
        ChatMessage2 message = getItem(position);
        // Row 0 has no predecessor, so updateExpiry receives null there. Every later row gets the
        // message one position above it.
        ChatMessage2 prev = position == 0 ? null : getItem(position - 1);
        message.updateExpiry(prev);
        widget.setData(getItem(position));
        return convertView;
    }
}
