/*
 * Answers two named requests from page script with login data read from application beans. One
 * request returns the stored session value, and the other returns a JSON object describing the
 * logged-in user. getMethodValue picks the answer by exact method name and rejects any other name,
 * and getBinderName gives the name this executor reports.
 */
package com.beldatix.web.support;

import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;

/**
 * @功能：JS交互执行器
 */
public class AuthenticateJsExecutor extends HttpJsExecutor {

    public static final String GET_TOKEN_METHOD = "getToken";

    public static final String GET_USER_JSON_METHOD = "getUserJsonValue";

    public AuthenticateJsExecutor(WebView webview) {
        super(webview);
    }

    private String getSessionId() {

        return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getSession();
    }

    /**
     * Reads the user and preference beans on every call, so the JSON follows the current login
     * state; mobile is written as an empty string unless the user has a bound mobile number.
     */
    private String buildUserJson() {
        LoginUserResult mBean = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        ApplicationPreference pref = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        JSONObject jo = new JSONObject();
        jo.put("sessionId", pref.getSession());
        jo.put("token", pref.getToken());
        jo.put("name", mBean.getName());
        jo.put("nickname",mBean.getNickname());
        jo.put("customCode", mBean.getCustomId());
        jo.put("customName_", mBean.getCustomName_());
        if (mBean.isBindMobile()) {
            jo.put("mobile",mBean.getMobile());
        } else {
            jo.put("mobile","");
        }
        jo.put("id",mBean.getId());
        jo.put("persionSignature", mBean.getPersionSignature());
        return jo.toJSONString();
    }

    @Override
    protected String getMethodValue(Context context, String method, String param) {
        // Because the name is compared with method.equals, a null method name throws before any
        // lookup; unknown names end in UnsupportedOperationException.
        if( method.equals(GET_TOKEN_METHOD) ){
            return getSessionId();
        }else if(method.equals(GET_USER_JSON_METHOD)){
            return buildUserJson();
        }
        throw new UnsupportedOperationException("not found mehtod: "+method);
    }

    @Override
    public String getBinderName() {

        return "belvaza_authen";
    }

}
