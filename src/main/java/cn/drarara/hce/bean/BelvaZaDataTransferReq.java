/*
 * Request bean for a data-transfer call to one service. It carries the customer, unit, asn and
 * session that identify the caller, along with the data payload. The constructor fixes the command
 * code, so every instance is tagged as that command. ecode is the only field the constructor
 * leaves unset, so callers set it afterwards. getAsn and setAsn override the base class's asn
 * accessors, so both reads and writes go to this class's own field.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.request.BaseMobileReq;

public class BelvaZaDataTransferReq extends BaseMobileReq {

    private static final long serialVersionUID = 4162611895164461639L;
    /**
     * Stays null unless setEcode is called after construction.
     */
    private String ecode;
    private String service;
    private String customerCode;
    private String unitCode;
    private String asn;
    private String sessionId;
    private String data;

    public BelvaZaDataTransferReq(String service, String customerCode, String unitCode, String asn, String sessionId, String data) {
        // Set through the base class before the fields are assigned, so each instance carries the
        // "TSM01008" command from the moment it exists.
        setCommand("TSM01008");
        this.service = service;
        this.customerCode = customerCode;
        this.unitCode = unitCode;
        this.asn = asn;
        this.sessionId = sessionId;
        this.data = data;
    }

    @Override
    public String getAsn() {
        return this.asn;
    }

    public String getCustomerCode() {
        return this.customerCode;
    }

    public String getData() {
        return this.data;
    }

    public String getEcode() {
        return this.ecode;
    }

    public String getService() {
        return this.service;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getUnitCode() {
        return this.unitCode;
    }

    @Override
    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }
}
