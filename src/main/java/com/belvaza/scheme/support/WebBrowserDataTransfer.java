/*
 * Sets up a web page request: the url field of a JSON extra becomes webpath, and the call always
 * returns true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class WebBrowserDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        // Putting the current value back ensures a title key exists afterward, holding null if
        // none was there before.
        data.put("title", data.get("title"));
        if (!TextUtils.isEmpty(extra)) {
            JSONObject object = JSON.parseObject(extra);
            String url = object.getString("url");
            data.put("webpath", url);
        }
        return true;
    }
}
