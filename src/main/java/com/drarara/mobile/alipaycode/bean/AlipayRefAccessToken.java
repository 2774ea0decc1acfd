/*
 * Serializable holder for a refreshed access token, its expiry and two time longs; values are
 * stored as given, and unset longs read 0.
 */
package com.drarara.mobile.alipaycode.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class AlipayRefAccessToken implements Serializable {
    private String access_token;
    private long expires_in;
    private long nowTime;
    private long offSet;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public long getNowTime() {
        return nowTime;
    }

    public long getOffSet() {
        return offSet;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setOffSet(long offSet) {
        this.offSet = offSet;
    }

    /**
     * The JSON text from fastjson uses the getter-derived names access_token, expires_in, nowTime
     * and offSet.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
