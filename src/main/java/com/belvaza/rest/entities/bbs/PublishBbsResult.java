/*
 * Holds the parsed reply to a post submission: a success flag, an integer code and message, a
 * score string, and the created share as a BbsInfoResult. Fastjson binds keys through the accessor
 * names, so result_, code_ and message_ keep their trailing underscores in the JSON.
 */
package com.belvaza.rest.entities.bbs;

import java.io.Serializable;

/**
 * 发帖响应数据
 *
 */
public class PublishBbsResult implements Serializable {

    private int code_;
    private String message_;
    private String score;
    private BbsInfoResult share;
    /**
     * Primitive, so a body without this key reads as failure.
     */
    private boolean result_;

    public boolean isResult_() {
        return result_;
    }

    public void setResult_(boolean result_) {
        this.result_ = result_;
    }

    public int getCode_() {
        return code_;
    }

    public void setCode_(int code_) {
        this.code_ = code_;
    }

    public String getMessage_() {
        return message_;
    }

    public void setMessage_(String message_) {
        this.message_ = message_;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public BbsInfoResult getShare() {
        return share;
    }

    public void setShare(BbsInfoResult share) {
        this.share = share;
    }

}
