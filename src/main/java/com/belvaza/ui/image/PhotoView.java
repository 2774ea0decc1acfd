/*
 * Extends the zoomable PhotoView so an image can be fetched by URL through a caller-supplied
 * Volley ImageLoader. The last URL and its pending container are kept, so repeating the same URL
 * does nothing and a new URL cancels the old request.
 */
package com.belvaza.ui.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 可缩放的网络图片控件：PhotoView加上按地址通过Volley的ImageLoader加载图片。
 * 显示本地图片时（setIsLocalImageView(true)）不做网络加载。
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	private boolean localImageView;
	private String url;
	private ImageLoader.ImageContainer imageContainer;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsLocalImageView(boolean localImageView) {
		this.localImageView = localImageView;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		if (localImageView || TextUtils.isEmpty(url) || url.equals(this.url)) {
			return;
		}
		this.url = url;
		if (imageContainer != null) {
			imageContainer.cancelRequest();
		}
		imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley first calls back at once with a null bitmap when the image is not cached,
				// so only a real bitmap is set.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Clearing the URL lets a later call with the same address retry instead of being
				// skipped by the equality check.
				PhotoView.this.url = null;
			}
		});
	}
}
