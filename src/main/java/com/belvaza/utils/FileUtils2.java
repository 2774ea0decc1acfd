/*
 * Turns image paths and Uris into file paths, compressed copies and Base64 text. Content Uri and
 * document id lookups share query, which reads the DATA column of the first matching media row.
 * compressImage writes to the path toCompressedPath derives. toBase64String swallows read errors,
 * while encodeImageData lets them propagate.
 */
package com.belvaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.beldatix.mobile.core.util.FileCopyUtils;
import com.belvaza.emoji.ImageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片文件：路径解析、压缩到缓存目录、转Base64
 */
public final class FileUtils2 {

	private FileUtils2() {
	}

	/**
	 * 文件内容的Base64（不换行）；路径为空或读取失败时返回空串
	 */
	public static String toBase64String(String path) {
		if (path == null) {
			return "";
		}
		try {
			byte[] data = FileCopyUtils.readFileBytes(new File(path));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 图片消息发送的内容：文件的Base64
	 */
	public static String encodeImageData(String path) throws IOException {
		byte[] data = FileCopyUtils.readFileBytes(new File(path));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 压缩后图片在缓存目录中的路径：缓存目录 + 不带扩展名的文件名 + .jpeg
	 */
	public static String toCompressedPath(String path) {
		return SystemUtils.getExternalStoragePath() + SystemUtils.imageCacheDir
				+ ImageUtils.getFileNameWithoutExtension(path) + ".jpeg";
	}

	/**
	 * 把图片压缩保存到toCompressedPath给出的位置
	 */
	public static void compressImage(String path) {
		String target = toCompressedPath(path);
		ImageUtils.ensureFileExists(target);
		// Decodes with 700 by 700 as the size bound and saves at quality 80 to the target created
		// just before.
		ImageUtils.saveBitmap(ImageUtils.decodeBitmapFit(path, 700, 700), target, 80);
	}

	/**
	 * content://的Uri查媒体库得到文件路径，file://的Uri直接取路径
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any scheme other than file, including null, is resolved through the content resolver.
		return query(context, uri, null, null);
	}

	/**
	 * 文档id（媒体库图片的_id）对应的文件路径
	 */
	public static String getPathFromDocumentId(Context context, String id) {
		return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
				new String[] { id });
	}

	/**
	 * 外部存储中的相对路径对应的完整路径
	 */
	public static String getPathFromStorage(Context context, String relativePath) {
		// A relative path of Pictures/a.jpg gives the storage root, a separator, then
		// Pictures/a.jpg.
		return Environment.getExternalStorageDirectory() + File.separator + relativePath;
	}

	private static String query(Context context, Uri uri, String selection, String[] args) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// The resolver may return null, for example for an unknown provider, and that case returns
		// null.
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row counts, and the cursor is closed in finally even when reading
			// fails.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
