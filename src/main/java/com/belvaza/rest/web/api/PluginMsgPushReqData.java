/*
 * Its payload is caller-supplied JSON text: getDataValue parses parames with fastjson on every
 * call and returns the resulting object unchanged.
 */
package com.belvaza.rest.web.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class PluginMsgPushReqData extends BaseLoginServiceRequest
{
    private String parames;

    @Override
    protected JSONObject getDataValue()
    {
        // parames must hold the text of a JSON object, such as {"k":1}.
        JSONObject json = JSON.parseObject(parames);
        return json;
    }

    public String getParames()
    {
        return parames;
    }

    @Override
    protected String getServiceData()
    {
        return "0087";
    }

    public void setParames(String parames)
    {
        this.parames = parames;
    }
}
