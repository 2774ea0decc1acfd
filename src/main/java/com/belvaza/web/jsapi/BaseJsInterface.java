/*
 * Base for JavaScript bridge objects. It keeps the hosting Activity and WebView and gives empty
 * lifecycle hooks for subclasses to override. It also lets a subclass call a named page function
 * with one string argument, always on the main thread.
 */
package com.belvaza.web.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public abstract class BaseJsInterface implements JsMethodInterface {

     private Activity activity;

    private WebView webView;

    /**
     * Bound to the main looper so that every WebView call made by evaluateJs runs on the UI
     * thread, even when it is triggered from a JavascriptInterface method on a background thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaseJsInterface(Activity activity, WebView webView) {

        this.activity = activity;

        this.webView = webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void finish() {

    }

    /**
     * 执行js方法的通用方法
     *
     * @param methodName js 回调方法名称
     * @param args       JSON格式字符串
     */
    protected void evaluateJs(final String methodName, final String args) {
        // The null check happens on the calling thread, before anything is posted, so a missing
        // WebView fails at once.
        if (webView == null) {
            throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        }

        // 转义参数，避免其内容跳出 js 字符串字面量
        final String escapedArgs = args == null ? null : args.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");

        // The call runs later on the main thread. For example, methodName cb and args it's produce
        // javascript:cb('it\'s'). A null args is formatted as the text null inside the quotes.
        handler.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(String.format("javascript:%s('%s')", methodName, escapedArgs));
            }
        });

    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

}
