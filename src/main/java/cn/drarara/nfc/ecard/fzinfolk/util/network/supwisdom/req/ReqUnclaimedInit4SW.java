/*
 * Fixes funcno to "unclaimedInit". All other content comes from the base table methods.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req;

/**
 * 领款初始化
 */
public class ReqUnclaimedInit4SW extends ReqBaseSupWisdom {

    private static final long serialVersionUID = 1L;

    public static final String FUNCNO = "unclaimedInit";

    public ReqUnclaimedInit4SW() {
        super(FUNCNO);
    }
}
