/*
 * WeChat handler: it reuses the base authorization and profile flow and turns the fetched profile
 * map plus auth uid into a ThirdLoginWeiXin.
 */
package com.belvaza.ui.thirdlogin;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

public class ThirdLoginWeixinHandler extends ThirdLoginHandler{

	public ThirdLoginWeixinHandler(UMSocialService socialService, Activity activity, ThirdLoginFactory.LoginType type) {
		super(socialService, activity, type);
	}

	@Override
	public ThirdLoginBean parseBean(Map value, String userId) {
		return ThirdLoginWeiXin.transformFromMap(value, userId);
	}
}
