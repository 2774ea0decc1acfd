/*
 * Builds the request for the charge-success dialog: service code TY_005 plus a data object holding
 * payId, money, sumCount and payCount, filled in by ChargeDialogManager.requestDialogData.
 */
package com.belvaza.ui.activity.ecard.showpaydialog;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

/**
 * 充值完成弹窗请求参数对象
 */
public class ChargeSuccessDialogReqData extends BaseLoginServiceRequest {
    private String payId;
    /**
     * Whole units only, truncated from the float string the caller parses.
     */
    private long   money;
    private int    sumCount;//充值的总次数
    private int    payCount;//充值单个类型的总次数

    public long getMoney() {
        return money;
    }

    public int getPayCount() {
        return payCount;
    }

    public String getPayId() {
        return payId;
    }

    public int getSumCount() {
        return sumCount;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }

    @Override
    protected String getServiceData() {
        return "TY_005";
    }

    @Override
    protected JSONObject getDataValue() {
        // These key strings, not the field names, are what the data object carries. Renaming a
        // field leaves them unchanged, while editing a key changes the request.
        JSONObject dataValue = new JSONObject();
        dataValue.put("payId", payId);
        dataValue.put("money", money);
        dataValue.put("sumCount", sumCount);
        dataValue.put("payCount", payCount);
        return dataValue;
    }
}
