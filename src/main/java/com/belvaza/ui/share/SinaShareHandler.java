/*
 * Share handler for Sina; it sets a SinaSsoHandler as the single sign-on handler on the shared
 * service's configuration.
 */
package com.belvaza.ui.share;

import android.app.Activity;

import com.umeng.socialize.sso.SinaSsoHandler;

public class SinaShareHandler extends BaseShareHandler {

	public SinaShareHandler(Activity activity) {
		super(activity);
	}

	@Override
	public ShareService.ShareType getShareType() {
		return ShareService.ShareType.SinA;
	}

	@Override
	protected void registerPlatform() {
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
	}
}
