/*
 * Turns a JSON extra into the four ShareActivity extras: title, content, url and icon. Any field
 * missing from the JSON falls back to an empty string, so a non-empty extra always sets all four
 * keys; for example, {"url":"u"} stores "u" plus three empty strings. An empty extra sets none of
 * them, and both cases return true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;
import com.belvaza.ui.activity.share.ShareActivity;

import java.util.HashMap;

public class ShareDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            JSONObject object = JSON.parseObject(extra);
            String shareTitle = "";
            String content = "";
            String url = "";
            String icon = "";
            if (object.containsKey("shareTitle")) {
                shareTitle = object.getString("shareTitle");
            }
            if (object.containsKey("content")) {
                content = object.getString("content");
            }
            if (object.containsKey("url")) {
                url = object.getString("url");
            }
            if (object.containsKey("icon")) {
                icon = object.getString("icon");
            }
            data.put(ShareActivity.EXTRA_TITLE, shareTitle);
            data.put(ShareActivity.EXTRA_CONTENT, content);
            data.put(ShareActivity.EXTRA_URL, url);
            data.put(ShareActivity.EXTRA_ICON, icon);
        }
        return true;
    }
}
