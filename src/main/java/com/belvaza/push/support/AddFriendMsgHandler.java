/*
 * Handles push types "0" and "1", the same codes AddFriendMessage claims, by opening the
 * new-friend notice screen. handle casts the body to AddFriendMessage, so the dispatcher must pair
 * message and handler by the same type code. The message is used only to log its type.
 */
package com.belvaza.push.support;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvaza.push.AbstractMsgHandler;
import com.belvaza.push.IMsgBody;
import com.belvaza.push.message.AddFriendMessage;
import com.belvaza.ui.activity.notice.NewFriendNoticeActivity;

public class AddFriendMsgHandler extends AbstractMsgHandler
{

    @Override
    public boolean canHandle(String type)
    {
        return "0".equals(type) || "1".equals(type);
    }

    @Override
    public void handle(Context context, IMsgBody msgBody)
    {
        AddFriendMessage addFriendMessage = (AddFriendMessage)msgBody;
        Log.v("PushTest", this.getClass().getSimpleName() + "_type:" + addFriendMessage.getType());
        startNewFriendActivity(context);
    }


    /**
     * NEW_TASK lets this start from a non-activity context. REORDER_TO_FRONT brings an existing
     * instance of the screen forward instead of stacking another copy.
     */
    private  void startNewFriendActivity(Context context)
    {
        Intent msgIntent = new Intent(context,NewFriendNoticeActivity.class);
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        msgIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(msgIntent);
    }
}
