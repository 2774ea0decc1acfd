/*
 * Request bean that extends the close-offline-code request with one extra field, the user public
 * key as a string.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  申请离线授权dto（设备号、手机串号、学校代码同关闭脱机码dto）
 */

public class ApplyOfflineAuthReqData extends CloseOfflineCodeReqData {

    private String userpubkey;          //用户公钥

    public String getUserpubkey() {
        return userpubkey;
    }

    public void setUserpubkey(String userpubkey) {
        this.userpubkey = userpubkey;
    }
}
