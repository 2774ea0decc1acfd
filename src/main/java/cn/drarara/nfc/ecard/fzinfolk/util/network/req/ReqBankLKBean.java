/*
 * Flat bean holding every parameter of one BankLK request. toString turns it into the JSON text
 * that is passed as the data of the pass-through request. It has no logic beyond getters and
 * setters, so any check on the values is left to callers. Strings default to null, while ints and
 * longs default to 0. JSON.toJSONString leaves null strings out by default but always writes the
 * numbers, so an unset number looks the same on the wire as a real 0.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 领款（BankLK）请求参数，作为 TSM01008 透传的 data
 */
public class ReqBankLKBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The string fields from asn to resetdt go out exactly as set, with no trimming or length
     * check.
     */
    private String asn;
    private String outid;
    private String appid;
    private String samcardno;
    private String rectype;
    private String opdt;
    /**
     * resetdate and resetdt are separate fields with separate JSON keys, so setting one leaves the
     * other unchanged.
     */
    private String resetdate;
    private String businesssn;
    private String icno;
    private String fid;
    private String keyattrdata;
    private String keytype;
    private String randomno;
    private String resetdt;
    /**
     * The int fields from cardsn to step are each limited to Integer.MAX_VALUE, 2147483647. None
     * of them can express "not given" apart from 0.
     */
    private int cardsn;
    private int acccode;
    private int businesstype;
    private int notecase;
    private int opcount;
    private int planid;
    private int opfare;
    private int saveopcount;
    private int sumfare;
    private int tradecardtype;
    private int processtype;
    private int suboddfare;
    private int subopfare;
    private int step;
    /**
     * The long fields from cardno to tac can hold values beyond the int range, such as an unsigned
     * 4-byte 0xFFFFFFFF = 4294967295.
     */
    private long cardno;
    private long customerid;
    private long oddfare;
    private long rand;
    private long mac1;
    private long tac;

    public String getAsn() {
        return asn;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public String getOutid() {
        return outid;
    }

    public void setOutid(String outid) {
        this.outid = outid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSamcardno() {
        return samcardno;
    }

    public void setSamcardno(String samcardno) {
        this.samcardno = samcardno;
    }

    public String getRectype() {
        return rectype;
    }

    public void setRectype(String rectype) {
        this.rectype = rectype;
    }

    public String getOpdt() {
        return opdt;
    }

    public void setOpdt(String opdt) {
        this.opdt = opdt;
    }

    public String getResetdate() {
        return resetdate;
    }

    public void setResetdate(String resetdate) {
        this.resetdate = resetdate;
    }

    public String getBusinesssn() {
        return businesssn;
    }

    public void setBusinesssn(String businesssn) {
        this.businesssn = businesssn;
    }

    public String getIcno() {
        return icno;
    }

    public void setIcno(String icno) {
        this.icno = icno;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getKeyattrdata() {
        return keyattrdata;
    }

    public void setKeyattrdata(String keyattrdata) {
        this.keyattrdata = keyattrdata;
    }

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public String getRandomno() {
        return randomno;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public String getResetdt() {
        return resetdt;
    }

    public void setResetdt(String resetdt) {
        this.resetdt = resetdt;
    }

    public int getCardsn() {
        return cardsn;
    }

    public void setCardsn(int cardsn) {
        this.cardsn = cardsn;
    }

    public int getAcccode() {
        return acccode;
    }

    public void setAcccode(int acccode) {
        this.acccode = acccode;
    }

    public int getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(int businesstype) {
        this.businesstype = businesstype;
    }

    public int getNotecase() {
        return notecase;
    }

    public void setNotecase(int notecase) {
        this.notecase = notecase;
    }

    public int getOpcount() {
        return opcount;
    }

    public void setOpcount(int opcount) {
        this.opcount = opcount;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public int getOpfare() {
        return opfare;
    }

    public void setOpfare(int opfare) {
        this.opfare = opfare;
    }

    public int getSaveopcount() {
        return saveopcount;
    }

    public void setSaveopcount(int saveopcount) {
        this.saveopcount = saveopcount;
    }

    public int getSumfare() {
        return sumfare;
    }

    public void setSumfare(int sumfare) {
        this.sumfare = sumfare;
    }

    public int getTradecardtype() {
        return tradecardtype;
    }

    public void setTradecardtype(int tradecardtype) {
        this.tradecardtype = tradecardtype;
    }

    public int getProcesstype() {
        return processtype;
    }

    public void setProcesstype(int processtype) {
        this.processtype = processtype;
    }

    public int getSuboddfare() {
        return suboddfare;
    }

    public void setSuboddfare(int suboddfare) {
        this.suboddfare = suboddfare;
    }

    public int getSubopfare() {
        return subopfare;
    }

    public void setSubopfare(int subopfare) {
        this.subopfare = subopfare;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getCardno() {
        return cardno;
    }

    public void setCardno(long cardno) {
        this.cardno = cardno;
    }

    public long getCustomerid() {
        return customerid;
    }

    public void setCustomerid(long customerid) {
        this.customerid = customerid;
    }

    public long getOddfare() {
        return oddfare;
    }

    public void setOddfare(long oddfare) {
        this.oddfare = oddfare;
    }

    public long getRand() {
        return rand;
    }

    public void setRand(long rand) {
        this.rand = rand;
    }

    public long getMac1() {
        return mac1;
    }

    public void setMac1(long mac1) {
        this.mac1 = mac1;
    }

    public long getTac() {
        return tac;
    }

    public void setTac(long tac) {
        this.tac = tac;
    }

    @Override
    public String toString() {
        // Keys follow the getter names, e.g. getMac1 gives "mac1", so a new field needs a getter
        // to appear in the output.
        return JSON.toJSONString(this);
    }
}
