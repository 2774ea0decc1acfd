/*
 * Holds one unclaimed-payment record (amount, subject name, transaction count, business type and
 * reset date), created by BelvaZaLKInfoBean.addChild and turned into JSON by fastjson through
 * toString.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BelvaZaLKInfoChildBean implements Serializable {
    private static final long serialVersionUID = 8825070756673706872L;
    /**
     * The fields are public and also have getters, so they can be read directly or through the
     * accessors used for JSON serialization.
     */
    public int opfare;//金额
    public String accdescrp;//科目名称
    public int notecase;//消费笔次
    public int businesstype;//业务类型
    public String resetdt;//复位日期


    public BelvaZaLKInfoChildBean() {
    }

    public String getAccdescrp() {
        return accdescrp;
    }

    public int getBusinesstype() {
        return businesstype;
    }

    public int getNotecase() {
        return notecase;
    }

    public int getOpfare() {
        return opfare;
    }

    public String getResetdt() {
        return resetdt;
    }

    public void setAccdescrp(String accdescrp) {
        this.accdescrp = accdescrp;
    }

    public void setBusinesstype(int businesstype) {
        this.businesstype = businesstype;
    }

    public void setNotecase(int notecase) {
        this.notecase = notecase;
    }

    public void setOpfare(int opfare) {
        this.opfare = opfare;
    }

    public void setResetdt(String resetdt) {
        this.resetdt = resetdt;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Takes its arguments in the same order addChild passes them from ResReplacementBean; the
     * no-arg constructor remains for building a record field by field.
     */
    public BelvaZaLKInfoChildBean(int opfare, String accdescrp, int notecase, int businesstype, String resetdt) {
        this.opfare = opfare;
        this.accdescrp = accdescrp;
        this.notecase = notecase;
        this.businesstype = businesstype;
        this.resetdt = resetdt;
    }


}
