/*
 * Reacts to one script request, closeActivity, by finishing the hosting context on the handler's
 * thread; every request, known or not, returns null.
 */
package com.beldatix.web.support;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

public class DefaultJsExecutor extends HttpJsExecutor {

    private static final String closeActivityMethod = "closeActivity";

    /**
     * Created with the object, so it posts to the Looper of the thread that constructed this
     * executor.
     */
    private Handler handler = new Handler();

    public DefaultJsExecutor(WebView webview) {
        super(webview);
    }

    @Override
    protected String getMethodValue(Context context, String method, String param) {
        if( !TextUtils.isEmpty(method) && method.equals(closeActivityMethod)){
            handler.post(finishRunnable);
        }
        return null;
    }

    private Runnable finishRunnable = new Runnable(){

        @Override
        public void run() {
            getContext().finish();
        }};

    @Override
    public String getBinderName() {

        return "belvaza_default";
    }

}
