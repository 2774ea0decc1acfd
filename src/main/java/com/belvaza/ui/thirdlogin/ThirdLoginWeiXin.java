/*
 * Builds a WeiXin login result from a user-info map. transformFromMap stores the given user id and
 * copies the nickname and headimgurl entries, each null when absent or when the map is null.
 */
package com.belvaza.ui.thirdlogin;

import java.util.Map;

/**
 * 微信登陆返回的用户信息
 */
public class ThirdLoginWeiXin extends ThirdLoginBean {

	private String nickname;
	private String headimgurl;

	public static ThirdLoginWeiXin transformFromMap(Map map, String userId) {
		ThirdLoginWeiXin bean = new ThirdLoginWeiXin();
		bean.setThirdLoginId(userId);
		bean.setNickname(valueOf(map, "nickname"));
		bean.setHeadimgurl(valueOf(map, "headimgurl"));
		return bean;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
