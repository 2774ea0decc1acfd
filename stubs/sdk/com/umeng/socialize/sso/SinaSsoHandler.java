package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK (not served here).
 */
public class SinaSsoHandler extends UMSsoHandler {

	@Override
	public int getRequestCode() {
		return 5650;
	}
}
