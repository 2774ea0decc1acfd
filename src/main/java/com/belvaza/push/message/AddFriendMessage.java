/*
 * Push message body claimed for type codes "0" and "1". Its extra-field parsing is empty, so it
 * adds no fields of its own.
 */
package com.belvaza.push.message;

import com.belvaza.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendMessage extends AbstractMessage
{

    @Override
    public boolean matchesType(String type)
    {
        return "0".equals(type) || "1".equals(type);
    }

    @Override
    public void parseExtra(JSONObject jo) throws JSONException
    {

    }
}
