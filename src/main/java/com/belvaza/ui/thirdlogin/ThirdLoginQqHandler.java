/*
 * QQ handler: it reuses the base authorization and profile flow and turns the fetched profile map
 * plus auth uid into a ThirdLoginQQ.
 */
package com.belvaza.ui.thirdlogin;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

import java.util.Map;

/**
 * qq登陆
 *
 */

public class ThirdLoginQqHandler extends ThirdLoginHandler{

	public ThirdLoginQqHandler(UMSocialService socialService, Activity activity,ThirdLoginFactory.LoginType type) {
		super(socialService, activity,type);
	}

	@Override
	public ThirdLoginBean parseBean(Map value, String userId) {
		return ThirdLoginQQ.transformFromMap(value, userId);
	}
}
