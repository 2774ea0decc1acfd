/*
 * Request bean for the "sw_cardpwdpayswitch" service, which turns the password requirement for
 * card payments on or off and sets a limit amount. It carries the school code, the user identity,
 * gid, flag, limit, sign and timestamp. toString renders it as JSON through fastjson's getters.
 */
package com.drarara.mobile.supwisdomcard.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 设置刷卡是否需要输入密码实体类
 */
public class SupwisdomCardPwdPaySwitch implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The serialize=false annotation keeps this service name out of the JSON body; it identifies
     * the request rather than being a field of it.
     */
    @JSONField(serialize=false)
    public static final  String SERVICE ="sw_cardpwdpayswitch";

    //参数编码
    @JSONField(serialize=false)
    public static final  String FLAG_ON ="on";//需要输入密码
    @JSONField(serialize=false)
    public static final  String FLAG_OFF ="off";//不需要输入密码

    /**
     * Defaults to "RSA". Neither constructor changes it, so only setSign_method replaces it.
     */
    private String sign_method="RSA";
    private String schoolcode; //学校编码
    private String outid;   //	用户统一身份标识
    private String gid;
    private String flag;  //平台定义的开关
    /**
     * This is a primitive int, so an unset limit is serialized as 0 rather than left out of the
     * JSON.
     */
    private int limitamount;//选择的额度
    private String sign;
    private String timestamp;

    public String getFlag() {
        return flag;
    }

    public String getGid() {
        return gid;
    }

    public int getLimitamount() {
        return limitamount;
    }

    public String getOutid() {
        return outid;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_method() {
        return sign_method;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setLimitamount(int limitamount) {
        this.limitamount = limitamount;
    }

    public void setOutid(String outid) {
        this.outid = outid;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSign_method(String sign_method) {
        this.sign_method = sign_method;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // fastjson omits null fields by default, so sign does not appear until setSign has given
        // it a value.
        return JSON.toJSONString(this);
    }

    public SupwisdomCardPwdPaySwitch(){}

    /**
     * Sets every request field except sign, which stays null until setSign is called.
     */
    public SupwisdomCardPwdPaySwitch(String schoolcode, String outid, String gid, String flag, int limitamount, String timestamp) {
        this.schoolcode = schoolcode;
        this.outid = outid;
        this.gid = gid;
        this.flag = flag;
        this.limitamount = limitamount;
        this.timestamp = timestamp;
    }
}
