/*
 * Splits a raw result on semicolons and pulls out the braced values of resultStatus, result and
 * memo; parts that are missing or malformed stay as empty strings.
 */
package net.drarara.pay.paymethod;

import android.text.TextUtils;

/**
 * 支付宝返回结果：resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// The last closing brace ends the value, so "memo={a}b}" yields "a}b"; a value containing
		// ";" is already cut at the split.
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
