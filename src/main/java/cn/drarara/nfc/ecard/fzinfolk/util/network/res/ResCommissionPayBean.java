/*
 * Adds nothing to the BLE-package ResCommissionPayBean except its own serialVersionUID, so the two
 * have the same fields.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

/**
 * Description：补助冲零响应数据对应的Bean，同蓝牙版 ResCommissionPayBean
 */
public class ResCommissionPayBean extends cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResCommissionPayBean {

    private static final long serialVersionUID = -1688663907402625411L;
}
