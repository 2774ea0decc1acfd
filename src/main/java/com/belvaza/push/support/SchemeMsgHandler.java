/*
 * Handles push type "7" by parsing the message's skipSchema into a Uri and starting an intent with
 * only that data and NEW_TASK. The system then picks the activity registered for that scheme.
 */
package com.belvaza.push.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvaza.push.AbstractMsgHandler;
import com.belvaza.push.IMsgBody;
import com.belvaza.push.message.SchemeMessage;

public class SchemeMsgHandler extends AbstractMsgHandler
{

    @Override
    public boolean canHandle(String type)
    {
        return "7".equals(type);
    }

    @Override
    public void handle(Context context, IMsgBody msgBody)
    {
        // The cast relies on type "7" mapping to SchemeMessage, as SchemeMessage.matchesType does.
        SchemeMessage schemeMessage = (SchemeMessage)msgBody;
        Intent intent=new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(schemeMessage.getSkipSchema());
        intent.setData(uri);
        context.startActivity(intent);


    }
}
