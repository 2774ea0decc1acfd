/*
 * Process-wide map from media-store image id to thumbnail URI, reached through static synchronized
 * methods so several threads can fill and read it. getUri falls back to the original URI on a
 * miss.
 */
package com.beldatix.mobile.app.ui.photo.selector;

import android.util.SparseArray;

/**
 * 媒体库图片id到缩略图地址的缓存
 */
public final class ThumbnailCache {
	private static final SparseArray<String> thumbnails = new SparseArray<String>();

	private ThumbnailCache() {
	}

	public static synchronized void clear() {
		thumbnails.clear();
	}

	public static synchronized void put(int imageId, String uri) {
		// A later put for the same id replaces the earlier URI.
		thumbnails.put(imageId, uri);
	}

	/**
	 * 有缩略图时返回缩略图地址，否则返回原图地址
	 */
	public static synchronized String getUri(int imageId, String originalUri) {
		String uri = thumbnails.get(imageId);
		return uri != null ? uri : originalUri;
	}
}
