/*
 * Shared flow for sharing to one platform through the Umeng social SDK, where each subclass's
 * getShareType chooses the platform. The constructor gets the SDK service and lets the subclass
 * register its platform. prepareContent builds platform-specific content from a ShareBean and sets
 * it on the service. share or shareWith then posts it and reports the result code to the stored
 * ShareListener. ShareService calls prepareContent before shareWith, so the service has content
 * when it posts.
 */
package com.belvaza.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.belvaza.ui.share.ShareService.ShareBean;
import com.belvaza.ui.share.ShareService.ShareListener;
import com.belvaza.ui.share.ShareService.ShareType;
import com.belvaza.utils.TraceLog;

import java.io.File;

public abstract class BaseShareHandler implements ShareHandler {

	protected UMSocialService socialService;
	protected Activity activity;
	protected ShareListener listener;

	public BaseShareHandler(Activity activity) {
		this.activity = activity;
		// init runs from this constructor, after activity is set. A subclass's registerPlatform
		// therefore runs before the subclass constructor body and may rely only on fields set
		// here.
		init();
	}

	@Override
	public void share() {
		final ShareType shareType = getShareType();
		// ShareType is mapped to the SDK platform; a type with no match logs an error and nothing
		// is posted.
		SHARE_MEDIA shareMedia = null;
		if (shareType == ShareType.QQ) {
			shareMedia = SHARE_MEDIA.QQ;
		} else if (shareType == ShareType.WeiXinCircle) {
			shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (shareType == ShareType.WeiXin) {
			shareMedia = SHARE_MEDIA.WEIXIN;
		} else if (shareType == ShareType.SinA) {
			shareMedia = SHARE_MEDIA.SINA;
		} else if (shareType == ShareType.QQZone) {
			shareMedia = SHARE_MEDIA.QZONE;
		}

		if (shareMedia == null) {
			TraceLog.error("shareType error,please check your shareType");
			return;
		}
		SnsPostListener listener = new SnsPostListener() {

			@Override
			public void onStart() {
				TraceLog.debug("-------start to share on----"+shareType.toString());
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only result code 200 counts as success, and any other code calls shareFailed.
				// Neither is called when no listener was set.
				if (eCode == 200) {
					if (BaseShareHandler.this.listener != null) {
						BaseShareHandler.this.listener.shareSuccess();
					}
				} else {
					if (BaseShareHandler.this.listener != null) {
						BaseShareHandler.this.listener.shareFailed();
					}
				}
			}
		};
		socialService.postShare(activity, shareMedia, listener);
	}

	@Override
	public void prepareContent(ShareBean message) {
		// Each type gets its own content class. An unmatched type returns without touching the
		// service's current content.
		BaseShareContent content = null;
		ShareType shareType = getShareType();
		if (shareType == ShareType.QQ) {
			content = new QQShareContent();
		} else if (shareType == ShareType.QQZone) {
			content = new QZoneShareContent();
		} else if (shareType == ShareType.WeiXin) {
			content = new WeiXinShareContent();
		} else if (shareType == ShareType.WeiXinCircle) {
			content = new CircleShareContent();
		} else if (shareType == ShareType.SinA) {
			content = new SinaShareContent();
		}

		if (content == null) {
			return;
		}
		// Null or empty title, text and URL fields are skipped, so those parts of the content stay
		// unset.
		if (!TextUtils.isEmpty(message.getTitle())) {
			content.setTitle(message.getTitle());
		}

		if (!TextUtils.isEmpty(message.getContent())) {
			content.setShareContent(message.getContent());
		}

		if (!TextUtils.isEmpty(message.getUrl())) {
			content.setTargetUrl(message.getUrl());
		}

		if (message.getImage() != null) {
			// The image may be a String, an Integer resource id, a File, a Bitmap or a byte array.
			// Any other type is ignored and the content goes out without an image.
			Object imageObj = message.getImage();
			if (imageObj instanceof String) {
				content.setShareImage(new UMImage(activity, (String) imageObj));
			} else if (imageObj instanceof Integer) {
				content.setShareImage(new UMImage(activity, (Integer) imageObj));
			} else if (imageObj instanceof File) {
				content.setShareImage(new UMImage(activity, (File) imageObj));
			} else if (imageObj instanceof Bitmap) {
				content.setShareImage(new UMImage(activity, (Bitmap) imageObj));
			} else if (imageObj instanceof byte[]) {
				content.setShareImage(new UMImage(activity, (byte[]) imageObj));
			}
		}

		socialService.setShareMedia(content);
	}

	public void shareWith(ShareListener listener) {
		// A null listener keeps any listener set earlier instead of clearing it.
		if (listener != null) {
			this.listener = listener;
		}
		share();
	}

	@Override
	public UMSocialService init() {
		// The service is fetched under a fixed descriptor, and the SDK's own toasts are turned off
		// before the subclass registers its platform.
		this.socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		socialService.getConfig().closeToast();
		registerPlatform();
		return socialService;
	}

	/**
	 * 
	 * registerPlatform:(注册对应的分享平台). <br/>
	 * 
	 */
	protected abstract void registerPlatform();

}
