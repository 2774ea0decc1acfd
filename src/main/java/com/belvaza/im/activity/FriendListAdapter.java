package com.belvaza.im.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvaza.rest.entities.my.FriendInfo;

/**
 * 好友列表适配器 with an avatar tap callback; search results may show the nickname and a
 * delete icon.
 */
public class FriendListAdapter extends FriendMemberAdapter {

	public interface AvatarClickListener {
		void onAvatarClick(long userId);
	}

	private AvatarClickListener avatarClickListener;
	private boolean deleteVisible;
	private boolean showNickName;

	public FriendListAdapter(Context context) {
		super(context);
	}

	public void setAvatarClickListener(AvatarClickListener avatarClickListener) {
		this.avatarClickListener = avatarClickListener;
	}

	public void setDeleteVisible(boolean deleteVisible) {
		this.deleteVisible = deleteVisible;
	}

	public void setShowNickName(boolean showNickName) {
		this.showNickName = showNickName;
	}

	@Override
	protected String nameOf(FriendInfo friend) {
		if (showNickName && !TextUtils.isEmpty(friend.getFriendNickName())) {
			return friend.getFriendNickName();
		}
		return super.nameOf(friend);
	}

	@Override
	protected void bindExtra(ViewHolder holder, final FriendInfo friend, int position) {
		holder.deleteImage.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
		holder.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (avatarClickListener != null) {
					avatarClickListener.onAvatarClick(friend.getId());
				}
			}
		});
	}
}
