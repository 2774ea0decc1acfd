/*
 * Serializable holder for a result code and an error message, set by the constructor and
 * changeable through setters.
 */
package com.drarara.mobile.alipaycode.bean;

import java.io.Serializable;

public class AliPaycodeReslut implements Serializable {
    private int code;
    private String errMessage;
    
    public AliPaycodeReslut(int code, String errMessage) {
        this.code = code;
        this.errMessage = errMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrMessage() {
        return errMessage;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }


    /**
     * Gives, for example, AliPaycodeReslut{code=0, errMessage='x'}; a null message prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "AliPaycodeReslut{" +
                "code=" + code +
                ", errMessage='" + errMessage + '\'' +
                '}';
    }
}
