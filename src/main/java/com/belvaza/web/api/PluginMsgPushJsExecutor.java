/*
 * Lets page script feed a message into the push pipeline. pushMessage reads title, message and
 * extra from its JSON parameter and hands them to the shared push instance's dispatchMessage. It
 * returns that boolean as "true" or "false".
 */
package com.belvaza.web.api;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.push.PushUtils;

/**
 * 插件消息：pushMessage把{"title","message","extra"}交给推送消息分发，与推送到达的消息同样处理
 */
public class PluginMsgPushJsExecutor extends AbstractJsExecutor {
	public static final String METHOD_PUSH_MESSAGE = "pushMessage";

	public PluginMsgPushJsExecutor(WebView webView) {
		super(webView);
	}

	@Override
	protected String getMethodValue(Context context, String method, String param) {
		if (METHOD_PUSH_MESSAGE.equals(method)) {
			JSONObject json = JSON.parseObject(param);
			// A key missing from the parameter reaches dispatchMessage as null.
			boolean result = PushUtils.getPushInstance().dispatchMessage(json.getString("title"),
					json.getString("message"), json.getString("extra"));
			return String.valueOf(result);
		}
		// Any other method name throws UnsupportedOperationException that carries the name.
		throw new UnsupportedOperationException("not found method: " + method);
	}

	@Override
	public String getBinderName() {
		return "belvaza_pluginMsgPush";
	}
}
