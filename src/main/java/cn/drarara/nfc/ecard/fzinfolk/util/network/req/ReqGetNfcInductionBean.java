/*
 * Has no fields of its own. Its constructor only sets the SPTSM_NFC_INDUCTION command and leaves
 * all other content to BaseMobileReq.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 获取本机型（mobileModel）的NFC感应区位置
 */
public class ReqGetNfcInductionBean extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    public ReqGetNfcInductionBean() {
        setCommand(IRequest.SPTSM_NFC_INDUCTION);
    }
}
