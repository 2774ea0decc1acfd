/*
 * Copies content from a Uri into a file, and builds a Uri for a file that fits the running Android
 * version. From Android 11 that is a MediaStore image entry, from Android 7 a FileProvider content
 * Uri, and otherwise a file Uri. setIntentDataAndType attaches that Uri to an Intent with read and
 * optional write grants, and copyUriToFile relies on StorageUtils.copyStream for streaming.
 */
package com.belvaza.common.lib.statusbar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUriUtils {

	public static void copyUriToFile(Context ctx, Uri uri, String destPath) {
		if (uri == null) {
			return;
		}
		try {
			InputStream in = ctx.getContentResolver().openInputStream(uri);
			if (in == null) {
				return;
			}
			File destFile = new File(destPath);
			// The target file is created first, so it exists even when no bytes end up written.
			destFile.createNewFile();

			FileOutputStream out = null;

			// Below Android 11 the whole source is buffered in memory and written only if
			// non-empty; from Android 11 it streams straight into the file.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] tempBuffer = new byte[10240];
				int readSize;
				while ((readSize = in.read(tempBuffer)) != -1) {
					baos.write(tempBuffer, 0, readSize);
				}
				baos.close();
				byte[] resultByte = baos.toByteArray();

				if (resultByte.length > 0) {
					out = new FileOutputStream(destFile);
					out.write(resultByte);
				}
			}else{
				out = new FileOutputStream(destFile);
				StorageUtils.copyStream(in, out);
			}

			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Uri getUri(Context ctx, File file) {
		Uri uri = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				ContentValues values = new ContentValues();
				// The new MediaStore row records the file path, the name and a fixed image/jpeg
				// type; insert can return null, and any exception also leaves the result null.
				values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
				uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = getFileProviderUri(ctx, file);
			} else {
				uri = Uri.fromFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	private static Uri getFileProviderUri(Context ctx, File file) {
		// The authority is the app package name plus ".fileProvider", which has to match the
		// provider declared for the app.
		return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file);
	}

	public static void setIntentDataAndType(Context ctx, Intent intent, String type, File file, boolean writeAble) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android 11 this goes through getUri, so it inserts a MediaStore row for the
			// file.
			intent.setDataAndType(getUri(ctx, file), type);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (writeAble) {
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		} else {
			intent.setDataAndType(Uri.fromFile(file), type);
		}
	}
}
