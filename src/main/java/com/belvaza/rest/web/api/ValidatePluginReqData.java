/*
 * Sends only flag and sign, with no token unlike the other request classes here, under a fixed
 * service code.
 */
package com.belvaza.rest.web.api;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class ValidatePluginReqData extends BaseLoginServiceRequest
{
    /** flag {string}标识 */
    private String flag;
    /**
     * sign {string}签名数据
     */
    private String sign;

    @Override
    protected JSONObject getDataValue()
    {
        // A new object per call; a null flag or sign is still put into the map.
        JSONObject json = new JSONObject();
        json.put("flag", flag);
        json.put("sign", sign);
        return json;
    }

    public String getFlag()
    {
        return flag;
    }

    public String getSign()
    {
        return sign;
    }

    @Override
    protected String getServiceData()
    {
        return "0084";
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }
}
