/*
 * Response bean that adds a single int induction value to CommonDataResp.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

/**
 * 本机型NFC感应区位置：0 未知
 */
public class ResGetNfcInductionBean extends cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.CommonDataResp {

    /**
     * Reads 0 when the response does not carry it.
     */
    private int induction;

    public ResGetNfcInductionBean() {
    }

    public ResGetNfcInductionBean(Integer resultCode, String resultMessage) {
        // Passes code and message to the parent. induction stays 0 until setInduction is called.
        super(resultCode, resultMessage);
    }

    public int getInduction() {
        return induction;
    }

    public void setInduction(int induction) {
        this.induction = induction;
    }
}
