/*
 * Base class for objects that page JavaScript calls into and that call back into the page. Calls
 * from JavaScript enter executeBindMethod, which checks the method name and passes it, the stored
 * Activity and the parameter to the subclass's getMethodValue. executeJsMethod goes the other way:
 * it loads a javascript: URL that calls a named page function. The WebView is fixed at
 * construction, while the Activity arrives later through setContext.
 */
package com.beldatix.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.utils.TraceLog;

/**
 * js交互模块执行器
 */
public abstract class AbstractJsExecutor implements JsExecutable {
    /**
     * Stays null until setContext runs, and both the dialog helpers and getMethodValue receive it
     * as is.
     */
    private Activity context;
    private WebView webView;
    protected ProgressDialog progressDialog;
    public AbstractJsExecutor(WebView w){
        this.webView = w;
    }
    
    /**
     * 隐藏弹出框
     */
    protected void dismissProgressDialog(){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    
    /**
     * 显示弹出框
     * @param message
     * @param cancelable
     */
    protected void showProgressDialog(String message,boolean cancelable){
        // Dismissing first keeps a single dialog in progressDialog, so no earlier dialog is left
        // showing without a reference to close it.
        dismissProgressDialog();
        // The four-argument flags pass cancelable true here, and the next two lines then narrow
        // that: a touch outside never cancels, and back cancels only when the caller allows it.
        progressDialog = ProgressDialog.show(context, null, message, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cancelable);
    }
    /**
     * @see com.beldatix.web.JsExecutable#executeBindMethod(java.lang.String, java.lang.String)
     */
    @Override
    @JavascriptInterface
    public String executeBindMethod(String method, String param) {
        TraceLog.debug("executeBindMethod: " + method);
        // A null or empty name is rejected before dispatch, so getMethodValue always receives a
        // non-empty method.
        if (StringUtils.isEmpty(method)){
            throw new IllegalArgumentException("method invoked not found: "+ method);
        }
        return getMethodValue(context,method,param);
    }

    /**
     * @see com.beldatix.web.JsExecutable#executeJsMethod(java.lang.String, java.lang.String)
     */
    @Override
    public void executeJsMethod(String functionValue, String value) {
        if(webView==null){
            throw new IllegalStateException("没有设置webview对象，无法执行js方法");
        }
        // For example, functionValue "onDone" and value "ok" load javascript:onDone('ok').
        webView.loadUrl(String.format("javascript:%s('%s')", functionValue, value));
    }
    
    /**
     * Maps a method name and its raw parameter string to the string returned to the calling
     * JavaScript.
     */
    protected abstract String getMethodValue(Context context, String method, String param);
    
    /**
     * The lifecycle hooks are empty defaults, so subclasses override only the ones they need.
     */
    @Override
    public void onResume(){
        
    }
    
    @Override
    public void onPause(){
        
    }
    
    @Override
    public void onNewIntent(Intent intent){
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        
    }

    /**
     * @see com.beldatix.web.JsBinder#getContext()
     */
    @Override
    public Activity getContext() {
        return context;
    }

    /**
     * @see com.beldatix.web.JsBinder#getWebView()
     */
    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * @see com.beldatix.web.JsBinder#setContext(android.app.Activity)
     */
    @Override
    public void setContext(Activity ctx) {
        this.context = ctx;
    }

}
