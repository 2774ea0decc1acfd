/*
 * Keeps each downloaded image's Last-Modified header in a named preference store, keyed by the
 * image's save path; setContext creates the store, so it must run before either accessor.
 */
package com.beldatix.remote.image;

import android.content.Context;

import com.beldatix.mobile.core.ContextAware;
import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.support.DefaultVariable;

/**
 * 加载图片时，包含Modified标识偏好设置
 */
public class ImageModifiedPreference implements ContextAware{
	private static final String PREFERENCE_NAME = "com.beldatix.image.pref";
	private Variable preferences = null;

	@Override
	public void setContext(Context context) {
		preferences = new DefaultVariable(context, PREFERENCE_NAME);
	}

	public String getLastModified(String savePath) {
		// An empty string means no value has been saved for this path.
		return preferences.getString(savePath, "");
	}

	public void saveLastModified(String savePath, String value) {
		preferences.putString(savePath, value);
	}

}
