/*
 * A response that holds a dpid and a cardSnr alongside the result code and message passed to
 * BaseResp. It renders itself as JSON through fastjson.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.response.BaseResp;

import com.alibaba.fastjson.JSON;

/**
 * 获取卡序列号响应实体类
 */
public class ResGetCardSnrBean extends BaseResp {
    private static final long serialVersionUID = 6124356885280029043L;

    /**
     * These fields are public and also have accessors, so callers can change them without going
     * through the setters.
     */
    public String dpid;
    public String cardSnr;

    public ResGetCardSnrBean(){

    }

    /**
     * Sets only the result code and message, leaving dpid and cardSnr null.
     */
    public ResGetCardSnrBean(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }

    /**
     * Always passes the message "成功" to BaseResp, whatever resultCode is given.
     */
    public ResGetCardSnrBean(int resultCode, String dpid, String cardSnr) {
        super(resultCode, "成功");
        this.dpid = dpid;
        this.cardSnr = cardSnr;
    }


    public String getCardSnr(){
        return cardSnr;
    }

    public String getDpid(){
        return dpid;
    }

    public void setCardSnr(String cardSnr){
        this.cardSnr = cardSnr;
    }

    public void setDpid(String dpid){
        this.dpid = dpid;
    }


    @Override
    public String toString(){
        return JSON.toJSONString(this);
    }
}
