/*
 * Holds the parameters of one commission-pay request in a serializable bean. Callers fill it
 * through setters and turn it into JSON through toString. Each field is a plain value with no
 * checks, so the bean passes on whatever the caller sets. Unset int and long fields go out as 0.
 * Null String fields are left out under fastjson's default settings.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 补助冲零（CommissionPay）请求参数，作为 TSM01008 透传的 data
 */
public class ReqCommissionPayBean implements Serializable {

    /**
     * Fixed at 1L so that instances serialized earlier can still be read back. Changing it breaks
     * reading those stored copies.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The seven String fields start as null and appear in the JSON only once they are set.
     */
    private String appid;
    private String asn;
    private String delegateoutid;
    private String fid;
    private String opdt;
    private String outid;
    private String samcardno;
    /**
     * The int fields start at 0, so a field the caller never sets cannot be told apart from a real
     * zero on the receiving side.
     */
    private int acccode;
    private int cardsn;
    private int fareid;
    private int importid;
    private int ism1;
    private int notecase;
    private int opcount;
    private int operationtype;
    private int opfare;
    private int subopfare;
    private int sumfare;
    private int tradecardtype;
    /**
     * These are long rather than int, so values above 2147483647 fit without overflow.
     */
    private long cardno;
    private long customerid;
    private long mac2;
    private long oddfare;
    private long randomno;
    private long subidyoddfare;
    private long tac;

    /**
     * fastjson takes each JSON key from the getter name, so getAppid gives the key "appid".
     * Renaming a getter changes the key that goes out.
     */
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAsn() {
        return asn;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public String getDelegateoutid() {
        return delegateoutid;
    }

    public void setDelegateoutid(String delegateoutid) {
        this.delegateoutid = delegateoutid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getOpdt() {
        return opdt;
    }

    public void setOpdt(String opdt) {
        this.opdt = opdt;
    }

    public String getOutid() {
        return outid;
    }

    public void setOutid(String outid) {
        this.outid = outid;
    }

    public String getSamcardno() {
        return samcardno;
    }

    public void setSamcardno(String samcardno) {
        this.samcardno = samcardno;
    }

    public int getAcccode() {
        return acccode;
    }

    public void setAcccode(int acccode) {
        this.acccode = acccode;
    }

    public int getCardsn() {
        return cardsn;
    }

    public void setCardsn(int cardsn) {
        this.cardsn = cardsn;
    }

    public int getFareid() {
        return fareid;
    }

    public void setFareid(int fareid) {
        this.fareid = fareid;
    }

    public int getImportid() {
        return importid;
    }

    public void setImportid(int importid) {
        this.importid = importid;
    }

    public int getIsm1() {
        return ism1;
    }

    public void setIsm1(int ism1) {
        this.ism1 = ism1;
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

    public int getOperationtype() {
        return operationtype;
    }

    public void setOperationtype(int operationtype) {
        this.operationtype = operationtype;
    }

    public int getOpfare() {
        return opfare;
    }

    public void setOpfare(int opfare) {
        this.opfare = opfare;
    }

    public int getSubopfare() {
        return subopfare;
    }

    public void setSubopfare(int subopfare) {
        this.subopfare = subopfare;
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

    public long getMac2() {
        return mac2;
    }

    public void setMac2(long mac2) {
        this.mac2 = mac2;
    }

    public long getOddfare() {
        return oddfare;
    }

    public void setOddfare(long oddfare) {
        this.oddfare = oddfare;
    }

    public long getRandomno() {
        return randomno;
    }

    public void setRandomno(long randomno) {
        this.randomno = randomno;
    }

    public long getSubidyoddfare() {
        return subidyoddfare;
    }

    public void setSubidyoddfare(long subidyoddfare) {
        this.subidyoddfare = subidyoddfare;
    }

    public long getTac() {
        return tac;
    }

    public void setTac(long tac) {
        this.tac = tac;
    }

    @Override
    public String toString() {
        // Turns the whole bean into JSON with fastjson. Example: a new bean with only appid set
        // still carries all 19 int and long keys at 0, while the other six String keys are left
        // out.
        return JSON.toJSONString(this);
    }
}
