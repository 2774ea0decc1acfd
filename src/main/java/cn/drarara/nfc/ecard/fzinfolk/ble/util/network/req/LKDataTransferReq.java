package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 自有数据透传（TSM01008）：service 为服务编码，data 为业务参数 JSON
 */
public class LKDataTransferReq extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    private String service;
    private String customerCode;
    private String unitCode;
    private String data;
    private String ecode;

    public LKDataTransferReq(String service, String customerCode, String unitCode, String data) {
        setCommand(IRequest.SPTSM_DATATRANSFER_BELVAZA);
        this.service = service;
        this.customerCode = customerCode;
        this.unitCode = unitCode;
        this.data = data;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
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
