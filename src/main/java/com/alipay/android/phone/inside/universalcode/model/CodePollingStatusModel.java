/*
 * Mutable polling state: a status code, a poll time, a flag for whether the previous result
 * finished, and an optional message. The constructors set only status and message, and the rest
 * stay at 0 or false.
 */
package com.alipay.android.phone.inside.universalcode.model;

public class CodePollingStatusModel {
    /**
     * 码轮询状态
     */
    public int status = 0;

    /**
     * 轮询时间
     */
    public long pollTime = 0;

    /**
     * 上一个结果是否完成
     */
    public boolean done = false;

    public String message;

    public CodePollingStatusModel() {

    }

    public CodePollingStatusModel(int codeStatus) {
        this.status = codeStatus;
    }

    public CodePollingStatusModel(int codeStatus, String message) {
        this.status = codeStatus;
        this.message = message;
    }
}
