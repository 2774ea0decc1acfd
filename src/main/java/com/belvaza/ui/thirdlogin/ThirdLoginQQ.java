/*
 * Builds a QQ login result from a user-info map. transformFromMap stores the given user id and
 * copies the screen_name and profile_image_url entries, each null when it is absent or when the
 * map is null.
 */
package com.belvaza.ui.thirdlogin;

import java.util.Map;

/**
 * QQ登陆返回的用户信息
 */
public class ThirdLoginQQ extends ThirdLoginBean {

	private String screen_name;
	private String profile_image_url;

	public static ThirdLoginQQ transformFromMap(Map map, String userId) {
		ThirdLoginQQ bean = new ThirdLoginQQ();
		bean.setThirdLoginId(userId);
		bean.setScreen_name(valueOf(map, "screen_name"));
		bean.setProfile_image_url(valueOf(map, "profile_image_url"));
		return bean;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
