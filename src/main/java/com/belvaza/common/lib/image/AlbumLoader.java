/*
 * Reads every image from external media into one all-images folder plus one folder per directory
 * name. Rows come newest-modified first, so every folder lists its files newest first. load must
 * run before getFolders returns anything, and each call rebuilds the list.
 */
package com.belvaza.common.lib.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取图片，按所在目录分组。第一个文件夹总是“全部图片”，没有图片时也有它
 */
public class AlbumLoader {
	private final Context context;
	private final List<AlbumFolder> folders = new ArrayList<AlbumFolder>();

	public AlbumLoader(Context context) {
		this.context = context;
	}

	public void load() {
		// Clearing first lets load run again without duplicating folders.
		folders.clear();
		AlbumFolder all = new AlbumFolder("全部图片");
		folders.add(all);
		Map<String, AlbumFolder> buckets = new LinkedHashMap<String, AlbumFolder>();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With no cursor, only the empty all-images folder remains.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				AlbumFile file = new AlbumFile();
				file.path = cursor.getString(0);
				// A null name or MIME type becomes an empty string, so later code can use it
				// without null checks.
				file.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				file.mimeType = cursor.getString(2) == null ? "" : cursor.getString(2);
				// Only images are queried, so the type is always 0 (image) and duration stays 0.
				file.fileType = 0;
				all.files.add(file);
				// The same AlbumFile object goes into both the all-images folder and its own
				// folder, so a checked flag set through one is seen in the other.
				String bucket = cursor.getString(3);
				// LinkedHashMap accepts a null bucket name, so images without one share a folder
				// whose name is null.
				AlbumFolder folder = buckets.get(bucket);
				if (folder == null) {
					folder = new AlbumFolder(bucket);
					buckets.put(bucket, folder);
				}
				folder.files.add(file);
			}
		} finally {
			cursor.close();
		}
		// Per-folder entries follow the all-images folder in first-seen order, which is by each
		// folder's newest image.
		folders.addAll(buckets.values());
	}

	public List<AlbumFolder> getFolders() {
		return folders;
	}
}
