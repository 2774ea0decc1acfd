/*
 * Reads the recommend-friends URL from the logged-in user bean. When it is non-empty, it puts a
 * fixed title and the URL as webpath and returns true; otherwise it returns false and leaves the
 * map unchanged.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

// 设置界面DataTransfer
public class SettingViewDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		LoginUserResult userInfo = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		String recommendURL = userInfo.getRecommendFriendsURL();
		if (!TextUtils.isEmpty(recommendURL)) {
			data.put("title", "推荐给好友");
			data.put("webpath", recommendURL);
			return true;
		}
		return false;
	}

}
