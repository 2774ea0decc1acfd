package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import java.io.Serializable;

/**
 * Description：银行卡圈存
 */
public class ResBankQCBean implements Serializable {

    /**
     * Changing this value stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 8736442349116308607L;
	/**
     * PLANID:计划编号 数值型
     */
    public int PLANID;

    /**
     * OPDT:操作日期 字符型
     */
    public String OPDT;

    /**
     * MAC2：MAC2 字符型
     */
    public String MAC2;

    /**
     * ACCCODE:账户 数值型
     */
    public int ACCCODE;

    /**
     * OPFARE:圈存金额（分） 数值型
     */
    public int OPFARE;

    /**
     * SUBOPFARE:补助钱包圈存金额（分） 数值型
     */
    public int SUBOPFARE;

    /**
     * RESETDT:补助冲零日期 字符型
     */
    public String RESETDT;

    /**
     * SUBSIDYYER:补助版本号 数值型
     */
    public int SUBSIDYYER;


	/**
	 * 获取 MAC2：MAC2 字符型
	 * 
	 * @return MAC2
	 */
	public String getMAC2() {
		return MAC2;
	}

	/**
	 * 获取 OPDT:操作日期 字符型
	 * 
	 * @return OPDT
	 */
	public String getOPDT() {
		return OPDT;
	}

	/**
	 * 获取 PLANID:计划编号 数值型
	 * 
	 * @return PLANID
	 */
	public int getPLANID() {
		// PLANID is an int, so an absent value reads as 0 rather than null.
		return PLANID;
	}

	/**
	 * 设置 MAC2：MAC2 字符型
	 */
	public void setMAC2(String mAC2) {
		MAC2 = mAC2;
	}

	/**
	 * 设置 OPDT:操作日期 字符型
	 */
	public void setOPDT(String oPDT) {
		OPDT = oPDT;
	}

	/**
	 * 设置 PLANID:计划编号 数值型
	 */
	public void setPLANID(int pLANID) {
		PLANID = pLANID;
	}
}
