/*
 * Exposes three credit operations to the page: get, add and reduce. Each call first fetches
 * RemoteAccessor from the bean factory into a field, then dispatches by method name to a helper.
 * The helper copies named keys from the params JSON into a request object, sends it through
 * RemoteAccessor with a JsDefaultResponseData, and returns the reply string unchanged. Get sends
 * token, flag and sign; add and reduce also send grade and desc.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.rest.web.api.AddCreditsReqData;
import com.belvaza.rest.web.api.GetCreditsReqData;
import com.belvaza.rest.web.api.JsDefaultResponseData;
import com.belvaza.rest.web.api.ReduceCreditsReqData;

/**
 * <p>
 * 描述：积分接口插件
 * </p>
 */
public class CreditsJsExecutor extends AbstractJsExecutor {

	/**
	 * Set by getMethodValue before any helper runs; the helpers depend on that order.
	 */
	private RemoteAccessor remoteAccessor;
	public static final String METHOD_ADD_CREDITS = "addCredits";
	public static final String METHOD_REDUCE_CREDITS = "reduceCredits";
	public static final String METHOD_GET_CREDITS = "getCredits";

	/**
	 * JSON keys read from the params passed by the page.
	 */
	public static final String arg_token = "token";
	public static final String arg_flag = "flag";
	public static final String arg_sign = "sign";
	public static final String arg_grade = "grade";
	public static final String arg_desc = "desc";


	public CreditsJsExecutor(WebView webView) {
		super(webView);
	}

	private String requestAddCredits(String param) {
		try {
			JSONObject obj = JSON.parseObject(param);

			AddCreditsReqData reqData = new AddCreditsReqData();
			// A missing key becomes an empty string, while a key present with a null value passes
			// null through. Example: {"token":"t"} yields token "t" and empty flag, sign, grade
			// and desc.
			reqData.setToken(obj.containsKey(arg_token)? obj.getString(arg_token):"");
			reqData.setFlag(obj.containsKey(arg_flag)? obj.getString(arg_flag):"");
			reqData.setSign(obj.containsKey(arg_sign)? obj.getString(arg_sign):"");
			reqData.setGrade(obj.containsKey(arg_grade)? obj.getString(arg_grade):"");
			reqData.setDesc(obj.containsKey(arg_desc)? obj.getString(arg_desc):"");

			String data = remoteAccessor.execute(reqData.getRequestMethod(), null,
					reqData.toJsonString(), new JsDefaultResponseData());
			return data;
		} catch (Exception e) {
			// The exception is logged and rethrown unchanged, so parse and network failures reach
			// the caller of getMethodValue.
			e.printStackTrace();
			throw e;
		}


	}

	/**
	 * Reads only token, flag and sign; any grade or desc in the params is ignored.
	 */
	private String requestGetCredits(String param) {
		try {
			JSONObject obj = JSON.parseObject(param);

			GetCreditsReqData reqData = new GetCreditsReqData();
			reqData.setToken(obj.containsKey(arg_token)? obj.getString(arg_token):"");
			reqData.setFlag(obj.containsKey(arg_flag)? obj.getString(arg_flag):"");
			reqData.setSign(obj.containsKey(arg_sign)? obj.getString(arg_sign):"");

			String data = remoteAccessor.execute(reqData.getRequestMethod(), null,
					reqData.toJsonString(), new JsDefaultResponseData());
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Fills the same five fields as the add request and differs only in the request type sent.
	 */
	private String requestReduceCredits(String param) {
		try {
			JSONObject obj = JSON.parseObject(param);

			ReduceCreditsReqData reqData = new ReduceCreditsReqData();
			reqData.setToken(obj.containsKey(arg_token)? obj.getString(arg_token):"");
			reqData.setFlag(obj.containsKey(arg_flag)? obj.getString(arg_flag):"");
			reqData.setSign(obj.containsKey(arg_sign)? obj.getString(arg_sign):"");
			reqData.setGrade(obj.containsKey(arg_grade)? obj.getString(arg_grade):"");
			reqData.setDesc(obj.containsKey(arg_desc)? obj.getString(arg_desc):"");

			String data = remoteAccessor.execute(reqData.getRequestMethod(), null,
					reqData.toJsonString(), new JsDefaultResponseData());
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}


	}

	@Override
	protected String getMethodValue(Context context, String methodName, String params) {
		// Looked up again on every call, for every method name, before dispatch.
		remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);

		if (methodName.equals(METHOD_GET_CREDITS)) {
			return requestGetCredits(params);
		} else if (methodName.equals(METHOD_ADD_CREDITS)) {
			return requestAddCredits(params);
		} else if (methodName.equals(METHOD_REDUCE_CREDITS)) {
			return requestReduceCredits(params);
		}
		// Unknown method names throw after the lookup.
		throw new UnsupportedOperationException("not found method: " + methodName);
	}

	@Override
	public String getBinderName() {
		return "belvaza_credits";
	}

}
