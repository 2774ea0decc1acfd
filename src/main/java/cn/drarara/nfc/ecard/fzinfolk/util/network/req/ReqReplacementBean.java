/*
 * Serializable parameter bean for the replacement query. It is filled through setters and turned
 * into JSON by toString with fastjson. Unset String fields stay null and are left out of the JSON
 * under fastjson's default settings. Unset numeric fields go out as 0.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 查询待领补助（GetFZinfo）请求参数，作为 TSM01008 透传的 data
 */
public class ReqReplacementBean implements Serializable {

    /**
     * Fixed at 1L so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 1L;

    private String asn;
    private String businesssn;
    private String opdt;
    private String resetdate;
    private int cardsn;
    /**
     * cardno, customerid, suboddfareacc and subsidyoddfare are longs, so values above the int
     * range are kept whole. cardsn is an int.
     */
    private long cardno;
    private long customerid;
    private long suboddfareacc;
    private long subsidyoddfare;

    /**
     * fastjson takes the JSON key from this getter, giving "asn". Renaming the getter changes the
     * key.
     */
    public String getAsn() {
        return asn;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public String getBusinesssn() {
        return businesssn;
    }

    public void setBusinesssn(String businesssn) {
        this.businesssn = businesssn;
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

    public int getCardsn() {
        return cardsn;
    }

    public void setCardsn(int cardsn) {
        this.cardsn = cardsn;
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

    public long getSuboddfareacc() {
        return suboddfareacc;
    }

    public void setSuboddfareacc(long suboddfareacc) {
        this.suboddfareacc = suboddfareacc;
    }

    public long getSubsidyoddfare() {
        return subsidyoddfare;
    }

    public void setSubsidyoddfare(long subsidyoddfare) {
        this.subsidyoddfare = subsidyoddfare;
    }

    @Override
    public String toString() {
        // Example: a new bean with only asn set gives JSON holding "asn" plus the five numeric
        // keys at 0. The other three String keys are left out.
        return JSON.toJSONString(this);
    }
}
