/*
 * Holds the parameters of a login request and turns them into JSON. The constructor fills the
 * device and channel fields from Android build info and the application's configuration, and
 * callers set the credential and time fields through setters. getRequestMethod gives a fixed
 * action path, and toJsonString serializes the object with fastjson, which reads the public
 * getters.
 */
package com.belvaza.rest.entities.login;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.SystemApplication;

/**
 * 老的金智登录请求上下文
 */
public class OldJinZhiLoginReqData implements RequestData, JsonTransfer {

    /**
     * These stay null until a setter runs. With fastjson's default settings, null properties are
     * skipped, so any of these that are never set are left out of the JSON instead of being sent
     * as null.
     */
    private String userName;
    private String key;
    private String flag;
    private String time;
    private String mobile; // 手机号

    private String telephoneInfo;
    private String systemType;
    private String telephoneModel;
    private String qudao;

    /**
     * The getBean result is dereferenced at once, so the SystemApplication bean has to be
     * available when this object is built. The device values are read only here, but the setters
     * can still overwrite them.
     */
    public OldJinZhiLoginReqData() {
        telephoneModel = Build.MODEL;
        telephoneInfo = Build.VERSION.RELEASE;
        systemType = "android";
        qudao = BeanFactoryHelper.getInstance().getBean(SystemApplication.class).getAppConfig("UMENG_CHANNEL");
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/loginByParamer.action";
    }

    @Override
    public String toJsonString() {
        // JSON keys follow the getter names (getTelephoneModel gives telephoneModel), and
        // getRequestMethod is read too, so its path also appears as requestMethod.
        return JSON.toJSONString(this);
    }

    public String getFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQudao() {
        return qudao;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getTelephoneInfo() {
        return telephoneInfo;
    }

    public String getTelephoneModel() {
        return telephoneModel;
    }

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setTelephoneInfo(String telephoneInfo) {
        this.telephoneInfo = telephoneInfo;
    }

    public void setTelephoneModel(String telephoneModel) {
        this.telephoneModel = telephoneModel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
