/*
 * Gives page script the network type under the binder name belvaza_network; getMethodValue answers
 * its one method and throws for any other name.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.webkit.WebView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.web.AbstractJsExecutor;

/**
 * 网络状态：getNetworkStatus返回wifi、2g、3g、4g，无网络时为null，其他类型为空串
 */
public class NetworkStatusJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_GET_NETWORK_STATUS = "getNetworkStatus";

	public NetworkStatusJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_GET_NETWORK_STATUS.equals(method)) {
			// The value from AppUtils.getNetworkType is returned unchanged.
			return AppUtils.getNetworkType(context);
		}
		// Any other method name throws UnsupportedOperationException that carries the name.
		throw new UnsupportedOperationException("not found method: " + method);
	}

	@Override
	public String getBinderName() {
		return "belvaza_network";
	}
}
