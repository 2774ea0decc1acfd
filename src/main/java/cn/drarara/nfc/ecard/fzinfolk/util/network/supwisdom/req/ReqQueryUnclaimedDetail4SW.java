/*
 * Fixes funcno to "queryUnclaimedDetail". All request content is added through the inherited
 * column and row methods.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req;

/**
 * 查询未领款明细
 */
public class ReqQueryUnclaimedDetail4SW extends ReqBaseSupWisdom {

    private static final long serialVersionUID = 1L;

    public static final String FUNCNO = "queryUnclaimedDetail";

    public ReqQueryUnclaimedDetail4SW() {
        super(FUNCNO);
    }
}
