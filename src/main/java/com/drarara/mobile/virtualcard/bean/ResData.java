/*
 * Generic result envelope: the public RESULT, MSG and BODY fields carry a code, message and
 * payload, and the constructors preset them, with the body constructor marking SUCCESS. Alongside,
 * three pass-through slots let callers attach extra data: one Serializable, one keyed JSONObject
 * built on first use, and one list. The getters are marked serialize=false, so fastjson does not
 * use them when toString builds JSON.
 */
package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ResData implements Serializable{

    private static final long serialVersionUID = 7749848030467045569L;
    private Serializable transParam;
    private JSONObject transParams;
    private List<?> transSparams;
    //返回码
    public int RESULT;
    //返回信息
    public String MSG;
    //返回详细信息
    public String BODY;

    private String ecardCode;
    /**
     * SUCCESS is 100, not 0; ResData(String) sets it.
     */
    public static final int SUCCESS = 100;
    public static final int RETCODE_NETWORKISAVAILABLE = 10001;
    public static final int ERROR_CODE_DATANULL = -7;

    public ResData() {
    }

    public void addTransParam(String key, Object value) {
        if(transParams == null) {
            transParams = new JSONObject();
        }

        // put replaces any earlier value under the same key.
        transParams.put(key, value);
    }

    @JSONField(serialize = false)
    public Object getTransParam(String key) {
        // Before any addTransParam call, every key reads null.
        if(transParams == null) {
            return null;
        } else {
            return transParams.get(key);
        }
    }

    @JSONField(serialize = false)
    public String getBODY() {
        return this.BODY;
    }

    @JSONField(serialize = false)
    public String getEcardCode() {
        return this.ecardCode;
    }

    @JSONField(serialize = false)
    public String getMSG() {
        return this.MSG;
    }

    @JSONField(serialize = false)
    public int getRESULT() {
        return this.RESULT;
    }

    /**
     * This single-value slot is separate from the keyed map: addTransParam never fills it, and
     * getTransParam(key) never reads it.
     */
    @JSONField(serialize = false)
    public Serializable getTransParam() {
        return this.transParam;
    }

    @JSONField(serialize = false)
    public JSONObject getTransParams() {
        return this.transParams;
    }

    @JSONField(serialize = false)
    public List<?> getTransSparams() {
        return this.transSparams;
    }

    public void setBODY(String body) {
        this.BODY = body;
    }

    /**
     * Unlike the other setters, this returns the instance so calls can be chained.
     */
    public ResData setEcardCode(String ecardCode) {
        this.ecardCode = ecardCode;
        return this;
    }

    public void setMSG(String msg) {
        this.MSG = msg;
    }

    public void setRESULT(int result) {
        this.RESULT = result;
    }

    public void setTransParam(Serializable param) {
        this.transParam = param;
    }

    public void setTransSparams(List<?> params) {
        this.transSparams = params;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public ResData(int result) {
        this.RESULT = result;
    }

    public ResData(String body) {
        this.RESULT = SUCCESS;
        this.BODY = body;
    }

    public ResData(int result, String msg) {
        this.RESULT = result;
        this.MSG = msg;
    }
}
