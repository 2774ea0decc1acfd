package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  开通脱机码模式dto
 */

public class OpenOfflineCodeReqData extends JsonData {

    private String devcode;          //设备号
    private String idserial;          //手机串号
    private String schoolcode;          //学校代码
    private String[] txpasswd;          //交易密码加密数据
    private String userpubkey;          //用户公钥

    public String getDevcode() {
        return devcode;
    }

    public String getIdserial() {
        return idserial;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public String[] getTxpasswd() {
        return txpasswd;
    }

    public String getUserpubkey() {
        return userpubkey;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public void setIdserial(String idserial) {
        this.idserial = idserial;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public void setTxpasswd(String[] txpasswd) {
        this.txpasswd = txpasswd;
    }

    public void setUserpubkey(String userpubkey) {
        this.userpubkey = userpubkey;
    }
}
