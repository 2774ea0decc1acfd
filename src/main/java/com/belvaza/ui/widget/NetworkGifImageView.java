/*
 * GIF view that loads its image over the network. setImageUrl remembers the URL and queues a
 * GifRequest on the app-wide Volley request queue, and the response listener shows the decoded
 * drawable. A view can be asked for a new URL before an older request returns, so a result is
 * applied only if its URL matches the latest imageUrl. Errors are received and ignored, which
 * leaves the current drawable in place.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beldatix.app.support.BaseApp;

import app.chat.task.GifRequest;

import pl.droidsonroids.gif.GifImageView;

public class NetworkGifImageView extends GifImageView {

	private String imageUrl;

	/**
	 * 图片在视图中的X坐标偏移
	 */
	private int offsetX;

	/**
	 * 图片在视图中的Y坐标偏移
	 */
	private int offsetY;

	public NetworkGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NetworkGifImageView(Context context) {
		super(context);
	}

	/**
	 * 由于参照起始点不一样,对偏移量进行调整处理
	 */
	private void getImageGop() {
		offsetX = 0;
		offsetY = 0;
		getDrawable().getBounds().width();
		getDrawable().getBounds().height();
		int originWidth = getDrawable().getIntrinsicWidth();
		int originHeight = getDrawable().getIntrinsicHeight();
		int originViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int originViewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		// Offsets are computed only when the intrinsic width is unknown or equals the content
		// width, and the intrinsic height is known but differs from the content height; in every
		// other case both stay 0.
		if ((originWidth < 0 || originViewWidth == originWidth) && originHeight >= 0
				&& originViewHeight != originHeight) {
			if (originWidth > 0 && originHeight > 0 && ImageView.ScaleType.FIT_XY != getScaleType()) {
				// 在真实显示区域内,但不在原始图片大小区域内
				if (originWidth < getWidth()) {
					offsetX = (int) ((originViewWidth - originWidth) / 2.0F) + getPaddingLeft();
				}
				if (originHeight >= getHeight()) {
					return;
				}
				offsetY = (int) ((originViewHeight - originHeight) / 2.0F + getPaddingTop());

			} else {
				offsetX = 0;
				offsetY = 0;
			}
		}
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
		// Each call queues a new request, and this method does not cancel earlier ones.
		GifRequest gifRequest = new GifRequest(url, new ErrorListener(), new ImageResponseListener());
		BaseApp.getInstance().getRequestQueue().add(gifRequest);
	}

	class ImageResponseListener implements GifRequest.GifCallback {

		@Override
		public void deliver(GifRequest.GifResult result) {
			// For example, after setImageUrl(a) followed by setImageUrl(b), a late result for a is
			// dropped here.
			if (result != null && result.url.equals(imageUrl)) {
				NetworkGifImageView.this.setImageDrawable(result.drawable);
			}
		}
	}

	class ErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
		}

	}
}
