/*
 * Extends the close-offline-code request with a single pay code string that the status query sends
 * along.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  查询码状态dto（设备号、手机串号、学校代码同关闭脱机码dto）
 */

public class QueryPayStatusReqData extends CloseOfflineCodeReqData {

    private String paycode;          //支付码

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }
}
