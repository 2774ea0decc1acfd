/*
 * Gives the page a key-value store backed by H5CacheDao. setConfig saves a value under a key,
 * recording the logged-in user's id when the key is new, and updates the value when the key
 * exists. getConfig reads the value and returns it asynchronously by posting a call to
 * belvaza._getConfig in the page. getMethodValue returns null for every method name, and unknown
 * names do nothing.
 */
package com.belvaza.web.api;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.rest.entities.login.LoginUserResult;

import app.bbs.H5CacheDao;

public class Html5JsExecutor extends AbstractJsExecutor {

    private H5CacheDao configStore = H5CacheDao.getInstance();

    private static final String METHOD_SET_CONFIG = "setConfig";
    private static final String METHOD_GET_CONFIG = "getConfig";
    private static final String METHOD_GET_CONFIG_CALLBACK = "belvaza._getConfig";

    private Handler handler = new Handler();

    /**
     * Looked up once when the executor is constructed; every new key saved later uses this same
     * reference's id.
     */
    private LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

    public Html5JsExecutor(WebView webView) {
        super(webView);
    }

    private void replyConfig(String params) {
        JSONObject paramsObject = JSON.parseObject(params);
        String key = paramsObject.getString("key");
        // The store is read on the calling thread; only the JS call is posted to the handler.
        final String value = configStore.getValue(key);

        handler.post(new Runnable() {

            @Override
            public void run() {
                executeJsMethod(METHOD_GET_CONFIG_CALLBACK, value);
            }
        });
    }

    private void storeConfig(String params) {
        JSONObject paramsObject = JSON.parseObject(params);
        String key = paramsObject.getString("key");
        String value = paramsObject.getString("value");

        // Existing keys are updated by key alone, so the user id recorded at the first save stays
        // as it was.
        if (!configStore.exists(key)) {
            configStore.save(loginUser.getId(), key, value);
        } else {
            configStore.updateValue(key, value);
        }
    }

    @Override
    protected String getMethodValue(Context context, String methodName, String params) {

        if (METHOD_SET_CONFIG.equals(methodName)) {
            storeConfig(params);
        } else if (METHOD_GET_CONFIG.equals(methodName)) {
            replyConfig(params);
        }
        return null;
    }

    @Override
    public String getBinderName() {
        return "belvaza_config";
    }

}
