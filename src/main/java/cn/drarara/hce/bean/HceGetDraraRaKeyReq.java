/*
 * Builds a key request that carries a customer code, a cardsnr value and a session id on top of
 * the mobile-number request fields. Callers either pass all three values to the constructor or set
 * them one at a time after the no-argument constructor.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * Request for getDraraRaKey. Both constructors set that command, so it is never left null.
 */
public class HceGetDraraRaKeyReq extends BaseMobileReq {
    private String customerCode;
    private String cardsnr;
    private String sessionId;

    public String getCardsnr(){
        return cardsnr;
    }

    public String getCustomerCode(){
        return customerCode;
    }

    public String getSessionId(){
        return sessionId;
    }

    public void setCardsnr(String cardsnr){
        this.cardsnr = cardsnr;
    }

    public void setCustomerCode(String customerCode){
        this.customerCode = customerCode;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }


    /**
     * This constructor leaves customerCode, cardsnr and sessionId null until their setters are
     * called, for callers that assemble the request step by step.
     */
    public HceGetDraraRaKeyReq() {
        setCommand(IRequest.SPTSM_HCE_GETNEWCAPECKEY);
    }

    /**
     * The parameter order matches the field order: customerCode, cardsnr, sessionId. The values
     * are stored without checks, so a null argument stays null.
     */
    public HceGetDraraRaKeyReq(String customerCode, String cardsnr, String sessionId) {
        setCommand(IRequest.SPTSM_HCE_GETNEWCAPECKEY);
        this.customerCode = customerCode;
        this.cardsnr = cardsnr;
        this.sessionId = sessionId;
    }

}
