/*
 * Builds the key request, which pairs a client public key with the user's customerCode and
 * sessionId. Because command is preset, a new instance already serializes through JsonData with
 * the GetV8Key command.
 */
package com.drarara.mobile.v8.entity;

public class V8SGetKeyReqData extends JsonData {

    private String cliPubKey;          // 客户端公钥
    /**
     * Set when the field is created, so callers only fill in the other three fields. setCommand
     * can still replace it.
     */
    private String command = "GetV8Key";        // 指令
    private String customerCode;       // 用户ID
    private String sessionId;          // 授权会话ID

    public String getCliPubKey() {
        return cliPubKey;
    }

    public String getCommand() {
        return command;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCliPubKey(String cliPubKey) {
        this.cliPubKey = cliPubKey;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
