/*
 * Application base that, in acquireVersionInfo, creates the ApplicationPreference, binds it to the
 * application context, registers it in the bean factory and then calls initComponents for
 * subclasses. The remote URL comes from that preference, while the database name and server
 * identifier come from AppUtils.getAppIdentifier.
 */
package com.beldatix.app.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.support.AbstractApplication;
import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.utils.PreferenceHelper;

import app.core.AppBeanFactory;

public abstract class BaseApp extends AbstractApplication {

    private ApplicationPreference preference = null;

    /**
     * The cast assumes the inherited instance is a BaseApp subclass; otherwise it throws
     * ClassCastException.
     */
    public static BaseApp getInstance() {
        return (BaseApp) instance;
    }

    @Override
    protected String getDatabaseName() {
        String serverUrl = AppUtils.getAppIdentifier(getApplicationContext());
        // replaceAll takes a regex, so "/." turns each slash together with the character after it
        // into one hyphen, and then ".db" is appended.
        serverUrl = serverUrl.replaceAll("/.", "-");
        return serverUrl + ".db";
    }

    @Override
    public String getRemoteUrl() {
        // Delegates to the preference created in acquireVersionInfo; a call made before then finds
        // the field null.
        return preference.getServerUrl();
    }

    @Override
    protected String getServerUrl() {
        return AppUtils.getAppIdentifier(getApplicationContext());
    }

    @Override
    protected void acquireVersionInfo(AppBeanFactory factory, String baseFolder) {
        preference = new ApplicationPreference();
        // The context is set first because setBaseFolder writes through the Variable that
        // setContext creates. initComponents runs last so subclasses can already fetch the
        // registered preference.
        preference.setContext(getApplicationContext());
        factory.register(ApplicationPreference.class, preference);
        preference.setBaseFolder(baseFolder);
        initComponents(factory);
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 初始化业务相关组件
     */
    protected abstract void initComponents(AppBeanFactory factory);

    public void setKnowSecretPost(boolean knowSecretPost) {
        //记录是否弹出匿名提示框
        SharedPreferences setting = getSharedPreferences("base", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("know_secret_post", knowSecretPost);
        PreferenceHelper.applyEditor(editor);
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first call and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 获取令牌
     *
     * @return 令牌
     */
    public String getToken() {
        return BeanFactoryHelper.getInstance().getBean(Variable.class).getString("token", null);
    }
}
