package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 日志上传（TSM01099）
 */
public class LogUploadReq extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    private String customerCode;
    private String unitCode;
    private String description;

    public LogUploadReq(String customerCode, String unitCode, String description) {
        setCommand(IRequest.SPTSM_LOG_UPLOAD);
        this.customerCode = customerCode;
        this.unitCode = unitCode;
        this.description = description;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
