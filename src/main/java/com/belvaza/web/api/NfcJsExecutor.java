/*
 * Answers getNfcStatus from page script under the binder name belvaza_nfc, combining the device
 * support flag from SystemApplication and the on/off state from DensityUtils into one JSON string.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.DensityUtils;

/**
 * NFC状态：getNfcStatus返回{"support":是否有NFC,"enabled":是否已打开}
 */
public class NfcJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_GET_NFC_STATUS = "getNfcStatus";

	public NfcJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_GET_NFC_STATUS.equals(method)) {
			JSONObject status = new JSONObject();
			status.put("support", SystemApplication.isNfcSupported());
			status.put("enabled", DensityUtils.isNfcEnabled());
			// Serialised with fastjson; a device with NFC switched off gives support true and
			// enabled false.
			return status.toJSONString();
		}
		throw new UnsupportedOperationException("not found method: " + method);
	}

	@Override
	public String getBinderName() {
		return "belvaza_nfc";
	}
}
