/*
 * Push message body for type code "6" that keeps one URL read from the "skipH5" key of the extra
 * JSON. H5MsgHandler later parses that URL into the data of an intent.
 */
package com.belvaza.push.message;

import com.belvaza.push.AbstractMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Message extends AbstractMessage
{
    private String h5Url;

    @Override
    public boolean matchesType(String type)
    {
        return "6".equals(type);
    }

    @Override
    public void parseExtra(JSONObject jo) throws JSONException
    {
        // A missing or JSON-null "skipH5" leaves h5Url unchanged, which is null unless the setter
        // ran.
        if(!jo.isNull("skipH5"))
        {
            this.h5Url = jo.getString("skipH5");
        }
    }

    public String getH5Url()
    {
        return h5Url;
    }

    public void setH5Url(String h5Url)
    {
        this.h5Url = h5Url;
    }
}
