/*
 * Sends token, flag, sign, desc and grade as a JSON payload under service code 0090. The keys and
 * their order match AddCreditsReqData exactly, so the two requests differ only in that code.
 */
package com.belvaza.rest.web.api;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ReduceCreditsReqData extends BaseLoginServiceRequest
{

    /** token {string}令牌 */
    private String token;
    /** flag {string}标识 */
    private String flag;
    /**
     * sign {string}签名数据
     */
    private String sign;
    /**
     * {string}描述
     */
    private String desc;
    /**
     * {string}积分
     */
    private String grade;

    @Override
    protected JSONObject getDataValue()
    {
        // Built fresh on each call from the current fields, so the payload reflects the latest
        // setter calls.
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("flag", flag);
        json.put("sign", sign);
        json.put("desc", desc);
        // grade stays a string, so "10" is sent as text rather than the number 10.
        json.put("grade", grade);
        return json;
    }

    @Override
    protected String getServiceData()
    {
        return "0090";
    }

    public String getFlag()
    {
        return flag;
    }

    public String getSign()
    {
        return sign;
    }

    public String getToken()
    {
        return token;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getGrade()
    {
        return grade;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }
}
