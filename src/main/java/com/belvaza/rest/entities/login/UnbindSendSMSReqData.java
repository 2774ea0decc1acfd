/*
 * Carries the mobile number and device id for the request that sends an unbinding verification
 * code by SMS, and serializes them to JSON with fastjson.
 */
package com.belvaza.rest.entities.login;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

/**
 * 解绑短信验证码请求数据
 */
public class UnbindSendSMSReqData implements JsonTransfer, RequestData {

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 设备号
     */
    private String deviceId;

    /**
     * The device id is read from AppUtils when the object is built, which leaves only mobile for
     * the caller to set.
     */
    public UnbindSendSMSReqData() {
        deviceId = AppUtils.getDeviceId(BaseApp.getInstance());
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getRequestMethod() {
        return "cam_iface40/sendCaptchaFromUnBindingEcard.action";
    }

    /**
     * 手机号
     * 
     * @return mobile 手机号
     */
    public String getMobile() {
        return mobile;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 手机号
     * 
     * @param mobile 手机号
     */

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toJsonString() {
        // Because fastjson serializes by getter, the JSON holds requestMethod with the fixed path
        // as well as mobile and deviceId.
        return JSON.toJSONString(this);
    }

}
