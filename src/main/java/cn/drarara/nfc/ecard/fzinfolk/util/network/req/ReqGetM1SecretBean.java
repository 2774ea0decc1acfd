/*
 * Request bean whose constructor fixes the SPTSM_M1_GETSECRET command. It carries four plain
 * String identifiers that callers set before sending.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 获取M1卡扇区密钥
 */
public class ReqGetM1SecretBean extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String here, so no numeric range applies and leading characters are kept exactly
     * as given.
     */
    private String cardno;
    private String customerCode;
    private String unitCode;
    private String ecode;

    public ReqGetM1SecretBean() {
        // Every instance gets this command at construction, before any setter runs.
        setCommand(IRequest.SPTSM_M1_GETSECRET);
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
}
