package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

/**
 * 补助冲零请求参数，同 NFC 版 ReqCommissionPayBean
 */
public class ReqCommissionPayBean extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqCommissionPayBean {

    private static final long serialVersionUID = 1L;
}
