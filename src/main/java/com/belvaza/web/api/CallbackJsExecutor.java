/*
 * Bridges native broadcasts back into the page's JavaScript. When script calls commonCallback, its
 * params string is kept as the name of the JS function to call. On the first such call, a
 * BroadcastRegistrar built with "js_callback" is created, given a listener and registered. Each
 * broadcast it then delivers carries a CallbackParameter under the "data" extra, which is turned
 * into JSON and passed to that function. stop() unregisters and drops the registrar, so the next
 * commonCallback registers a fresh one.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.broadcast.BroadcastReceiverCallback;
import com.belvaza.broadcast.BroadcastRegistrar;

public class CallbackJsExecutor extends AbstractJsExecutor {

	public static final String METHOD_CALLBACK = "commonCallback";

	protected BroadcastRegistrar receiver;

	/**
	 * Overwritten on every commonCallback call and read only when a broadcast arrives, so one
	 * registration serves whichever function name came last.
	 */
	private String callbackName;

	public CallbackJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String methodName, final String params) {
		if (METHOD_CALLBACK.equals(methodName)) {
			callbackName = params;
			// Registration happens once per executor until stop(); repeat calls only swap the
			// function name, so broadcasts are not delivered twice.
			if (receiver == null) {
				receiver = new BroadcastRegistrar(context, "js_callback");
				receiver.setListener(new BroadcastReceiverCallback() {

					@Override
					public void onReceive(Context context, Intent intent) {
						CallbackParameter callbackParameter = (CallbackParameter) intent.getSerializableExtra("data");
						// the latest params passed from JS name the callback function to invoke
						executeJsMethod(callbackName, callbackParameter.toJsonString());
					}
				});
				receiver.register();
			}
		}
		// Every method name, known or not, gets an empty string back; the result for JS comes
		// later through the broadcast.
		return "";
	}

	@Override
	public String getBinderName() {
		return "belvaza_callback";
	}

	/**
	 * Nulling the field after unregistering is what lets a later commonCallback pass the null
	 * check and register again.
	 */
	public void stop() {
		if (receiver != null) {
			receiver.unregister();
			receiver = null;
		}
	}

}
