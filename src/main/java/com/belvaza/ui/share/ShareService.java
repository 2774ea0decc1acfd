/*
 * Entry point for sharing. share picks the handler subclass for a ShareType, has it build content
 * from a ShareBean, and posts it with an optional listener. ShareBean carries the title, text,
 * target URL and an image of several possible types. ShareListener reports the outcome, and
 * ToastShareListener adds toasts for failure and cancel, gated by a static flag.
 */
package com.belvaza.ui.share;

import android.app.Activity;
import android.text.TextUtils;

import com.beldatix.app.support.BaseApp;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;

import java.io.Serializable;

public class ShareService {

	/**
	 * The flag is static, so a value set through any instance applies to every ToastShareListener.
	 */
	private static boolean showToast;
	/**
	 * 
	 * 设置分享取消，失败等提示信息，是否需要Toast
	 * 
	 * @param showToast
	 *            是否显示Toast
	 */
	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public enum ShareType {
		QQ, WeiXin, SinA, WeiXinCircle, QQZone
	}

	/**
	 * 
	 * 按照分享类型进行分享
	 * 
	 * @param message
	 *            为null时不进行分享
	 * @param shareListener
	 *            可以为null
	 */
	public static void share(Activity activity, ShareType shareType, ShareBean message, ShareListener shareListener) {
		// Each handler's constructor registers its platform with the SDK as it is built here.
		BaseShareHandler handler = null;
		if (shareType == ShareType.QQ) {
			handler = new QQShareHandler(activity);
		} else if (shareType == ShareType.QQZone) {
			handler = new QZoneShareHandler(activity);
		} else if (shareType == ShareType.SinA) {
			handler = new SinaShareHandler(activity);
		} else if (shareType == ShareType.WeiXin) {
			handler = new WeiXinShareHandler(activity);
		} else if (shareType == ShareType.WeiXinCircle) {
			handler = new WeiXinCircleShareHandler(activity);
		}

		// A null message stops here after logging, before prepareContent would read it.
		if (message == null) {
			TraceLog.error("shareContent can't be null");
			return;
		}
		handler.prepareContent(message);
		handler.shareWith(shareListener);
	}

	public static final class ShareBean implements Serializable {

		/**
		 * The music and video beans are only stored; the handlers in this package read only the
		 * title, content, URL and image.
		 */
		private ShareMusicBean mMusicBean;
		private ShareVideoBean mShareVideoBean;
		private String title;
		private String content;
		private String url;
		/**
		 * The image is held as Object so BaseShareHandler can accept a String, an Integer resource
		 * id, a File, a Bitmap or a byte array. Other types are dropped there.
		 */
		private Object image;

		public ShareBean(String title, String content,String shareUrl) {
			this(title, content,shareUrl,null);
		}
		
		public ShareBean(String title, String content,String shareUrl,Object image) {
			this.title = title;
			this.content = content;
			this.url = shareUrl;
			this.image = image;
		}

		public String getContent() {
			return content;
		}

		public Object getImage() {
			return image;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public ShareMusicBean getmMusicBean() {
			return mMusicBean;
		}

		public ShareVideoBean getmShareVideoBean() {
			return mShareVideoBean;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setImage(Object image) {
			this.image = image;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setmMusicBean(ShareMusicBean mMusicBean) {
			this.mMusicBean = mMusicBean;
		}

		public void setmShareVideoBean(ShareVideoBean mShareVideoBean) {
			this.mShareVideoBean = mShareVideoBean;
		}

	}

	public interface ShareListener {
		/**
		 * shareSuccess:(分享成功后回调). <br/>
		 */
		void shareSuccess();

		/**
		 * shareFailed:(分享失败后回调). <br/>
		 */
		void shareFailed();

		/**
		 * shareCancel:(分享取消后的操作). <br/>
		 */
		void shareCancel();
	}

	/**
	 * Subclasses still implement shareSuccess. Failure and cancel show a toast from string
	 * resources only while the static flag is on.
	 */
	public abstract static class ToastShareListener implements ShareListener {

		@Override
		public void shareCancel() {
			if (showToast)
				CustomToast.showText(SystemApplication.getInstance2(), getStringOrEmpty(R.string.shareService_cancel));
		}

		@Override
		public void shareFailed() {
			if (showToast)
				CustomToast.showText(SystemApplication.getInstance2(), getStringOrEmpty(R.string.shareService_failed));
		}

	}

	private static String getStringOrEmpty(int resId) {
		// A null or empty resource string comes back as an empty string.
		return TextUtils.isEmpty(BaseApp.getInstance().getResources().getString(resId)) ? "" : BaseApp.getInstance().getResources().getString(resId);
	}
}
