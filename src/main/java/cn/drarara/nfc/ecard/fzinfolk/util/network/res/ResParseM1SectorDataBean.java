/*
 * Extends the BLE-package ResParseM1SectorDataBean with one extra String field, affairid07, and
 * its accessors.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

/**
 * M1扇区块数据解析结果的模型，同蓝牙版 ResParseM1SectorDataBean，另有交易流水号
 */
public class ResParseM1SectorDataBean extends cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResParseM1SectorDataBean {

    /**
     * Same value as ResRechargeM1Bean's serialVersionUID. Each class checks it separately.
     */
    private static final long serialVersionUID = -1062984858604413482L;

    /**
     * affairid07 交易流水号
     */
    private String affairid07;

    public String getAffairid07() {
        return affairid07;
    }

    public void setAffairid07(String affairid07) {
        this.affairid07 = affairid07;
    }
}
