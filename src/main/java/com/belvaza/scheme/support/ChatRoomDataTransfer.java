/*
 * Opens a chat with the user named in a JSON extra, starting the chat activity itself and
 * returning false. An empty extra, a missing login bean, or a user who is not a friend each stop
 * the call with a RuntimeException; the first and last also show a toast.
 */
package com.belvaza.scheme.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class ChatRoomDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		Context context = BaseApp.getInstance();
		if (TextUtils.isEmpty(extra)) {
			Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
			throw new RuntimeException("获取用户信息失败");
		}
		JSONObject object = JSON.parseObject(extra);
		long userId = object.getLong("userId");
		LoginUserResult result = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		if (result == null) {
			throw new RuntimeException("没有登录");
		}
		// The friend check and the chat intent both take the id as a decimal string, so userId 42
		// becomes "42".
		if (!FriendshipManager.getInstance().isFriend(String.valueOf(userId))) {
			Toast.makeText(context, "你们还不是好友，赶紧去添加好友吧", Toast.LENGTH_SHORT).show();
			throw new RuntimeException("你们还不是好友，赶紧去添加好友吧");
		}
		Intent chatRoom = WXChatActivity.createIntent(context, String.valueOf(userId));
		// Android requires FLAG_ACTIVITY_NEW_TASK whenever the starting context is not an
		// Activity.
		chatRoom.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chatRoom);
		return false;
	}

}
