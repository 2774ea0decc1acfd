/*
 * Handles push types "2", "3" and "5", the same codes SystemMessage claims, by opening
 * SchoolNoticeActivity. The message body is used only to log its type.
 */
package com.belvaza.push.support;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvaza.push.AbstractMsgHandler;
import com.belvaza.push.IMsgBody;
import com.belvaza.push.message.SystemMessage;
import com.belvaza.ui.activity.notice.SchoolNoticeActivity;

public class SystemMsgHandler extends AbstractMsgHandler
{

    @Override
    public boolean canHandle(String type)
    {
        return "2".equals(type) || "3".equals(type) || "5".equals(type);
    }

    @Override
    public void handle(Context context, IMsgBody msgBody)
    {
        SystemMessage systemMessage = (SystemMessage)msgBody;
        Log.v("PushTest", this.getClass().getSimpleName() + "_type:" + systemMessage.getType());
        // All three types land on the same notice screen, and the type is not passed along.
        // NEW_TASK permits a non-activity context, and REORDER_TO_FRONT reuses an existing
        // instance of the screen.
        Intent msgIntent = new Intent(context,SchoolNoticeActivity.class);
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(msgIntent);

    }
}
