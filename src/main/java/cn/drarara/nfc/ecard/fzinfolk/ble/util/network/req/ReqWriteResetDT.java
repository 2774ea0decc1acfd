package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

/**
 * 补助冲零日期回写请求参数，同 NFC 版 ReqWriteResetDT
 */
public class ReqWriteResetDT extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqWriteResetDT {

    private static final long serialVersionUID = 1L;
}
