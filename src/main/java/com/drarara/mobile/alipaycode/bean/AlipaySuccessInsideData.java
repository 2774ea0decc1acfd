/*
 * Serializable record for a finished payment: shop, amounts, trade number, success date, guide
 * text and an optional ExtGuideBean, plus a code and an error message. The two-argument
 * constructor sets only code and errMessage. A result built from it still has realAmount,
 * guideAction and tradeNo as empty strings, and the rest null. toString renders it as JSON through
 * fastjson.
 */
package com.drarara.mobile.alipaycode.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

public class AlipaySuccessInsideData implements Serializable {

    private String aliCode;
    private ExtGuideBean extGuide;
    private String guideDetail;
    private String originAmount;
    /**
     * The getter returns the stored Date itself, so changing that object from outside changes this
     * record.
     */
    private Date paySuccessDate;
    private String shopName;
    private String type;
    /**
     * These three start as empty strings rather than null, and both constructors keep that: new
     * AlipaySuccessInsideData(-1, "m") gives getTradeNo() "" but getShopName() null.
     */
    private String realAmount = "";
    private String guideAction = "";
    private String tradeNo = "";
    private int code;
    private String errMessage;

    public String getAliCode() {
        return aliCode;
    }

    public int getCode() {
        return code;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public ExtGuideBean getExtGuide() {
        return extGuide;
    }

    public String getGuideAction() {
        return guideAction;
    }

    public String getGuideDetail() {
        return guideDetail;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public Date getPaySuccessDate() {
        return paySuccessDate;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getType() {
        return type;
    }

    public void setAliCode(String aliCode) {
        this.aliCode = aliCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public void setExtGuide(ExtGuideBean extGuide) {
        this.extGuide = extGuide;
    }

    public void setGuideAction(String guideAction) {
        this.guideAction = guideAction;
    }

    public void setGuideDetail(String guideDetail) {
        this.guideDetail = guideDetail;
    }

    public void setOriginAmount(String originAmount) {
        this.originAmount = originAmount;
    }

    public void setPaySuccessDate(Date paySuccessDate) {
        this.paySuccessDate = paySuccessDate;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public AlipaySuccessInsideData(int code, String errMessage) {
        this.code = code;
        this.errMessage = errMessage;
    }

    /**
     * Leaves code at 0 and errMessage null, with the empty-string defaults above.
     */
    public AlipaySuccessInsideData() {

    }

    /**
     * A non-static inner class: an instance needs an enclosing object, is created as outer.new
     * ExtGuideBean(), and keeps a reference to it. Serializing an ExtGuideBean therefore also
     * serializes that outer record.
     */
    public class ExtGuideBean implements Serializable {

        /**
         * These guide fields are separate from the outer guideAction and guideDetail; nothing here
         * copies values between them.
         */
        private String guideAction;
        private String guideDetail;
        private String minVersionCode;

        public String getGuideAction() {
            return guideAction;
        }

        public String getGuideDetail() {
            return guideDetail;
        }

        public String getMinVersionCode() {
            return minVersionCode;
        }

        public void setGuideAction(String guideAction) {
            this.guideAction = guideAction;
        }

        public void setGuideDetail(String guideDetail) {
            this.guideDetail = guideDetail;
        }

        public void setMinVersionCode(String minVersionCode) {
            this.minVersionCode = minVersionCode;
        }
    }
}
