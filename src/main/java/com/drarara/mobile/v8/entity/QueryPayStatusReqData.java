package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  查询码状态dto
 */

public class QueryPayStatusReqData extends JsonData {

    private String devcode;          //设备号
    private String idserial;          //手机串号
    private String schoolcode;          //学校代码
    private String paycode;          //支付码

    public String getDevcode() {
        return devcode;
    }

    public String getIdserial() {
        return idserial;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public void setIdserial(String idserial) {
        this.idserial = idserial;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }
}
