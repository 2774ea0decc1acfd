package com.ccb.ccbnetpay.message;

import java.util.Map;

/**
 * Stand-in for the CCB dragon-pay SDK's result listener (not served by any registry).
 */
public interface CcbPayResultListener {

	void onSuccess(Map<String, String> result);

	void onFailed(String errorDetails);
}
