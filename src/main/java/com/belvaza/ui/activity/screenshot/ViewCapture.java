package com.belvaza.ui.activity.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.FileOutputStream;

public class ViewCapture {

	/**
	 * @param activity
	 *            the calling activity
	 * @param modlelView
	 *            the view to capture
	 * @return the view snapshot saved path, or null if has errors
	 */
	public static String saveViewToJpeg(Activity activity, View modlelView) {
		modlelView.setDrawingCacheEnabled(true);
		modlelView.buildDrawingCache();

		FileOutputStream fileOutputStream = null;
		Bitmap bitmap = modlelView.getDrawingCache();

		// The name uses whole seconds, e.g. 1700000000123 ms gives 1700000000.jpg, so a second
		// capture within the same second overwrites the first.
		String fileName = Environment.getExternalStorageDirectory() + "/Pictures/" + System.currentTimeMillis() / 1000 + ".jpg";

		try {
			fileOutputStream = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
