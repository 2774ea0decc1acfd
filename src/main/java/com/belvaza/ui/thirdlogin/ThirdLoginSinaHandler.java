/*
 * Sina handler: it reuses the base authorization and profile flow and turns the fetched profile
 * map plus auth uid into a ThirdLoginSina.
 */
package com.belvaza.ui.thirdlogin;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

/**
 * 微博登陆
 *
 */
public class ThirdLoginSinaHandler extends ThirdLoginHandler {

	public ThirdLoginSinaHandler(UMSocialService socialService, Activity activity,ThirdLoginFactory.LoginType type) {
		super(socialService, activity, type);
	}

	@Override
	public ThirdLoginBean parseBean(Map value, String userId) {
		return ThirdLoginSina.transformFromMap(value, userId);
	}
}
