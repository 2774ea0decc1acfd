/*
 * Handles push type "10" by decoding the message's "app" string with fastjson into a SubApp and
 * passing it to a new AppLauncher. Any exception thrown while decoding or launching sends the user
 * to IndexActivity instead, so a bad payload still opens the app.
 */
package com.belvaza.push.support;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belvaza.push.AbstractMsgHandler;
import com.belvaza.push.IMsgBody;
import com.belvaza.push.message.OpenMoudleAppMessage;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.fragment.AppLauncher;

public class OpenMoudleAppHandler extends AbstractMsgHandler
{

    @Override
    public boolean canHandle(String type)
    {
        return "10".equals(type);
    }

    @Override
    public void handle(final Context context, IMsgBody msgBody)
    {
        // The cast sits outside the try block. If the body is not an OpenMoudleAppMessage, its
        // exception is not caught by the fallback below.
        OpenMoudleAppMessage openMoudleAppMessage = (OpenMoudleAppMessage) msgBody;
        try
        {
            SubApp app = JSON.parseObject(openMoudleAppMessage.getApp(), SubApp.class);
            new AppLauncher(context).launchApp(app);
        }
        catch (Exception e)
        {
            // Fall back to the main screen when the app can't be parsed or launched
            Intent intent = new Intent(context, IndexActivity.class);
            // NEW_TASK lets the fallback start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
