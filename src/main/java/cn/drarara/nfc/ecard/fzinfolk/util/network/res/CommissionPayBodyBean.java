package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import java.io.Serializable;

/**
 * Description：补助冲零提示（返回码 99）的 BODY
 */
public class CommissionPayBodyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ISECARDE 是否电子账户冲零 1 是
     */
    public int ISECARDE;
}
