/*
 * Push message body for type code "4" carrying three optional strings from the extra JSON:
 * openType, url and param. PluginMsgHandler uses openType to choose between a web view and a named
 * activity, and feeds url and param to whichever target it picks.
 */
package com.belvaza.push.message;

import com.belvaza.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginMessage extends AbstractMessage
{

    /**
     * PluginMsgHandler acts only on "0" or "1" here; any other value, null included, makes it open
     * nothing.
     */
    private String openType;
    private String url;
    private String param;

    @Override
    public boolean matchesType(String type)
    {
        return "4".equals(type);
    }

    @Override
    public void parseExtra(JSONObject jo) throws JSONException
    {
        // Each key is read only when present and non-null, so absent keys leave their fields null.
        if (!jo.isNull("openType"))
        {
            this.openType = jo.getString("openType");
        }

        if (!jo.isNull("url"))
        {
            this.url = jo.getString("url");
        }

        if (!jo.isNull("param"))
        {
            this.param = jo.getString("param");
        }
    }

    public String getOpenType()
    {

        return openType;
    }

    public String getParam()
    {
        return param;
    }

    public String getUrl()
    {
        return url;
    }
}
