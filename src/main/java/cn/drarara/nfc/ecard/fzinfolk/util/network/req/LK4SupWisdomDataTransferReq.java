/*
 * Request for the TSM01010 forward. The constructor sets the command constant from IRequest and
 * stores the customer code and the data JSON. ecode is set only through its setter.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 多租户数据转发（TSM01010）：data 为业务参数 JSON
 */
public class LK4SupWisdomDataTransferReq extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    private String customerCode;
    private String data;
    private String ecode;

    public LK4SupWisdomDataTransferReq(String customerCode, String data) {
        // The command is fixed here, so every instance targets the same command.
        setCommand(IRequest.SPTSM_DATATRANSFER_BELVAZA_SUPWISDOM);
        this.customerCode = customerCode;
        this.data = data;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
}
