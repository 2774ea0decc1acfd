/*
 * Serializable holder for an offline authorization reply: the authorization string, its expiry, a
 * result code and message, and a version, exposed through plain getters and setters with no logic.
 */
package com.drarara.mobile.virtualcard.bean;

import java.io.Serializable;

public class OfflineAuthResData implements Serializable {
    /**
     * The expiry is kept as text; nothing here parses or checks it.
     */
    private String authExpireDate;
    private String authorization;
    
    
    
    
    /**
     * resultCode is a primitive int, so an unset code reads 0 and cannot be told from a real 0.
     */
    private int resultCode;
    private String resultMessage;
    private String version;

    public String getAuthExpireDate() {
        return authExpireDate;
    }

    public String getAuthorization() {
        return authorization;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getVersion() {
        return version;
    }

    public void setAuthExpireDate(String authExpireDate) {
        this.authExpireDate = authExpireDate;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
