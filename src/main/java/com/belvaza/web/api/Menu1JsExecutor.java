/*
 * Runs a second header-menu bridge, "belvaza_menu1", which accepts only setMenu1, whose value is a
 * JSON object with the item list under "data". Rendering reuses the parent's handler message 1.
 * Choosing an item calls the page function belvaza._setMenu1 with the item id instead of loading a
 * URL.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Menu1JsExecutor extends MenuJsExecutor {
    private final static String setMenu1Method = "setMenu1";
    public static final String METHOD_CALL_BACK = "belvaza._setMenu1";

    public Menu1JsExecutor(WebView wv,ImageView iconView,TextView titleView,LinearLayout menuLayout) {
        super(wv,iconView,titleView,menuLayout);
    }
    @Override
    protected List<WebMenuItem> parseItems(String jsonObj){
        JSONObject obj = JSON.parseObject(jsonObj);
        JSONArray array = obj.getJSONArray("data");
        return JSON.parseArray(array.toJSONString(), WebMenuItem.class);
    }

    @Override
    protected String getMethodValue(Context ctx, String method, String value) {
        if (setMenu1Method.equals(method)) {
            Message msg = new Message();
            msg.obj = value;
            msg.what = 1;
            this.handler.sendMessage(msg);
            return "true";
        } else  {
            throw new UnsupportedOperationException("not found method: " + method);
        }
    }

    @Override
    protected void onMenuItemSelected(int arg2,WebMenuItem item) {
        executeJsMethod(METHOD_CALL_BACK, item.getId());
    }

    @Override
    public String getBinderName() {
        return "belvaza_menu1";
    }
}
