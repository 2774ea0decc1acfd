/*
 * Adds a mobile number to the shared request fields. Any value longer than 11 characters is cut to
 * its first 11 when set.
 */
package cn.drarara.conmon.request;

import android.text.TextUtils;

public class BaseMobileReq extends BaseReq {
    private static final long serialVersionUID = 1L;

    //手机号
    private String msisdn;

    public String getMsisdn(){
        return msisdn;
    }

    /**
     * A 15-character value such as "138001380001234" is stored as "13800138000". Null, empty and
     * values of 11 or fewer characters are stored unchanged.
     */
    public void setMsisdn(String msisdn){
        if (!TextUtils.isEmpty(msisdn) && msisdn.length() > 11){
            this.msisdn = msisdn.substring(0, 11);
        } else {
            this.msisdn = msisdn;
        }
    }
}
