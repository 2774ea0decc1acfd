/*
 * Binds ContactProfile rows to FriendListItemWidget views. Each row receives the adapter-wide
 * select mode and, alongside the contact, the index letter of the row above it, read straight from
 * items.
 */
package app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.widget.FriendListItemWidget;

import java.util.List;

/**
 * 好友列表
 */
public class FriendListAdapter extends ListAdapter2<ContactProfile> {
    /**
     * 是否为选择模式
     */
    private boolean selectModel = false;

    public FriendListAdapter(Context context, List<ContactProfile> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new FriendListItemWidget(context);
        }
        FriendListItemWidget widget = (FriendListItemWidget) convertView;
        // Row 0 passes a null previous letter. From row 1 on, bindFriend receives the index
        // letter of the row above.
        ContactProfile contact = (ContactProfile) getItem(position);
        // Select mode is reapplied on every bind because a recycled widget may still carry the
        // state of the row it showed before.
        widget.setSelectModel(selectModel);
        // 前一项的名字首字母
        String pre = position > 0 ? items.get(position - 1).getIndexLetter() : null;
        widget.bindFriend(contact, pre);

        return convertView;
    }

    /**
     * Affects only rows bound after the call, since this setter does not call
     * notifyDataSetChanged.
     */
    public void setSelectModel(boolean selectModel) {
        this.selectModel = selectModel;
    }
}
