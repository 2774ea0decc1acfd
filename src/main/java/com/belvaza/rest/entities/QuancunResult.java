/*
 * Extends the card result with code and score. QuancunResponseData fills these from the outer
 * code_ and message_ keys only when a body is present.
 */
package com.belvaza.rest.entities;

/**
 * 一卡通圈存返回结果
 * 
 * @ClassName: QuancunResult
 */
public class QuancunResult extends DefaultEcardResResult {
    protected int code;
    protected String  score;
    public int getCode() {
        return code;
    }
    public String getScore() {
        return score;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public void setScore(String score) {
        this.score = score;
    }

    
}
