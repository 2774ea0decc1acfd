/*
 * Share handler for QQ; it registers the SDK's QQ single sign-on handler with the app id and key
 * written here.
 */
package com.belvaza.ui.share;

import android.app.Activity;

import com.umeng.socialize.sso.UMQQSsoHandler;

public class QQShareHandler extends BaseShareHandler {

	public QQShareHandler(Activity activity) {
		super(activity);
	}

	@Override
	public ShareService.ShareType getShareType() {
		return ShareService.ShareType.QQ;
	}

	@Override
	protected void registerPlatform() {
		new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
	}

}
