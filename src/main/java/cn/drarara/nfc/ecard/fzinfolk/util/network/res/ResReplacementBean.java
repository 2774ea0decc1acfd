package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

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

    /**
     * COUNT 领款次数
     */
    public int COUNT;

    /**
     * ISECARDE 是否电子账户冲零 1 是
     */
    public int ISECARDE;

    /**
     * batchno 导入批次号（SUPWISDOM）
     */
    private String batchno;

    public ResReplacementBean() {
    }

    public ResReplacementBean(int id, int opfare, String accdescrp) {
        this.ID = id;
        this.OPFARE = opfare;
        this.ACCDESCRP = accdescrp;
    }

    public ResReplacementBean(int id, int opfare, String accdescrp, String batchno) {
        this(id, opfare, accdescrp);
        this.batchno = batchno;
    }

    public String getBatchno() {
        return batchno;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    /**
     * 复制一条领款记录，金额为本次实际领取的 fare
     */
    public static ResReplacementBean clone(int fare, ResReplacementBean src) {
        ResReplacementBean bean = new ResReplacementBean(src.ID, fare, src.ACCDESCRP, src.batchno);
        bean.ACCCODE = src.ACCCODE;
        bean.NOTECASE = src.NOTECASE;
        bean.BUSINESSTYPE = src.BUSINESSTYPE;
        bean.RESETDT = src.RESETDT;
        bean.SYSSUBSIDYVER = src.SYSSUBSIDYVER;
        bean.SUBSIDYYER = src.SUBSIDYYER;
        bean.COUNT = src.COUNT;
        bean.ISECARDE = src.ISECARDE;
        return bean;
    }

}
