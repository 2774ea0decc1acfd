/*
 * Handles push type "6" by starting an intent whose only data is the message's H5 URL. No
 * component is named, so the system resolves which app views the link.
 */
package com.belvaza.push.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvaza.push.AbstractMsgHandler;
import com.belvaza.push.IMsgBody;
import com.belvaza.push.message.H5Message;

public class H5MsgHandler extends AbstractMsgHandler
{

    @Override
    public boolean canHandle(String type)
    {
        return "6".equals(type);
    }

    @Override
    public void handle(Context context, IMsgBody msgBody)
    {
        H5Message h5Message = (H5Message)msgBody;
        Intent intent=new Intent();
        // NEW_TASK lets startActivity run from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(h5Message.getH5Url());
        intent.setData(uri);
        context.startActivity(intent);
    }
}
