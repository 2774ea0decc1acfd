/*
 * Carries one forwarded data payload on top of the mobile-number request fields. With it go a
 * service name, a customer code and name, and a session id.
 */
package cn.drarara.conmon.request;

/**
 * Data transfer request whose command is fixed to TSM01010 (SPTSM_DATATRANSFER_BELVAZA_SUPWISDOM).
 * It has no no-argument constructor, so every instance gets all five values from the caller.
 */
public class SupwisdomDataTransferReq extends BaseMobileReq {

    private String customerCode;
    private String customerName;
    private String service;
    private String sessionId;
    /**
     * The payload is an opaque string. It is stored as passed and appears in toString output
     * through getData.
     */
    private String data;

    /**
     * The argument order is service, customerCode, customerName, sessionId, data, which is not the
     * field order. Since all five are Strings, swapped arguments still compile and are stored
     * without any check.
     */
    public SupwisdomDataTransferReq(String service, String customerCode, String customerName, String sessionId, String data){
        setCommand(IRequest.SPTSM_DATATRANSFER_BELVAZA_SUPWISDOM);
        this.service = service;
        this.customerCode = customerCode;
        this.customerName = customerName;
        this.sessionId = sessionId;
        this.data = data;
    }

    public String getCustomerCode(){
        return customerCode;
    }

    public String getCustomerName(){
        return customerName;
    }

    public String getData(){
        return data;
    }

    public String getService(){
        return service;
    }

    public String getSessionId(){
        return sessionId;
    }

    public void setCustomerCode(String customerCode){
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName){
        this.customerName = customerName;
    }

    public void setData(String data){
        this.data = data;
    }

    /**
     * These setters let any value given to the constructor be replaced after creation, including
     * with null.
     */
    public void setService(String service){
        this.service = service;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }
}
