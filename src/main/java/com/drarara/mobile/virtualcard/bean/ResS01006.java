/*
 * Card information response extending BaseResp: private string fields describe the card, its
 * holder, fares and issuing codes, and public _message, _result and message fields sit beside
 * them, all with getters and setters and no logic. The no-argument constructor hands BaseResp a
 * result of 0 and the message success, while the two-argument one passes its values through;
 * neither sets any field declared here. Every value, fares and dates included, is kept as a string
 * or boolean exactly as set.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

public class ResS01006 extends BaseResp {

    private static final long serialVersionUID = 1L;
    /**
     * _message and _result are public and are also reached through get_message, set_message,
     * is_result and set_result. _result defaults to false whatever result code BaseResp was given.
     */
    public String _message;
    public boolean _result;
    /**
     * This message field is separate from _message and from the message passed to BaseResp; the
     * constructors never assign it, so it stays null until setMessage.
     */
    public String message;
    /**
     * cardSn, cardNo, scardsnr, cardsfid and asn are independent strings; nothing here keeps them
     * consistent with each other.
     */
    private String cardSn;
    private String cardNo;
    private String name;
    private String outid;
    private String idNo;
    private String mobile;
    private String cardType;
    private String status;
    private String cardkind;
    private String cardopertype;
    /**
     * dpcode and customerid share their names with the two fields of BaseBelvaZaReq, but nothing
     * here copies between them.
     */
    private String dpcode;
    private String customerid;
    /**
     * Fares are strings, so any arithmetic needs parsing by the caller.
     */
    private String mainFare;
    private String subsidyFare;
    private String elecronFare;
    private String lastFareDate;
    private String cardsfid;
    private String asn;
    private String regstartyear;
    private String scardsnr;

    /**
     * A bean built empty still reports 0 and success through BaseResp until something else changes
     * them.
     */
    public ResS01006() {
        super(0, "success");
    }

    public String getAsn() {
        return asn;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSn() {
        return cardSn;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardkind() {
        return cardkind;
    }

    public String getCardopertype() {
        return cardopertype;
    }

    public String getCardsfid() {
        return cardsfid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getDpcode() {
        return dpcode;
    }

    public String getElecronFare() {
        return elecronFare;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getLastFareDate() {
        return lastFareDate;
    }

    public String getMainFare() {
        return mainFare;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOutid() {
        return outid;
    }

    public String getRegstartyear() {
        return regstartyear;
    }

    public String getScardsnr() {
        return scardsnr;
    }

    public String getStatus() {
        return status;
    }

    public String getSubsidyFare() {
        return subsidyFare;
    }

    public String get_message() {
        return _message;
    }

    public boolean is_result() {
        return _result;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardkind(String cardkind) {
        this.cardkind = cardkind;
    }

    public void setCardopertype(String cardopertype) {
        this.cardopertype = cardopertype;
    }

    public void setCardsfid(String cardsfid) {
        this.cardsfid = cardsfid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setDpcode(String dpcode) {
        this.dpcode = dpcode;
    }

    public void setElecronFare(String elecronFare) {
        this.elecronFare = elecronFare;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setLastFareDate(String lastFareDate) {
        this.lastFareDate = lastFareDate;
    }

    public void setMainFare(String mainFare) {
        this.mainFare = mainFare;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutid(String outid) {
        this.outid = outid;
    }

    public void setRegstartyear(String regstartyear) {
        this.regstartyear = regstartyear;
    }

    public void setScardsnr(String scardsnr) {
        this.scardsnr = scardsnr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubsidyFare(String subsidyFare) {
        this.subsidyFare = subsidyFare;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

    public void set_result(boolean _result) {
        this._result = _result;
    }

    public ResS01006(int result, String message) {
        super(result, message);
    }
}
