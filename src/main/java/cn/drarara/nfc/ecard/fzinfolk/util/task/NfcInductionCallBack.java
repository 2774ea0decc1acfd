/*
 * Single-method listener that hands the result of an NFC induction request back to its caller.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResGetNfcInductionBean;

public interface NfcInductionCallBack {

    /**
     * NFC感应返回值
     *
     * @param resData 返回数据实体
     */
    void onNfcInduction(ResGetNfcInductionBean resData);
}
