package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * M1扇区块数据解析结果的模型
 */
public class ResParseM1SectorDataBean implements Serializable {
    /**
     * This ID only has to be unique within this class. Changing it stops instances serialized
     * earlier from being read back.
     */
    private static final long serialVersionUID = -1062984858604413482L;

    /**
     * cardsn 卡片序列号
     */
    private int cardsn;

    /**
     * asn
     */
    private String asn;

    /**
     * customerid 用户ID
     */
    private long customerid;

    /**
     * cardno 卡号
     */
    private long cardno;

    /**
     * sectorData 扇区数据
     */
    private String sectorData;

    /**
     * subopcount  补助累积次数
     */
    private int subopcount;

    /**
     * opcount  累积次数
     */
    private int opcount;

    /**
     * oddfare 钱包当前值
     */
    private int oddfare;

    /**
     * saveopcount 卡存档操作号
     */
    private int saveopcount;

    /**
     * subsaveopcount 补助卡存档操作号
     */
    private int subsaveopcount;

    /**
     * sumfare 卡上累计充值
     */
    private int sumfare;

    /**
     * outid 卡脱机操作号
     */
    private String outid;

    /**
     * resetdate 重置日期
     */
    private String resetdate;

    /**
     * mac1
     */
    private String mac1;

    /**
     * suboddfareacc 补助累积金额
     */
    private int suboddfareacc;

    /**
     * username 用户名
     */
    private String username;

    /**
     * icno icno
     */
    private String icno;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public String getAsn() {
        return asn;
    }

    /**
     * Card number and customer id are long. The amount and counter fields are int, so they cannot
     * go above Integer.MAX_VALUE.
     */
    public long getCardno() {
        return cardno;
    }

    public int getCardsn() {
        return cardsn;
    }

    public long getCustomerid() {
        return customerid;
    }

    public String getIcno() {
        return icno;
    }

    public String getMac1() {
        return mac1;
    }

    /**
     * A primitive int, so a missing value reads as 0, not null; the same holds for the other int
     * fields.
     */
    public int getOddfare() {
        return oddfare;
    }

    public int getOpcount() {
        return opcount;
    }

    public String getOutid() {
        return outid;
    }

    public String getResetdate() {
        return resetdate;
    }

    public int getSaveopcount() {
        return saveopcount;
    }

    public String getSectorData() {
        return sectorData;
    }

    public int getSuboddfareacc() {
        return suboddfareacc;
    }

    public int getSubopcount() {
        return subopcount;
    }

    public int getSubsaveopcount() {
        return subsaveopcount;
    }

    public int getSumfare() {
        return sumfare;
    }

    public String getUsername() {
        return username;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setCardno(long cardno) {
        this.cardno = cardno;
    }

    public void setCardsn(int cardsn) {
        this.cardsn = cardsn;
    }

    public void setCustomerid(long customerid) {
        this.customerid = customerid;
    }

    public void setIcno(String icno) {
        this.icno = icno;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public void setOddfare(int oddfare) {
        this.oddfare = oddfare;
    }

    public void setOpcount(int opcount) {
        this.opcount = opcount;
    }

    public void setOutid(String outid) {
        this.outid = outid;
    }

    public void setResetdate(String resetdate) {
        this.resetdate = resetdate;
    }

    public void setSaveopcount(int saveopcount) {
        this.saveopcount = saveopcount;
    }

    /**
     * fastjson reads the serialize = false flag on this setter. Keep it if sectorData must stay
     * out of the JSON from toString.
     */
    @JSONField(serialize = false)
    public void setSectorData(String sectorData) {
        this.sectorData = sectorData;
    }

    public void setSuboddfareacc(int suboddfareacc) {
        this.suboddfareacc = suboddfareacc;
    }

    public void setSubopcount(int subopcount) {
        this.subopcount = subopcount;
    }

    public void setSubsaveopcount(int subsaveopcount) {
        this.subsaveopcount = subsaveopcount;
    }

    public void setSumfare(int sumfare) {
        this.sumfare = sumfare;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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
