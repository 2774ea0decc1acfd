/*
 * Holds the reply to the key request: the school's key pair, its school code and a transport key,
 * all as strings. It is serializable and prints as JSON through JsonData.
 */
package com.drarara.mobile.v8.entity;

public class V8SGetKeyResult extends JsonData {

    private String schPriKey;      // 学校私钥
    private String schPubKey;      // 学校公钥
    /**
     * The same value is sent as schoolcode in CloseOfflineCodeReqData.
     */
    private String schoolcode;     // 学校代码
    private String transportKey;   // 传输密钥

    public String getSchPriKey() {
        return schPriKey;
    }

    public String getSchPubKey() {
        return schPubKey;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public String getTransportKey() {
        return transportKey;
    }

    public void setSchPriKey(String schPriKey) {
        this.schPriKey = schPriKey;
    }

    public void setSchPubKey(String schPubKey) {
        this.schPubKey = schPubKey;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public void setTransportKey(String transportKey) {
        this.transportKey = transportKey;
    }
}
