/*
 * Handles push type "4" by reading PluginMessage's openType to choose a target. openType "0" opens
 * url in JsMethodWebViewActivity with param appended as a query string. "1" loads url as a class
 * name and starts that class as an activity, with param as an extra. Any other openType, including
 * null, only logs the fields and opens nothing.
 */
package com.belvaza.push.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvaza.push.AbstractMsgHandler;
import com.belvaza.push.IMsgBody;
import com.belvaza.push.message.PluginMessage;
import com.belvaza.web.api.JsMethodWebViewActivity;

public class PluginMsgHandler extends AbstractMsgHandler
{
    public static final String TAG = "PustTest";

    @Override
    public boolean canHandle(String type)
    {
        return "4".equals(type);
    }

    @Override
    public void handle(Context context, IMsgBody msgBody)
    {
        PluginMessage pluginMessage = (PluginMessage)msgBody;
        Log.v("PushTest", this.getClass().getSimpleName() + "_type:" + pluginMessage.getType());
        // Null or empty fields are logged as "empty", so each of the three fields always produces
        // a log line.
        Log.v("PushTest",TextUtils.isEmpty(pluginMessage.getOpenType())?"empty":pluginMessage.getOpenType());
        Log.v("PushTest",TextUtils.isEmpty(pluginMessage.getUrl())?"empty":pluginMessage.getUrl());
        Log.v("PushTest",TextUtils.isEmpty(pluginMessage.getParam())?"empty":pluginMessage.getParam());
        // openType "0": open the url in a web view; "1": start the activity named by the url
        if("0".equals(pluginMessage.getOpenType()))
        {
            String webPath = pluginMessage.getUrl() + "?param="  + pluginMessage.getParam();
            Intent intent = new Intent(context,JsMethodWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The bundle carries the message's short title under "title" and the built path under
            // "webpath" to the web view activity.
            bundle.putString("title",pluginMessage.getShortTitle());
            bundle.putString("webpath",webPath);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        else if ("1".equals(pluginMessage.getOpenType()))
        {
            try
            {
                // url must hold a fully qualified class name here. An unknown name makes
                // Class.forName throw ClassNotFoundException, which is caught below.
                Intent intent = new Intent(context,Class.forName(pluginMessage.getUrl()));
                intent.putExtra("param",pluginMessage.getParam());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                // Any failure to resolve or start the activity prints the stack trace and shows a
                // short toast instead of propagating.
                e.printStackTrace();
                Toast.makeText(context,"打开插件失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
