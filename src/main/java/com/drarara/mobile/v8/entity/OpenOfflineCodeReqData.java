/*
 * Extends the offline authorisation request with an array of encrypted transaction password
 * strings, so it carries every field of both parent classes too.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  开通脱机码模式dto（另有交易密码的申请离线授权dto）
 */

public class OpenOfflineCodeReqData extends ApplyOfflineAuthReqData {

    private String[] txpasswd;          //交易密码加密数据

    public String[] getTxpasswd() {
        return txpasswd;
    }

    public void setTxpasswd(String[] txpasswd) {
        this.txpasswd = txpasswd;
    }
}
