/*
 * Builds the request that registers an account from a third-party identity and serializes it as
 * JSON. The constructor collects the system type, device model, OS release, channel, network type
 * and app version code from the platform and the BaseApp instance. The caller supplies customId,
 * nickname, unionid, thirdImgUrl and type through setters. getRequestMethod gives a fixed action
 * path, and toJsonString turns every public getter into a JSON property.
 */
package com.belvaza.rest.entities.login;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

/**
 * 第三方账号注册请求
 */
public class RegistThirdAccountRequest implements RequestData, JsonTransfer {

    /**
     * These caller-supplied fields are null until set, and fastjson leaves null properties out of
     * the JSON by default.
     */
    private String customId;
    private String nickname;
    private String unionid;
    private String thirdImgUrl;
    /**
     * 第三方来源
     */
    private String type;

    private String systemType;

    private String telephoneModel;

    private String telephoneInfo;

    private String qudao;

    private String netWork;

    private String belvazaVersion;

    /**
     * All the automatic values are taken once, when the object is constructed. If the network
     * changes afterwards, netWork still holds the old type unless setNetWork is called.
     */
    public RegistThirdAccountRequest() {
        systemType = "android";
        telephoneModel = Build.MODEL;
        telephoneInfo = Build.VERSION.RELEASE;
        qudao = AppUtils.getMetaData(BaseApp.getInstance(), "UMENG_CHANNEL");
        netWork = AppUtils.getNetworkType(BaseApp.getInstance());
        // The numeric version code is sent as a string, so a version code of 42 becomes "42".
        belvazaVersion = String.valueOf(AppUtils.getVersionCode(BaseApp.getInstance()));
    }

    public String getCustomId() {
        return customId;
    }

    public String getNetWork() {
        return netWork;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQudao() {
        return qudao;
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/registerUsersByThird.action";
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

    public String getThirdImgUrl() {
        return thirdImgUrl;
    }

    public String getType() {
        return type;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getBelvazaVersion() {
        return belvazaVersion;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public void setThirdImgUrl(String thirdImgUrl) {
        this.thirdImgUrl = thirdImgUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setBelvazaVersion(String belvazaVersion) {
        this.belvazaVersion = belvazaVersion;
    }

    @Override
    public String toJsonString() {
        // Serialization goes through the getters, so getRequestMethod is read as well and its path
        // appears in the JSON as the requestMethod property next to the registration fields.
        return JSON.toJSONString(this);
    }

}
