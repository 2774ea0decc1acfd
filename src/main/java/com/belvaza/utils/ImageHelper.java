/*
 * Builds a time-stamped jpg file name and scales an image's size to fit a display area while
 * keeping its aspect ratio.
 */
package com.belvaza.utils;

import android.graphics.Point;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件名和显示尺寸
 */
public class ImageHelper {

	/** 按拍摄时间生成图片文件名，例如 IMG_20240101_120000.jpg */
	public static String createImageFileName() {
		// Locale.US keeps the digits ASCII whatever the device language is.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/**
	 * 计算图片在区域内显示的尺寸（保持宽高比）
	 *
	 * @param fillWidth true：宽度撑满区域；false：整张图放进区域，不放大
	 */
	public static Point fitSize(int areaWidth, int areaHeight, int width, int height, boolean fillWidth) {
		if (width <= 0 || height <= 0) {
			return new Point(0, 0);
		}
		// Example: area 300x400 and image 600x1000 give a width scale of 0.5, so fillWidth yields
		// 300x500; otherwise min(1, 0.5, 0.4) = 0.4 yields 240x400.
		float scale = (float) areaWidth / width;
		if (!fillWidth) {
			scale = Math.min(1f, Math.min(scale, (float) areaHeight / height));
		}
		return new Point(Math.round(width * scale), Math.round(height * scale));
	}
}
