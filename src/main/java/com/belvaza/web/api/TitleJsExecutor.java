/*
 * Lets page script set a native title through the "setTitle" method. The value is posted to a
 * Handler, which writes it into the given TextView on the Handler's thread, while the call returns
 * "true" at once.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldatix.web.AbstractJsExecutor;

/**
 * 设置title
 */
public class TitleJsExecutor extends AbstractJsExecutor {

    public static final String METHOD_SET_MENU = "setTitle";

    private TextView titleView;

    public TitleJsExecutor(WebView webView, TextView titleView) {
        super(webView);
        this.titleView = titleView;
    }

    @Override
    protected String getMethodValue(Context context, String sourceMethodName, final String value) {

        if (METHOD_SET_MENU.equals(sourceMethodName)) {
            // 设置标题
            Message message=new Message();
            message.obj=value;
            handler.sendMessage(message);
            return "true";
        } else {
            // Any other method name throws rather than returning an error string.
            throw new UnsupportedOperationException("not found method: " + sourceMethodName);
        }

    }

    @Override
    public String getBinderName() {
        return "belvaza_title";
    }

    /**
     * Description: 通过handler在创建它的线程上更新title
     */
    private Handler handler=new Handler(){
        // The Handler is bound to the looper of the thread that constructs this executor; a null
        // value is shown as the text "null".
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (titleView != null) {
                titleView.setText(String.valueOf(msg.obj));
            }
        };
    };
}
