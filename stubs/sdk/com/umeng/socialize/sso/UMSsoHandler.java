package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK (not served here): a platform's sign-in handler, found by its request code.
 */
public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public void addToSocialSDK() {
		new SocializeConfig().setSsoHandler(this);
	}

	/** The platform app never answers here, so a result carries nothing to handle. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
