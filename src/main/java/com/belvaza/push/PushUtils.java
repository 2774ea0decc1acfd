/*
 * Central registry and setup for push. It holds the string type codes and the template and handler
 * arrays that AbstractPush.dispatchMessage scans in order, first match wins. It also keeps a
 * lazily created JPushNew instance. init stores the context that instance is built with, so init
 * has to run before getPushInstance. setupTagsAndAlias then binds the logged-in user's id as the
 * alias, and a fixed tag plus the custom id as the tags.
 */
package com.belvaza.push;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.drarara.hce.R;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.push.jpush.JPushNew;
import com.belvaza.push.message.AddFriendMessage;
import com.belvaza.push.message.H5Message;
import com.belvaza.push.message.OpenMoudleAppMessage;
import com.belvaza.push.message.PluginMessage;
import com.belvaza.push.message.SchemeMessage;
import com.belvaza.push.message.SystemMessage;
import com.belvaza.push.support.AddFriendMsgHandler;
import com.belvaza.push.support.H5MsgHandler;
import com.belvaza.push.support.OpenMoudleAppHandler;
import com.belvaza.push.support.PluginMsgHandler;
import com.belvaza.push.support.SchemeMsgHandler;
import com.belvaza.push.support.SystemMsgHandler;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.TraceLog;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushUtils {

    public static final String TYPE_0          = "0";
    public static final String TYPE_1          = "1";
    public static final String TYPE_2          = "2";
    public static final String TYPE_3          = "3";
    public static final String TYPE_4          = "4";
    public static final String TYPE_5          = "5";
    public static final String TYPE_6          = "6";
    public static final String TYPE_7          = "7";
    public static final String TYPE_10         = "10";

    /**
     * Log tag shared by AbstractPush and JPushReceiver for their verbose push logs.
     */
    public static final String LOG_TAG         = "PushTest";
    /**
     * 消息接口
     */
    public static AbstractMessage[] messageTypes  = new AbstractMessage[] {
            new AddFriendMessage(), new H5Message(), new PluginMessage(), new SchemeMessage(), new SystemMessage(), new OpenMoudleAppMessage()};

    /**
     * 消息处理类
     */
    public static IMsgHandler[]     messageHandlers = new IMsgHandler[] {
      new AddFriendMsgHandler(),
      new H5MsgHandler(), new PluginMsgHandler(),
            new SchemeMsgHandler(), new SystemMsgHandler(), new OpenMoudleAppHandler()};

    /**
     * Built from appContext on the first getPushInstance call and reused after that. This is why
     * init must come first.
     */
    private static AbstractPush pushInstance;

    private static Context appContext;

    /**
     * There is no locking, so concurrent first calls could each build an instance.
     */
    public static AbstractPush getPushInstance() {
        if (pushInstance == null) {
            pushInstance = new JPushNew(appContext);
        }
        return pushInstance;
    }

    public static void setupTagsAndAlias() {
        try {
            LoginUserResult loginResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            String alias = String.valueOf(loginResult.getId());
            // The LinkedHashSet keeps insertion order and collapses the two tags into one if the
            // custom id equals the fixed tag.
            Set<String> tags = new LinkedHashSet<String>();
            tags.add("b_SupportType");
            tags.add(String.valueOf(loginResult.getCustomId()));
            TraceLog.debug("---获取用户标签tags---" + tags);
            TraceLog.debug("---获取用户标签alia---" + alias);
            getPushInstance().setAliasAndTags(alias, tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context mContext) {
        appContext = mContext;
        // JPush must be initialised with the stored context before the builder below is
        // registered.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(appContext);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(appContext);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;

        // Registers this style as JPush builder 1: launcher status-bar icon, auto-cancel on tap,
        // and default sound only.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

}
