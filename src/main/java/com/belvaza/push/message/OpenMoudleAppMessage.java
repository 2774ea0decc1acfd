/*
 * Push message body for type code "10" that holds the raw "app" string from the extra JSON.
 * OpenMoudleAppHandler later decodes that string with fastjson into a SubApp.
 */
package com.belvaza.push.message;

import com.belvaza.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenMoudleAppMessage extends AbstractMessage
{
    private String app;

    @Override
    public boolean matchesType(String type)
    {
        return "10".equals(type);
    }

    @Override
    public void parseExtra(JSONObject jo) throws JSONException
    {
        // An absent or JSON-null "app" key leaves the field null.
        if(!jo.isNull("app"))
        {
            this.app = jo.getString("app");
        }
    }


    public String getApp()
    {
        return app;
    }
}
