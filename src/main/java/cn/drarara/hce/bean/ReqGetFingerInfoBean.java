/*
 * A stand-alone serialisable request holding asn, customer id, device id and session id, rendered
 * as JSON through fastjson. Unlike the other requests it extends no base request. It therefore
 * carries no command and none of the shared device fields, only these four values.
 */
package cn.drarara.hce.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 获取指纹信息请求实体类
 */
public class ReqGetFingerInfoBean implements Serializable{
    private static final long serialVersionUID = 6124356885280029043L;
    /**
     * asn is a String here, whereas UserInfoVo keeps asn as a long.
     */
    private String asn;
    private String customerid;
    private String deviceid;
    private String sessionId;

    public ReqGetFingerInfoBean(){
        super();
    }

    /**
     * sessionId is not a constructor argument. It stays null unless setSessionId is called.
     */
    public ReqGetFingerInfoBean(String asn, String customerid, String deviceid){
        this.asn = asn;
        this.customerid = customerid;
        this.deviceid = deviceid;
    }



    public String getAsn(){
        return asn;
    }

    public String getCustomerid(){
        return customerid;
    }

    public String getDeviceid(){
        return deviceid;
    }

    public String getSessionId(){
        return sessionId;
    }

    public void setAsn(String asn){
        this.asn = asn;
    }

    public void setCustomerid(String customerid){
        this.customerid = customerid;
    }

    public void setDeviceid(String deviceid){
        this.deviceid = deviceid;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    @Override
    public String toString(){
        return JSON.toJSONString(this);
    }
}
