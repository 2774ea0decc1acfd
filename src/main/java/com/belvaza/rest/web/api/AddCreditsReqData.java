/*
 * Sends token, flag, sign, desc and grade as a JSON payload with a fixed service code. Each string
 * field goes out under its own name, so renaming a field here does not change the key the server
 * sees.
 */
package com.belvaza.rest.web.api;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class AddCreditsReqData extends BaseLoginServiceRequest
{
    /** token {string}令牌 */
    private String token;
    /**
     * flag {string}标识
     */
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
        // A fresh object is built on each call, so setter changes made after an earlier call still
        // reach the next payload.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("flag", flag);
        jsonObject.put("sign", sign);
        jsonObject.put("desc", desc);
        // grade is a string, so "10" is sent as text, not as a number.
        jsonObject.put("grade", grade);
        return jsonObject;
    }

    @Override
    protected String getServiceData()
    {
        // Fixed service code, distinct from those of the other request classes here (0088, 0090,
        // 0087, 0084).
        return "0089";
    }

    public String getDesc()
    {
        return desc;
    }

    public String getFlag()
    {
        return flag;
    }

    public String getGrade()
    {
        return grade;
    }

    public String getSign()
    {
        return sign;
    }

    public String getToken()
    {
        return token;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public void setGrade(String grade)
    {
        this.grade = grade;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
