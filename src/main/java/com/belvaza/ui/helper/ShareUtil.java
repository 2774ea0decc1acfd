/*
 * Setters collect the share content into fields, and share() reads them at call time. It wraps
 * them in a ShareService.ShareBean and maps SHARE_TYPE to a ShareService platform. An optional
 * progress dialog is shown before the call and dismissed by whichever listener callback arrives,
 * and then the optional ShareCallback is notified.
 */
package com.belvaza.ui.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belvaza.ui.share.ShareService;

/**
 * 分享工具：收集分享内容后按平台交给ShareService分享
 */
public class ShareUtil {

	public enum SHARE_TYPE {
		WEIXIN, WEIXIN_CIRCLE, QQ, QQ_ZONE, SINA
	}

	private Activity activity;
	private SHARE_TYPE shareType;
	private String shareText;
	private String title;
	private String targetUrl;
	/**
	 * Typed Object so it can carry the boxed resource id from setImageResource, which is passed to
	 * ShareBean unchanged.
	 */
	private Object image;
	private boolean showProgress;
	private ShareCallback callback;
	private ProgressDialog progressDialog;

	public ShareUtil(Activity activity) {
		this.activity = activity;
	}

	public void setShareType(SHARE_TYPE shareType) {
		this.shareType = shareType;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImageResource(int resId) {
		this.image = resId;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public void share() {
		if (showProgress) {
			// Indeterminate and cancelable by the user; the reference is kept so dismissProgress
			// can close it from any callback.
			progressDialog = ProgressDialog.show(activity, null, "正在分享...", true, true);
		}
		ShareService.ShareBean bean = new ShareService.ShareBean(title, shareText, targetUrl, image);
		ShareService.share(activity, toShareType(shareType), bean, new ShareService.ShareListener() {

			@Override
			public void shareSuccess() {
				dismissProgress();
				if (callback != null) {
					callback.shareSuccess();
				}
			}

			@Override
			public void shareFailed() {
				dismissProgress();
				if (callback != null) {
					callback.shareFailed();
				}
			}

			@Override
			public void shareCancel() {
				dismissProgress();
				if (callback != null) {
					callback.shareFailed();
				}
			}
		});
	}

	private void dismissProgress() {
		// The dialog is null when showProgress was off, and isShowing skips one already closed,
		// for example by the user cancelling it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private static ShareService.ShareType toShareType(SHARE_TYPE type) {
		if (type == SHARE_TYPE.WEIXIN_CIRCLE) {
			return ShareService.ShareType.WeiXinCircle;
		} else if (type == SHARE_TYPE.QQ) {
			return ShareService.ShareType.QQ;
		} else if (type == SHARE_TYPE.QQ_ZONE) {
			return ShareService.ShareType.QQZone;
		} else if (type == SHARE_TYPE.SINA) {
			return ShareService.ShareType.SinA;
		}
		// WEIXIN and a null shareType both fall through to WeiXin.
		return ShareService.ShareType.WeiXin;
	}

	public interface ShareCallback {
		void shareSuccess();

		void shareFailed();
	}
}
