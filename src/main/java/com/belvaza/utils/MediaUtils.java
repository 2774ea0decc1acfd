package com.belvaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片、媒体文件工具
 */
public class MediaUtils {

	/**
	 * Decodes image bytes; null when the bytes are empty or no image.
	 */
	public static Bitmap bytesToBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
