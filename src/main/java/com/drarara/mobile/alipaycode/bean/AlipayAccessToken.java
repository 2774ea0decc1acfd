/*
 * Serializable holder for an access token, its expiry value, a user id and three time-related
 * longs. None of the values are checked or computed here. keyExpired starts false, and the other
 * fields start at null or zero.
 */
package com.drarara.mobile.alipaycode.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class AlipayAccessToken implements Serializable {
    private boolean keyExpired = false;
    private String access_token ;
    private long expires_in ;
    private String alipay_uid ;
    private long nowTime;
    private long offSet;
    private long cacheTime;

    public String getAccess_token() {
        return access_token;
    }

    public String getAlipay_uid() {
        return alipay_uid;
    }

    public long getCacheTime() {
        return cacheTime;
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

    public boolean isKeyExpired() {
        return keyExpired;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAlipay_uid(String alipay_uid) {
        this.alipay_uid = alipay_uid;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setKeyExpired(boolean keyExpired) {
        this.keyExpired = keyExpired;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setOffSet(long offSet) {
        this.offSet = offSet;
    }

    /**
     * fastjson serializes through the getters, so isKeyExpired yields keyExpired and
     * getAccess_token yields access_token in the JSON text.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
