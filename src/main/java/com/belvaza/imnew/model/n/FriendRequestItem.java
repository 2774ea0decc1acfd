/*
 * Presents a TIMFriendFutureItem friend request as a system ChatItem with a fixed localized name.
 * The preview combines a display name with localized phrases chosen by request type. The timestamp
 * comes from the item's add time. getUnreadCount returns whatever setTimestamp stored, and open
 * and refresh do nothing.
 */
package com.belvaza.imnew.model.n;

import android.content.Context;

import com.tencent.TIMFriendFutureItem;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ChatItem;

import app.im.chat.AppContexts;

public class FriendRequestItem extends ChatItem {

	private TIMFriendFutureItem item;
	private long timestamp;
	
	public FriendRequestItem(TIMFriendFutureItem item) {
		this.item = item;
	}
	
	@Override
	public String getPreview() {
		if (item == null) {
			return "";
		}
		// An empty nickname falls back to the identifier, so the preview always names someone.
		String nick = item.getProfile().getNickName();
		if (nick.equals("")) {
			nick = item.getIdentifier();
		}
		// Incoming requests put the name first, while outgoing, decided and recommended requests
		// put it last. Any other type gives an empty preview.
		switch (item.getType()) {
		case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE:
            return nick + AppContexts.getString(R.string.summary_friend_add);
        case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE:
            return AppContexts.getString(R.string.summary_me) + AppContexts.getString(R.string.summary_friend_add_me) + nick;
        case TIM_FUTURE_FRIEND_DECIDE_TYPE:
            return AppContexts.getString(R.string.summary_friend_added) + nick;
	    case TIM_FUTURE_FRIEND_RECOMMEND_TYPE:
		return AppContexts.getString(R.string.summary_friend_recommend) + nick;
        }
        return "";
	}

	@Override
	public long getTimestamp() {
		if (item == null) {
			return 0;
		}
		return item.getAddTime();
	}

	@Override
	public long getUnreadCount() {
		return timestamp;
	}

	@Override
	public void open(Context context) {
	    
	}
	
	@Override
	public String getName() {
	    return AppContexts.getString(R.string.conversation_system_friend);
	}
	
	@Override
	public void refresh() {
	    
	}

	public void setItem(TIMFriendFutureItem item) {
		this.item = item;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
