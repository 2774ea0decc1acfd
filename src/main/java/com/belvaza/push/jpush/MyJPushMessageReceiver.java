/*
 * Handles JPush callbacks through the library's message receiver base. Custom messages of type "0"
 * or "1" start a friend-sync task. A tapped notification is handled 200 ms later: without extras
 * it launches or reopens the app depending on process and task state, and with extras it goes to
 * dispatchMessage. Tag and alias results go to a new JPushNew's handleOperatorResult, and
 * mobile-number and tag-check results go to TagAliasOperatorHelper. Registration rebroadcasts the
 * id; the remaining callbacks only log.
 */
package com.belvaza.push.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.belvaza.push.PushUtils;
import com.belvaza.ui.activity.SplashNewActivity;
import com.belvaza.utils.AppTaskUtils;
import com.belvaza.utils.TraceLog;

import app.chat.task.SyncFriendsTask;

import java.util.HashMap;

import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    /**
     * With empty or "{}" extras there are three paths. A dead process calls launchApp. A live
     * process with an empty task calls launchApp. A live process with tasks opens the splash
     * activity.
     */
    private void handleNotificationClick(Context context, NotificationMessage baseCustomMessage) {

        if (TextUtils.isEmpty(baseCustomMessage.notificationExtras) || "{}".equals(baseCustomMessage.notificationExtras)) {
            try {

                if (AppTaskUtils.isProcessAlive(context, context.getPackageName())) {
                    TraceLog.debug("the app process is alive," + context.getPackageName());
                    if (AppTaskUtils.isTaskEmpty(context)) {
                        TraceLog.debug("the app process is alive, task is empty");
                        AppTaskUtils.launchApp(context,
                                new HashMap<String, String>());
                    } else {
                        TraceLog.debug("the app process is alive, task is not empty");
                        AppTaskUtils.openActivity(context,
                                SplashNewActivity.class, new HashMap<String, String>());
                    }
                } else {
                    TraceLog.debug("the app process is dead");
                    AppTaskUtils.launchApp(context,
                            new HashMap<String, String>());
                }
            } catch (Exception e) {
                // Exceptions from the launch helpers are printed and not rethrown.
                e.printStackTrace();
            }
        } else {
            // Same routing as the opened branch in JPushReceiver, and the returned success flag is
            // ignored here too.
            PushUtils.getPushInstance().dispatchMessage(baseCustomMessage.notificationTitle, baseCustomMessage.notificationContent, baseCustomMessage.notificationExtras);
        }

    }

    private void handleNotificationOpened(Context context, NotificationMessage notificationMessage) {
        handleNotificationClick(context, notificationMessage);
    }

    /**
     * Unlike JPushReceiver.handleExtra, a null or empty extra returns early instead of reaching
     * the JSON parser.
     */
    private void handleMessageExtra(String extra) throws Exception {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(extra);
        String type = "";
        if (jsonObject.has("type")) {
            type = jsonObject.getString("type");
        }
        if (PushUtils.TYPE_0.equals(type) || PushUtils.TYPE_1.equals(type)) {
            new SyncFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 收到自定义消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.d(TAG, "[onMessage] " + customMessage);
        try {
            String messageTitle = customMessage.title;
            String message = customMessage.message;
            String extra = customMessage.extra;
            // Title and message are read, but only the extra affects behaviour. Parse failures are
            // printed and swallowed.
            this.handleMessageExtra(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 手机号码设置回执
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper handles the result first, then the base class runs its own handling.
        TagAliasOperatorHelper.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);

    }

    /**
     * 标签是否存在的回执
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);

    }

    /**
     * 标签回执
     */
    @Override
    public void onTagOperatorResult(final Context context, final JPushMessage jPushMessage) {
        // The result is handled later on the main thread through a posted runnable, so the base
        // call below runs first. The sequence counters are static, so the new instance still
        // compares against the latest numbers issued.
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new JPushNew(context.getApplicationContext()).handleOperatorResult(jPushMessage);
                }
            });

        }
        super.onTagOperatorResult(context, jPushMessage);
    }

    /**
     * 别名回执
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Unlike tag results, alias results are handled at once on the callback thread. The
        // application context replaces the original, and the base call receives it as well.
        if (context != null) {
            context = context.getApplicationContext();
            new JPushNew(context).handleOperatorResult(jPushMessage);
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 服务发送的命令消息
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.d(TAG, "[onCommandResult] " + cmdMessage);

    }

    /**
     * 通知到达
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage baseCustomMessage) {

        Log.d(TAG, "[onNotifyMessageArrived] " + baseCustomMessage);

    }

    /**
     * 通知被消除
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage baseCustomMessage) {
        Log.d(TAG, "[onNotifyMessageDismiss] " + baseCustomMessage);

    }

    /**
     * 通知点击事件
     */
    @Override
    public void onNotifyMessageOpened(final Context context, final NotificationMessage baseCustomMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + baseCustomMessage);
        // new Handler() binds to the calling thread's looper. The 200 ms delay defers the tap
        // handling past this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleNotificationOpened(context, baseCustomMessage);
            }
        }, 200);
    }

    /**
     * 通知开关状态检查
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isShow, int source) {
        // The base check runs first and the outcome is only logged.
        super.onNotificationSettingsCheck(context, isShow, source);
        Log.d(TAG, "[onNotificationSettingsCheck] isOn:" + isShow + ",source:" + source);

    }

    /**
     * 连接状态
     *
     * @param connected
     *            true 已连接,false 未连接
     */
    @Override
    public void onConnected(Context context, boolean connected) {
        Log.d(TAG, "[onConnected] " + connected);
    }

    /**
     * 注册成功,返回注册码
     */
    @Override
    public void onRegister(Context context, String registrationID) {
        Log.d(TAG, "[onRegister] " + registrationID);
        // Rebroadcasts the registration id under this action string with extra key "rid", so any
        // receiver registered for that action gets it.
        Intent intent = new Intent("com.jiguang.demo.message");
        intent.putExtra("rid", registrationID);
        context.sendBroadcast(intent);
    }

    /**
     * 通知栏按钮点击
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // Read under this exact key. A null value ends handling after a debug log.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Only the three known action extras are told apart, and every branch, including the
        // fallback, just logs.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }

    }

}
