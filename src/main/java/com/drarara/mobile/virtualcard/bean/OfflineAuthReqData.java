/*
 * Request bean for an offline authorization call, extending BaseMobileReq with card, customer,
 * device, outside-id, session and public-key strings. Its command field starts as
 * getOfflineAuthorization and feeds the overridden getCommand. toString turns the bean, including
 * any getters it inherits, into JSON with fastjson.
 */
package com.drarara.mobile.virtualcard.bean;

import android.support.annotation.NonNull;

import cn.drarara.conmon.request.BaseMobileReq;

import com.alibaba.fastjson.JSON;

public class OfflineAuthReqData extends BaseMobileReq {
    /**
     * Every new instance carries this command unless setCommand replaces it, since the getCommand
     * override returns this field.
     */
    private String command = "getOfflineAuthorization";
    private String cardsnr;
    private String customerCode;
    private String devid;
    private String outId;
    private String sessionId;
    /**
     * The public key is held as a plain string; no encoding is done here.
     */
    private String userPubKey;

    public String getCardsnr() {
        return cardsnr;
    }

    @Override
    public String getCommand() {
        return command;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getDevid() {
        return devid;
    }

    public String getOutId() {
        return outId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserPubKey() {
        return userPubKey;
    }

    public void setCardsnr(String cardsnr) {
        this.cardsnr = cardsnr;
    }

    @Override
    public void setCommand(String command) {
        this.command = command;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserPubKey(String userPubKey) {
        this.userPubKey = userPubKey;
    }

    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
    
    
}
