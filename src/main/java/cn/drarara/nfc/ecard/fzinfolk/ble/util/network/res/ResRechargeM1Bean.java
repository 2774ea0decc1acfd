/*
 * Response for an M1-card bank recharge that adds a TAC string to the CommonDataResp result; the
 * two-argument constructor passes a result code and message to the parent.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response.CommonDataResp;

/**
 * Description：M1卡银行卡圈存
 */
public class ResRechargeM1Bean extends CommonDataResp {

    /**
     * Same number as ResParseM1SectorDataBean's serialVersionUID; serialization checks it per
     * class only.
     */
    private static final long serialVersionUID = -1062984858604413482L;

    /**
     * tac 银行卡交易TAC
     */
    private String tac;

    public ResRechargeM1Bean() {
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public ResRechargeM1Bean(Integer resultCode, String msg) {
        super(resultCode, msg);
    }
}
