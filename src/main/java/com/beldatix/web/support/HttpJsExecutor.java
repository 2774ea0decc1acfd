/*
 * Base executor whose invokeMethod always answers with the fixed failure JSON from
 * defaultMethodValue; a subclass can override defaultMethodValue to change that answer.
 */
package com.beldatix.web.support;

import android.webkit.WebView;

import com.beldatix.web.AbstractJsExecutor;

/**
 * @功能：JS交互执行器
 */
public abstract class HttpJsExecutor extends AbstractJsExecutor {

    public HttpJsExecutor(WebView webview){super(webview);}

    protected String invokeMethod(String method, String param) {

        return defaultMethodValue(method, param);
    }

    protected String defaultMethodValue(String method, String param) {

        return "{\"code\":\"fail\",\"msg\":\"服务累了，休息一会...\"}";
    }

}
