/*
 * Builds the request that carries encrypted data for a named service, together with the user's
 * customerCode and sessionId. The command is preset, so a new instance serializes through JsonData
 * with that command already filled in.
 */
package com.drarara.mobile.v8.entity;

public class V8STransportReqData extends JsonData {

    /**
     * Set when the field is created, so a new request carries this command unless setCommand
     * replaces it.
     */
    private String command = "TSM01012";    // 指令
    private String customerCode;    // 用户ID
    private String data;            // 密文数据
    /**
     * No default value, so it stays null and carries no service name unless setService is called.
     */
    private String service;         // 服务
    private String sessionId;       // 授权会话ID

    public String getCommand() {
        return command;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getData() {
        return data;
    }

    public String getService() {
        return service;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
