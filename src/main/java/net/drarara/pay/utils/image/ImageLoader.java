/*
 * Loads an image URL into an ImageView through Glide, using one shared instance and a per-context
 * Request. An empty or null URL is skipped and the view is left as it was.
 */
package net.drarara.pay.utils.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 支付方式图标加载（Glide）
 */
public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public Request with(Context context) {
		return new Request(context);
	}

	public static class Request {

		private final Context context;

		Request(Context context) {
			this.context = context;
		}

		public void display(String url, ImageView imageView) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			Glide.with(context).load(url).into(imageView);
		}
	}
}
