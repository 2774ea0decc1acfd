/*
 * Sends only token, flag and sign as its JSON payload under a fixed service code; unlike the
 * five-field requests here it carries no desc or grade.
 */
package com.belvaza.rest.web.api;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

//获取积分
public class GetCreditsReqData extends BaseLoginServiceRequest
{
    /** token {string}令牌 */
    public String token;
    /** flag {string}标识 */
    public String flag;
    /**
     * sign {string}签名数据
     */
    public String sign;

    /**
     * The fields are public, so callers may set them directly instead of through the setters; this
     * method reads the fields either way and builds a new object on each call.
     */
    @Override
    protected JSONObject getDataValue()
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        jsonObject.put("flag", flag);
        jsonObject.put("sign", sign);
        return jsonObject;
    }

    @Override
    protected String getServiceData()
    {
        // Fixed service code, distinct from those of the other request classes here.
        return "0088";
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
}
