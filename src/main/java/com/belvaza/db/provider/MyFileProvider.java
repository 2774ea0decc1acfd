package com.belvaza.db.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 向其他应用（安装器、相机）提供本应用文件的content://地址
 */
public class MyFileProvider extends FileProvider {
	public static final String AUTHORITY = "com.belvaza.db.provider.MyFileProvider";

	public static Uri toContentUri(Context context, File file) {
		return getUriForFile(context, AUTHORITY, file);
	}
}
