package com.belvaza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Images above this size are compressed before they are sent. */
	private static final long COMPRESS_SIZE = 200 * 1024;
	private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"]+");

	/**
	 * The file path of a path or file:// uri.
	 */
	public static String getLocalPath(String path) {
		if (path != null && path.startsWith("file://")) {
			return path.substring("file://".length());
		}
		return path;
	}

	/**
	 * True for the usual image extensions (jpg, jpeg, png, gif, bmp, webp), in any case.
	 */
	public static boolean isImageFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase();
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
				|| lower.endsWith(".bmp") || lower.endsWith(".webp");
	}

	/**
	 * The extension of a path in lower case, or "" when it has none.
	 */
	public static String getFileType(String path) {
		int dot = path == null ? -1 : path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
	}

	/**
	 * True for a file type that isImageFile accepts.
	 */
	public static boolean isImageType(String fileType) {
		return isImageFile("." + fileType);
	}

	/**
	 * True for an image file larger than COMPRESS_SIZE that is no GIF (a GIF would lose its frames).
	 */
	public static boolean isCompressionNeeded(String path) {
		String local = getLocalPath(path);
		if (local == null || local.toLowerCase().endsWith(".gif")) {
			return false;
		}
		return new File(local).length() > COMPRESS_SIZE;
	}

	/**
	 * Same as isCompressionNeeded.
	 */
	public static boolean needsCompress(String path) {
		return isCompressionNeeded(path);
	}

	/**
	 * Same as resolveImagePath.
	 */
	public static String getUploadPath(String path) {
		return resolveImagePath(path);
	}

	/**
	 * Same as isExternalStorageAvailable.
	 */
	public static boolean hasSdCard() {
		return isExternalStorageAvailable();
	}

	/**
	 * The path an image is sent from when it is not compressed: the file itself.
	 */
	public static String resolveImagePath(String path) {
		return getLocalPath(path);
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The first http(s) url in an image message body, or null when it holds none.
	 */
	public static String parseImageUrl(String message) {
		if (message == null) {
			return null;
		}
		Matcher matcher = URL_PATTERN.matcher(message);
		return matcher.find() ? matcher.group() : null;
	}
}
