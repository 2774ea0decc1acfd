/*
 * Lets a web page open the barcode scan screen and get back what was scanned. getMethodValue
 * starts the scan activity for a result and answers the page at once with "true". The scanned text
 * arrives later through onActivityResult, which passes it to the page callback. Any other method
 * name raises UnsupportedOperationException.
 */
package com.belvaza.web.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.ui.activity.ScanBracodeActivity;

/**
 * 扫码：scanBarcode打开扫码页面，扫到的内容回传给页面的belvaza.scanBarcodeCallBack
 */
public class ScanBarcodeJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_SCAN_BARCODE = "scanBarcode";
	public static final String METHOD_CALL_BACK = "belvaza.scanBarcodeCallBack";
	/**
	 * Checked in onActivityResult, so results from other requests on the same activity are
	 * ignored.
	 */
	private static final int REQUEST_SCAN = 7710;

	public ScanBarcodeJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_SCAN_BARCODE.equals(method)) {
			getContext().startActivityForResult(new Intent(context, ScanBracodeActivity.class), REQUEST_SCAN);
			return "true";
		}
		throw new UnsupportedOperationException("not found method: " + method);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
			executeJsMethod(METHOD_CALL_BACK, data.getStringExtra("result"));
		}
	}

	@Override
	public String getBinderName() {
		return "belvaza_scan";
	}
}
