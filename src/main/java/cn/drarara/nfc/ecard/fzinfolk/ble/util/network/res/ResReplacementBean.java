package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res;

import java.io.Serializable;

/**
 * Description：补换卡
 */
public class ResReplacementBean implements Serializable {

    /**
     * Public fields only, with no accessors. The int fields read 0 when they are not set.
     */
    private static final long serialVersionUID = 8825070756673706872L;
	/**
     * ID ID 是 Number 主键,老卡id
     */
    public int ID;

    /**
     * ACCCODE 账户 是 Number
     */
    public int ACCCODE;

    /**
     * ACCDESCRP 账户描述 是 String
     */
    public String ACCDESCRP;

    /**
     * OPFARE 操作费用 是 Number
     */
    public int OPFARE;

    /**
     * NOTECASE 金额编号 是 Number
     */
    public int NOTECASE;

    /**
     * BUSINESSTYPE 业务类别 是 Number
     */
    public int BUSINESSTYPE;

    /**
     * RESETDT 追加截至日期 是 String
     */
    public String RESETDT;

    /**
     * SYSSUBSIDYVER 子系统补助表版本号 是 Number
     */
    public int SYSSUBSIDYVER;

    /**
     * SUBSIDYYER 子账户补助表版本号 是 Number
     */
    public int SUBSIDYYER;


}
