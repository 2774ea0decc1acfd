package com.belvaza.im.transform;

import com.belvaza.rest.entities.my.FriendInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;

/**
 * 好友信息转换为聊天用户
 */
public class FriendInfoConverter {

	public UserInfo convert(FriendInfo friend) {
		if (friend == null) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.setID(friend.getId());
		user.setStuId(String.valueOf(friend.getId()));
		user.setName(friend.getFriendName());
		user.setShortName(friend.getFriendNickName());
		user.setSex(friend.getSex());
		user.setIcon(friend.getCustomPic());
		user.setCustomAvatar(friend.getCustomPic() != null && friend.getCustomPic().length() > 0);
		user.setRegedit(true);
		return user;
	}
}
