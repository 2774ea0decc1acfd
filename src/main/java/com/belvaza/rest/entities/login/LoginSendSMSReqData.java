/*
 * Carries the mobile number and device id for requesting a login SMS code; toJsonString serializes
 * both with fastjson.
 */
package com.belvaza.rest.entities.login;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

/**
 * @description: 登录时，发送验证码请求的数据。
 */
public class LoginSendSMSReqData implements JsonTransfer, RequestData {
    /**
     * No constructor fills deviceId, unlike the voice-code request, so the caller must set it or
     * it is left out of the JSON.
     */
    private String mobile;
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/sendCaptchaFromLogin.action";
    }
}
