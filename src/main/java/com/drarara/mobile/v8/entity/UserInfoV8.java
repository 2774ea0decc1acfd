/*
 * Holds the signed-in user's identity and session data. Its sessionId and customerCode are the
 * values that the V8S request beans also carry. It is Serializable through JsonData, so it can be
 * passed between components, and it prints as JSON.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  V8实体类
 */

public class UserInfoV8 extends JsonData {

    private String customerCode;      // 用户编号
    private String idSerial;          // 手机IMEI
    /**
     * Null until setSessionId is called. Callers should check it before copying it into a request.
     */
    private String sessionId;         // 会话ID
    private String userName;          // 用户名

    public String getCustomerCode() {
        return customerCode;
    }

    public String getIdSerial() {
        return idSerial;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setIdSerial(String idSerial) {
        this.idSerial = idSerial;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
