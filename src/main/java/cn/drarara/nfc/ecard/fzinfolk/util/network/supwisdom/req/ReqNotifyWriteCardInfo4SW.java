/*
 * Fixes funcno to "notifyWriteCardInfo". All other content comes from the base table methods.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req;

/**
 * 写卡结果通知
 */
public class ReqNotifyWriteCardInfo4SW extends ReqBaseSupWisdom {

    private static final long serialVersionUID = 1L;

    public static final String FUNCNO = "notifyWriteCardInfo";

    public ReqNotifyWriteCardInfo4SW() {
        super(FUNCNO);
    }
}
