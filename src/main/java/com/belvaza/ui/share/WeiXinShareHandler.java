/*
 * Share handler for WeiXin chats; it adds a WeiXin handler built with the app id and secret
 * written here, without setToCircle, unlike the circle handler.
 */
package com.belvaza.ui.share;

import android.app.Activity;

import com.umeng.socialize.weixin.controller.UMWXHandler;

public class WeiXinShareHandler extends BaseShareHandler {

	public WeiXinShareHandler(Activity activity) {
		super(activity);

	}

	@Override
	public ShareService.ShareType getShareType() {
		return ShareService.ShareType.WeiXin;
	}

	@Override
	protected void registerPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
	}

}
