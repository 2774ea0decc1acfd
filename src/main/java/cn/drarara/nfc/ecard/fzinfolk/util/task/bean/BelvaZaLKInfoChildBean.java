/*
 * Holds one leftover-payment entry: amount, account description, notecase, business type, date,
 * and a status flag. toString returns its fastjson JSON form.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * One entry in BelvaZaLKInfoBean.lkMoneys. Its fields reach the JSON through the getters.
 */
public class BelvaZaLKInfoChildBean implements Serializable {

    private static final long serialVersionUID = 8825070756673706872L;

    private String accdescrp; // 账户描述
    private int notecase;
    private int businesstype; // 业务类型

    private int opfare; // 遗留款项金额
    /**
     * Every constructor sets this: the empty one leaves the default 0, the five-argument one sets
     * 0, and the six-argument one stores the caller's value.
     */
    private int status = 0; // 状态标识，0 默认，1 处理失败
    private String resetdt; // 遗留款项日期

    /**
     * Allows an empty instance to be built and then filled through the setters.
     */
    public BelvaZaLKInfoChildBean() {}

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


    public int getStatus() {
        return status;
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


    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Used by BelvaZaLKInfoBean.addChild; the status is fixed at 0 here no matter what the caller
     * wants.
     */
    public BelvaZaLKInfoChildBean(int opfare, String accdescrp, int notecase, int businesstype, String  resetdt) {
        this.opfare       = opfare;
        this.accdescrp    = accdescrp;
        this.notecase     = notecase;
        this.businesstype = businesstype;
        this.resetdt      = resetdt;
        this.status       = 0;
    }
    /**
     * The status value is stored unchecked. BelvaZaLKInfoBean.addChild4Fail passes 1 for a failed
     * entry.
     */
    public BelvaZaLKInfoChildBean(int opfare, String accdescrp, int notecase, int businesstype, String resetdt, int status) {
        this.opfare       = opfare;
        this.accdescrp    = accdescrp;
        this.notecase     = notecase;
        this.businesstype = businesstype;
        this.resetdt      = resetdt;
        this.status       = status;
    }

}
