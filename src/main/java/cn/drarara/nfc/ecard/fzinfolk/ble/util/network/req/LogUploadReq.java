package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

/**
 * 日志上传（TSM01099），同 NFC 版 LogUploadReq
 */
public class LogUploadReq extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.LogUploadReq {

    private static final long serialVersionUID = 1L;

    public LogUploadReq(String customerCode, String unitCode, String description) {
        super(customerCode, unitCode, description);
    }
}
