/*
 * Keeps the reply text unparsed as its result and reports success with an empty message whatever
 * that text holds.
 */
package com.belvaza.rest.web.api;

import com.beldatix.mobile.client.ResponseData;

/**
 * 说明： 网页主动调用原生功能默认返回数据
 */
public class JsDefaultResponseData implements ResponseData<String>
{
    private String result;

    @Override
    public void toObjectFromJson(String dataString)
    {
        // No parsing: getResultData returns exactly this string, or null before the first call.
        result = dataString;
    }

    @Override
    public String getResultData()
    {
        return result;
    }

    @Override
    public String getResultMessage()
    {
        return "";
    }

    @Override
    public boolean getResultStatus()
    {
        return true;
    }

}
