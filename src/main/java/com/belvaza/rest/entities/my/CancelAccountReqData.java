/*
 * Builds the request for the cancelUsersByTel.action path from device, app and logged-in user
 * details gathered when the object is built. The constructor runs init, which reads the device
 * model and OS release and then pulls app config values, version info, the user's ids and name,
 * screen size, NFC state and device id from the SystemApplication and LoginUserResult beans. The
 * caller supplies mobile, password and any data through the setters. toJsonString hands the whole
 * bean to fastjson, which turns its public getters into JSON keys.
 */
package com.belvaza.rest.entities.my;

import android.graphics.Point;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.DensityUtils;

/**
 * 注销账号请求
 */
public class CancelAccountReqData implements JsonTransfer, RequestData {

    private String appcode;
    private Long customId;
    private JSONObject data;
    private String deviceId;
    private String mobile;
    private String name;
    private boolean nfcEnable;
    private String password;
    private String qudao;
    private int screenHeight;
    private int screenWidth;
    private String service;
    private String systemType;
    private String telphoneinfo;
    private String telphonemodel;
    private Long userid;
    private String versioncode;
    private String versionname;
    /**
     * Field initializers run before the constructor body, so both beans have already been looked
     * up when init reads them.
     */
    private SystemApplication mSystemApplication = BeanFactoryHelper.getInstance().getBean(SystemApplication.class);
    private LoginUserResult mLoginUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);//用户信息类
    public CancelAccountReqData() {
        // init runs from the constructor, so a subclass override of init or getServiceData
        // executes before that subclass's own fields are initialized.
        init();
    }

    public String getAppcode() {
        return this.appcode;
    }

    public Long getCustomId() {
        return this.customId;
    }

    public JSONObject getData() {
        return this.data;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public String getPassword() {
        return this.password;
    }

    public String getQudao() {
        return this.qudao;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public String getService() {
        return this.service;
    }

    public String getSystemType() {
        return this.systemType;
    }

    public String getTelphoneinfo() {
        return this.telphoneinfo;
    }

    public String getTelphonemodel() {
        return this.telphonemodel;
    }

    public Long getUserid() {
        return this.userid;
    }

    public String getVersioncode() {
        return this.versioncode;
    }

    public String getVersionname() {
        return this.versionname;
    }

    /**
     * The first four assignments sit outside the try and always run. Inside the try, the first
     * exception stops all later steps and is only printed, and the object is still constructed.
     * For example, if the user bean were null, appcode and both version fields would be set, but
     * customId and every field after it would stay null, 0 or false.
     */
    protected void init() {
        this.telphonemodel = Build.MODEL;
        this.telphoneinfo = Build.VERSION.RELEASE;
        this.systemType = "android";
        this.service = getServiceData();
        try {
            this.appcode = mSystemApplication.getAppConfig("APP_CODE");
            this.versionname = AppUtils.getVersionName(this.mSystemApplication);
            // The integer version code is stored as text, so 42 becomes "42".
            this.versioncode = String.valueOf(AppUtils.getVersionCode(this.mSystemApplication));
            this.customId = mLoginUserResult.getCustomId();
            this.name = mLoginUserResult.getName();
            this.userid = mLoginUserResult.getId();
            this.qudao = this.mSystemApplication.getAppConfig("UMENG_CHANNEL");
            Point point = DensityUtils.getScreenSize();
            this.screenWidth = point.x;
            this.screenHeight = point.y;
            this.nfcEnable = DensityUtils.isNfcEnabled();
            this.deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNfcEnable() {
        return this.nfcEnable;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNfcEnable(boolean nfcEnable) {
        this.nfcEnable = nfcEnable;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setTelphoneinfo(String telphoneinfo) {
        this.telphoneinfo = telphoneinfo;
    }

    public void setTelphonemodel(String telphonemodel) {
        this.telphonemodel = telphonemodel;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    @Override
    public String toJsonString() {
        // fastjson serializes through public getters, so each getX or isX property plus
        // requestMethod becomes a key. The two bean fields have no getters and are left out, and
        // null values such as an unset password are omitted by default.
        return com.alibaba.fastjson.JSON.toJSONString(this);
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/cancelUsersByTel.action";
    }

    /**
     * This hook is called from init during construction; this class sends an empty service string.
     */
    protected String getServiceData() {
        return "";
    }

}
