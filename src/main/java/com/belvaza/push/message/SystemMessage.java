/*
 * Push message body shared by type codes "2", "3" and "5". It parses no extra fields, and
 * SystemMsgHandler accepts the same three codes.
 */
package com.belvaza.push.message;

import com.belvaza.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage extends AbstractMessage
{
    @Override
    public boolean matchesType(String type)
    {
        return "2".equals(type) || "3".equals(type) || "5".equals(type);
    }

    @Override
    public void parseExtra(JSONObject jo) throws JSONException
    {

    }
}
