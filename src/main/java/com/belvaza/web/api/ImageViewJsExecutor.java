/*
 * Handles imageView from the page. It reads a "urls" array and an optional "index" and opens
 * ImageViewPagerActivity at that position. It returns an empty string on success and a fixed
 * message when there are no urls; other method names throw.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.ui.image.ImageViewPagerActivity;

import java.util.List;

public class ImageViewJsExecutor extends AbstractJsExecutor {

    public static final String METHOD_IMAGE_VIEW = "imageView";

    public ImageViewJsExecutor(WebView webView) {
        super(webView);
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String params) {

        if (METHOD_IMAGE_VIEW.equals(methodName)) {

            List<String> urls = null;
            JSONObject jsonObject = JSON.parseObject(params);

            if (jsonObject.containsKey("urls")) {
                // getString yields the array as JSON text, which is parsed again into a list of
                // strings.
                urls = JSON.parseArray(jsonObject.getString("urls"), String.class);
            }

            // Defaults to the first image and is not range-checked here. Example:
            // {"urls":["a","b"],"index":1} opens at "b".
            int index = 0;
            if (jsonObject.containsKey("index")) {
                index = jsonObject.getInteger("index");
            }

            // A missing "urls" key and an empty array both return the message, and no screen
            // opens.
            if (urls == null || urls.size() == 0) {
                return "未找到图片url";
            } else {
                // The list is copied into a String array because that is the form start() takes.
                String[] data = new String[urls.size()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = urls.get(i);
                }
                ImageViewPagerActivity.start(getContext(), index, data);
            }

            return "";
        }

        throw new UnsupportedOperationException("not found method: " + methodName);
    }

    @Override
    public String getBinderName() {
        return "belvaza_imageView";
    }

}
