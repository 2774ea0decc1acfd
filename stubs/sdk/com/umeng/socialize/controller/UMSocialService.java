package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK (not served here). No platform app is installed on this host, so every share ends with a
 * non-200 code (cancelled) and every sign-in is cancelled.
 */
public class UMSocialService {

	/** Result code of a share the user cancelled. */
	private static final int CODE_CANCELLED = 40000;

	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		this.shareMedia = content;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, CODE_CANCELLED, new SocializeEntity());
		}
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		if (listener != null) {
			listener.onStart(platform);
			listener.onCancel(platform);
		}
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(CODE_CANCELLED, null);
		}
	}
}
