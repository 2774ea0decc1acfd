/*
 * Carries the mobile number and device id for requesting a login code by voice call. Both are
 * serialized with fastjson for the sendCaptchaFromLoginToVoice action.
 */
package com.belvaza.rest.entities.login;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class LoginSendVoiceReqData implements JsonTransfer, RequestData {

    private String mobile;
    private String deviceId;

    public LoginSendVoiceReqData() {
        // deviceId is filled from AppUtils at construction, so callers only need to set mobile.
        // BaseApp.getInstance must already return the running application at that point.
        deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
    }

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
        return "cam_iface40/sendCaptchaFromLoginToVoice.action";
    }

}
