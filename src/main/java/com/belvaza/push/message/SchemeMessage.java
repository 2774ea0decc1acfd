/*
 * Push message body for type code "7" that keeps the "skipSchema" string from the extra JSON.
 * SchemeMsgHandler parses that string into a Uri and uses it as an intent's data.
 */
package com.belvaza.push.message;

import com.belvaza.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeMessage extends AbstractMessage
{
    private String skipSchema;

    @Override
    public boolean matchesType(String type)
    {
        return "7".equals(type);
    }

    @Override
    public void parseExtra(JSONObject jo) throws JSONException
    {
        // An absent or null key keeps the current value, which is null unless the setter ran.
        if(!jo.isNull("skipSchema"))
        {
            this.skipSchema = jo.getString("skipSchema");
        }
    }

    public String getSkipSchema()
    {
        return skipSchema;
    }

    public void setSkipSchema(String skipSchema)
    {
        this.skipSchema = skipSchema;
    }
}
