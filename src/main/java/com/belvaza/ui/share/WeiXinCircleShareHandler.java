/*
 * Share handler for the WeiXin circle. It adds a WeiXin handler built with the app id and secret
 * written here, flagged with setToCircle(true) so posts go to the circle rather than a chat.
 */
package com.belvaza.ui.share;

import android.app.Activity;

import com.umeng.socialize.weixin.controller.UMWXHandler;

public class WeiXinCircleShareHandler extends BaseShareHandler {

	public WeiXinCircleShareHandler(Activity activity) {
		super(activity);

	}

	@Override
	public ShareService.ShareType getShareType() {
		return ShareService.ShareType.WeiXinCircle;
	}

	@Override
	protected void registerPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.setToCircle(true);
		wxHandler.addToSocialSDK();
	}

}
