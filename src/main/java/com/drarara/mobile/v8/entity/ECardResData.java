/*
 * Generic reply envelope that pairs a success flag and a message with a result bean of any type.
 * It is serializable and prints as JSON through JsonData.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  响应dto
 */

public class ECardResData<T> extends JsonData {

    private String      message;           //交易描述
    /**
     * Typed by T, so one envelope class can wrap any result bean.
     */
    private T     resultData;        //交易结果
    private boolean       success;            //交易成功标志

    public String getMessage() {
        return message;
    }

    public T getResultData() {
        return resultData;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
