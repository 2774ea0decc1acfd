package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served here): the share and sign-in platforms.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
