/*
 * Builds one page of the picture viewer: a zoomable PhotoView inflated from a layout and filled
 * from a JSON picture object. A "downPath" URL is loaded through ImageLoader, and a local
 * "filePath" is decoded, with a default icon when decoding fails. setData stores the object, loads
 * the image and records on the PhotoView which tag, if any, ViewPagerAdapter may use for saving.
 * loadImage repeats only the loading step, so setData must have run first. Taps on the photo are
 * forwarded to an optional PhotoTapListener.
 */
package com.belvaza.im.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerItemView extends FrameLayout {

	private PhotoView photoView;
	private Bitmap bitmap;
	protected com.android.volley.toolbox.ImageLoader imageLoader;
	private JSONObject data;

	private PhotoTapListener tapListener;

	public ViewPagerItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化图片控件
	 */
	private void initView() {
		// Inflated with a null parent and then added, so the layout root's own layout parameters
		// are not resolved against this FrameLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_itemview, null);
		photoView = (PhotoView) view.findViewById(R.id.album_imgview);
		photoView.setOnPhotoTapListener(new PhotoTapForwarder());
		addView(view);
	}

	/**
	 * Adapts the library's tap callback to this class's own interface so callers never deal with
	 * PhotoViewAttacher; taps arriving with no listener set are dropped.
	 */
	private class PhotoTapForwarder implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (tapListener != null) {
				tapListener.onPhotoTap(view, x, y);
			}
		}
	}

	/**
	 * Clears the PhotoView first so it no longer draws from the bitmap, then recycles the held
	 * bitmap once and nulls it, so a second call does nothing.
	 */
	public void recycleBitmap() {
		photoView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void loadImage() {
		try {
			// Unlike setData, a "downPath" alone is enough here, and the save tags are left as
			// setData set them.
			if (data.containsKey("downPath")) {
				String imgPath = data.getString("downPath");
				ImageLoader.load(getContext(), imgPath).into(photoView);
			} else if (data.containsKey("filePath")) {
				String filePath = data.getString("filePath");
				Bitmap bm = BitmapFactory.decodeFile(filePath);
				if (bm != null) {
					photoView.setImageBitmap(bm);
				} else {
					BitmapDrawable bitmapdrawable = (BitmapDrawable) this
							.getResources().getDrawable(
									R.drawable.icon_default_picture);
					Bitmap bitmap = bitmapdrawable.getBitmap();
					photoView.setImageBitmap(bitmap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public PhotoView getPhotoView() {
		return photoView;
	}

	public void setData(JSONObject data) {
		this.data = data;
		try {
			// 网络图片
			if (data.containsKey("downPath") && data.containsKey("pictureNum")) {
				String imgPath = data.getString("downPath");
				ImageLoader.load(getContext(), imgPath).into(photoView);
				photoView.setTag(R.id.tag_childindex, imgPath);
				photoView.setTag(R.id.tag_groupindex, null);
			} else if (data.containsKey("filePath")) {
				// 本地图片
				String filePath = data.getString("filePath");
				Bitmap bm = BitmapFactory.decodeFile(filePath);
				// A file that cannot be decoded gets the default icon and no tags, which disables
				// saving for it.
				if (bm != null) {
					photoView.setTag(R.id.tag_childindex, null);
					photoView.setTag(R.id.tag_groupindex, filePath);
					photoView.setImageBitmap(bm);
				} else {
					photoView.setTag(R.id.tag_childindex, null);
					photoView.setTag(R.id.tag_groupindex, null);
					BitmapDrawable bitmapdrawable = (BitmapDrawable) this
							.getResources().getDrawable(
									R.drawable.icon_default_picture);
					Bitmap bitmap = bitmapdrawable.getBitmap();
					photoView.setImageBitmap(bitmap);
				}
			} else {
				// Objects with neither key show nothing and clear both tags.
				photoView.setTag(R.id.tag_childindex, null);
				photoView.setTag(R.id.tag_groupindex, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public interface PhotoTapListener {
		public abstract void onPhotoTap(View view, float x, float y);

	}

	public void setOnPhotoTapListener(PhotoTapListener listener) {
		tapListener = listener;
	}

	/**
	 * Layout-inflation constructor; builds the same PhotoView as the one-argument form.
	 */
	public ViewPagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

}
