/*
 * Response bean extending JsonData with a numeric result code, a message and a data string, set
 * through plain setters. resultCode is a primitive int, so a response that lacks it reads as 0,
 * the same value the field comment gives for success.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  V8接口响应dto
 */

public class V8SResData extends JsonData {

    private int resultCode;          //返回码，0为成功
    private String resultMessage;          //返回信息
    private String data;          //加密数据

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getData() {
        return data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setData(String data) {
        this.data = data;
    }
}
