/*
 * Declares the name an object is bound under in a page, plus the host events passed to it:
 * activity results, resume, pause and finish.
 */
package com.belvaza.web.jsapi;

import android.content.Intent;

/**
 * 以@JavascriptInterface方法直接绑定到页面的js接口，跟随页面的生命周期
 */
public interface JsMethodInterface {

	/**
	 * 绑定到页面的对象名称
	 */
	String getBindName();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onResume();

	void onPause();

	void finish();
}
