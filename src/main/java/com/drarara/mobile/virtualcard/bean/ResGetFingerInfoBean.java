/*
 * Response bean for finger information, extending BaseResp with public uppercase fields for a
 * version, ids, a date, a count and four finger slots, each also exposed through getters and
 * setters. It adds a cache time held as formatted text, which setCTime derives from epoch
 * milliseconds through DateUtil.sdf_D and setCacheTime sets directly. toString renders the whole
 * bean as JSON with fastjson.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.util.DateUtil;

import com.alibaba.fastjson.JSON;

import java.util.Date;

public class ResGetFingerInfoBean extends BaseResp {

    private String cacheTime;
    public String VER;
    public String DPID;
    public String SCARDSNR;
    public String FINGERDATE;
    /**
     * FINGERCOUNT is an int, so an absent count reads 0; nothing ties it to how many of the four
     * finger slots are filled.
     */
    public int FINGERCOUNT;
    public String FIRSTFINGER;
    public String SECONDFINGER;
    public String THIRDFINGER;
    public String FOURTHFINGER;
    public String OUTID;

    public ResGetFingerInfoBean() {
    }

    /**
     * Passes the result and message straight to BaseResp and leaves every field here unset.
     */
    public ResGetFingerInfoBean(int result, String message) {
        super(result, message);
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public String getDPID() {
        return DPID;
    }

    public int getFINGERCOUNT() {
        return FINGERCOUNT;
    }

    public String getFINGERDATE() {
        return FINGERDATE;
    }

    public String getFIRSTFINGER() {
        return FIRSTFINGER;
    }

    public String getFOURTHFINGER() {
        return FOURTHFINGER;
    }

    public String getOUTID() {
        return OUTID;
    }

    public String getSCARDSNR() {
        return SCARDSNR;
    }

    public String getSECONDFINGER() {
        return SECONDFINGER;
    }

    public String getTHIRDFINGER() {
        return THIRDFINGER;
    }

    public String getVER() {
        return VER;
    }

    /**
     * If formatting throws, the stack trace is printed and cacheTime keeps its previous value,
     * which is null on a fresh bean.
     */
    public void setCTime(long currentTimeMillis) {
        try {
            this.cacheTime = DateUtil.sdf_D.format(new Date(currentTimeMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setDPID(String DPID) {
        this.DPID = DPID;
    }

    public void setFINGERCOUNT(int FINGERCOUNT) {
        this.FINGERCOUNT = FINGERCOUNT;
    }

    public void setFINGERDATE(String FINGERDATE) {
        this.FINGERDATE = FINGERDATE;
    }

    public void setFIRSTFINGER(String FIRSTFINGER) {
        this.FIRSTFINGER = FIRSTFINGER;
    }

    public void setFOURTHFINGER(String FOURTHFINGER) {
        this.FOURTHFINGER = FOURTHFINGER;
    }

    public void setOUTID(String OUTID) {
        this.OUTID = OUTID;
    }

    public void setSCARDSNR(String SCARDSNR) {
        this.SCARDSNR = SCARDSNR;
    }

    public void setSECONDFINGER(String SECONDFINGER) {
        this.SECONDFINGER = SECONDFINGER;
    }

    public void setTHIRDFINGER(String THIRDFINGER) {
        this.THIRDFINGER = THIRDFINGER;
    }

    public void setVER(String VER) {
        this.VER = VER;
    }

    @Override
    public String toString() {
        return  JSON.toJSONString(this);
    }
}
