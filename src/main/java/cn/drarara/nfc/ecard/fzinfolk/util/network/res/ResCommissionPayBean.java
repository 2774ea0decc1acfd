package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import java.io.Serializable;

/**
 * Description：补助冲零响应数据对应的Bean
 */
public class ResCommissionPayBean implements Serializable {

    private static final long serialVersionUID = -1688663907402625411L;

    /**
     * FAREID:金额编号
     */
    public int FAREID;

    /**
     * OPDT:操作日期
     */
    public String OPDT;

    /**
     * MAC1:MAC1
     */
    public String MAC1;


    /**
     * 获取 MAC1:MAC1
     *
     * @return MAC1
     */
    public String getMAC1() {
        // Hex text. CommissionPayTask turns it into bytes and writes them into the card command
        // right after the date bytes.
        return MAC1;
    }


    /**
     * 获取 FAREID: FAREID
     *
     * @return FAREID
     */
    public int getFAREID() {
        // Copied into the confirmation request as fareid.
        return FAREID;
    }


    /**
     * 获取 OPDT: OPDT
     *
     * @return OPDT
     */
    public String getOPDT() {
        // Parsed as hex for the card command and also sent back unchanged in the confirmation
        // request.
        return OPDT;
    }

    /**
     * 设置 MAC1:MAC1
     */
    public void setMAC1(String mAC1) {
        MAC1 = mAC1;
    }


    /**
     * 设置 FAREID:FAREID
     */
    public void setFAREID(int fAREID) {
        FAREID = fAREID;
    }


    /**
     * 设置 OPDT:OPDT
     */
    public void setOPDT(String oPDT) {
        OPDT = oPDT;
    }
}
