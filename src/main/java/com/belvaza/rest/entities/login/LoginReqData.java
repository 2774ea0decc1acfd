/*
 * Builds the JSON body for the main login action. The constructor captures device details through
 * AppUtils from the BaseApp instance: model, OS release, channel metadata, network type, app
 * version code and device id. The caller then sets type to one of the login_type_* codes and fills
 * whichever credential fields that login uses: user name, password, SMS code, token or union id.
 * toJsonString serializes all getter-exposed fields with fastjson, so credentials left unset stay
 * null and are omitted.
 */
package com.belvaza.rest.entities.login;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class LoginReqData implements RequestData, JsonTransfer {

    /**
     * The codes are strings, so type serializes as a quoted value such as "2" rather than a
     * number. Nothing here checks that type holds one of them.
     */
    public static final String login_type_password = "1";
    public static final String login_type_sms = "2";
    public static final String login_type_token = "3";
    public static final String login_type_Weixin = "4";
    public static final String login_type_Sina = "5";
    public static final String login_type_QQ = "6";

    public LoginReqData() {
        telephoneModel = Build.MODEL;
        telephoneInfo = Build.VERSION.RELEASE;
        systemType = "android";
        // Unlike the CAS, DongRuan and JinZhi requests, the channel is read with
        // AppUtils.getMetaData rather than from the SystemApplication bean, so this class does not
        // need the bean factory.
        qudao = AppUtils.getMetaData(BaseApp.getInstance(),
                "UMENG_CHANNEL");
        netWork = AppUtils.getNetworkType(BaseApp.getInstance());
        // Stored as an int, so it serializes as a JSON number while the other device fields are
        // strings.
        belvazaVersion = AppUtils.getVersionCode(BaseApp.getInstance());
        // BaseApp.getInstance must already return the running application when this constructor
        // runs, since four of the device lookups go through it.
        deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
    }

    private String type;
    private String userName;
    private String password;
    private String sms;
    private String token;
    private String unionid;

    private String telephoneModel;
    private String telephoneInfo;
    private String systemType;
    private String qudao;
    private String deviceId;
    private String netWork;
    private int belvazaVersion;


    public String getDeviceId() {
        return deviceId;
    }

    public String getNetWork() {
        return netWork;
    }

    public String getPassword() {
        return password;
    }

    public String getQudao() {
        return qudao;
    }

    public String getSms() {
        return sms;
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

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserName() {
        return userName;
    }

    public int getBelvazaVersion() {
        return belvazaVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public void setSms(String sms) {
        this.sms = sms;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBelvazaVersion(int belvazaVersion) {
        this.belvazaVersion = belvazaVersion;
    }

    @Override
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/login.action";
    }
}
