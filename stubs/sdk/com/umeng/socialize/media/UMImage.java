package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for the Umeng social SDK (not served here): an image to share (url, resource, file, bitmap or bytes).
 */
public class UMImage {

	private final Object source;

	public UMImage(Context context, String url) {
		this.source = url;
	}

	public UMImage(Context context, int resId) {
		this.source = resId;
	}

	public UMImage(Context context, File file) {
		this.source = file;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.source = bitmap;
	}

	public UMImage(Context context, byte[] data) {
		this.source = data;
	}
}
