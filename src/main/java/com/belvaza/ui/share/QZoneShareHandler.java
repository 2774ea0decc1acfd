/*
 * Share handler for QQ Zone; it registers the SDK's Qzone single sign-on handler with the QQ app
 * id and key written here.
 */
package com.belvaza.ui.share;

import android.app.Activity;

import com.umeng.socialize.sso.QZoneSsoHandler;

public class QZoneShareHandler extends BaseShareHandler {

	public QZoneShareHandler(Activity activity) {
		super(activity);
	}

	@Override
	public ShareService.ShareType getShareType() {
		return ShareService.ShareType.QQZone;
	}

	@Override
	protected void registerPlatform() {
		new QZoneSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();

	}
}
