package com.belvaza.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.UserPreference;

/**
 * 未读数: the current user's unread counts (as UnreadSyncThread stores them), one row per name.
 * Observers of CONTENT_URI are told whenever the counts change.
 */
public class NoReadNumberContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.belvaza.db.provider.NoReadNumberContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/noread");

	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_COUNT = "count";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { COLUMN_NAME, COLUMN_COUNT });
		UserPreference preference = BeanFactoryHelper.getInstance().getBean(UserPreference.class);
		String body = preference == null ? null : preference.getNoReadNumberBody();
		if (body != null && body.length() > 0) {
			JSONObject counts = JSON.parseObject(body);
			for (String name : counts.keySet()) {
				cursor.addRow(new Object[] { name, counts.getIntValue(name) });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
