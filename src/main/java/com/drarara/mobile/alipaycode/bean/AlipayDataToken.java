/*
 * Serializable holder for a data token, an institution type, a school code and a time value, with
 * plain getters and setters and no checks.
 */
package com.drarara.mobile.alipaycode.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class AlipayDataToken implements Serializable {
    private String institution_type;
    private String data_token;
    private String alipay_school_code;
    private long nowTime;

    public String getAlipay_school_code() {
        return alipay_school_code;
    }

    public String getData_token() {
        return data_token;
    }

    public String getInstitution_type() {
        return institution_type;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setAlipay_school_code(String alipay_school_code) {
        this.alipay_school_code = alipay_school_code;
    }

    public void setData_token(String data_token) {
        this.data_token = data_token;
    }

    public void setInstitution_type(String institution_type) {
        this.institution_type = institution_type;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * fastjson writes the fields through their getters, so underscore names such as data_token
     * appear in the JSON as written, and nowTime appears as a number.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
