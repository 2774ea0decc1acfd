package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

/**
 * 自有数据透传（TSM01008），同 NFC 版 LKDataTransferReq
 */
public class LKDataTransferReq extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.LKDataTransferReq {

    private static final long serialVersionUID = 1L;

    public LKDataTransferReq(String service, String customerCode, String unitCode, String data) {
        super(service, customerCode, unitCode, data);
    }
}
