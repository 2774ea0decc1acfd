package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req;

/**
 * 圈存领款请求参数，同 NFC 版 ReqBankLKBean
 */
public class ReqBankLKBean extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqBankLKBean {

    private static final long serialVersionUID = 1L;
}
