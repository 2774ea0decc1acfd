/*
 * Serializable request base holding a customer id and a dp code, whose toString renders the bean
 * as JSON through fastjson's getter-based serialization.
 */
package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BaseBelvaZaReq implements Serializable{

    private String customerid;
    private String dpcode;

    public BaseBelvaZaReq() {
        super();
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getDpcode() {
        return dpcode;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setDpcode(String dpcode) {
        this.dpcode = dpcode;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Takes dpcode first, then customerid, the reverse of the field order.
     */
    public BaseBelvaZaReq(String dpcode, String customerid) {
        this.dpcode = dpcode;
        this.customerid = customerid;
    }
}
