package com.belvaza.imnew.model;

import android.content.Context;

import com.tencent.TIMUserProfile;
import com.belvaza.enterprise.standard.R;

import app.friend.ui.NumberedContactItem;

public class FriendItem implements NumberedContactItem {

	private TIMUserProfile profile;
	private boolean selected;

	public String getRemark() {
		return profile.getRemark();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public FriendItem(TIMUserProfile profile) {
		this.profile = profile;
	}

	public FriendItem(ContactProfile contact) {
	}

	@Override
	public String getIdentify() {
		return profile.getIdentifier();
	}

	@Override
	public String getName() {
		if (!profile.getRemark().equals("")) {
			return profile.getRemark();
		} else if (!profile.getNickName().equals("")) {
			return profile.getNickName();
		} else {
			return profile.getIdentifier();
		}

	}

	@Override
	public int getNumber() {

		return 0;
	}

	@Override
	public int getAvatarRes() {

		return R.drawable.icon_default_avator;
	}

	@Override
	public String getAvatarUrl() {

		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void onClick(Context context) {
	}

}
