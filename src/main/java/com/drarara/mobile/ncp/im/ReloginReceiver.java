/*
 * Forces a logout when the app hears that the same account has signed in elsewhere. On the
 * INTENT_RELOGIN broadcast it stops the chat service and the unread-sync thread, clears the
 * activity stack and warns the user. It then stops the card service, exits through the index
 * activity, wipes the stored token and logs out without confirmation. Finally it stops push and
 * re-runs the application's placeholder setup.
 */
package com.drarara.mobile.ncp.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.drarara.hce.util.DrararaVirtualCardHelper;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.push.PushUtils;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.LogoutHelper;

import app.chat.task.UnreadSyncThread;

/**
 * 不能接收两个同一账号的客户端登录
 * 
 */
public class ReloginReceiver extends BroadcastReceiver {
    public static final String INTENT_RELOGIN = "belvaza.security.relogin";

    private IndexActivity mIndexActivity;

    public ReloginReceiver(IndexActivity indexActivity) {
        mIndexActivity = indexActivity;
    }

    private void cleanUserInfo() {
        // Overwrites the token saved in ApplicationPreference, dropping the token of the session
        // that just ended.
        BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setToken("");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(INTENT_RELOGIN)) {
            LogUtils.logDebug("........ 重复登录，正在退出系统。");

            SystemApplication.stopChatService(mIndexActivity);
            UnreadSyncThread.getInstance().stop();
            AbstractActivity.clearActivitiesFromStack();
            CustomToast.showText(context, "由于当前用户已在其他地方登录,需要重新登录");// Toast提示

            DrararaVirtualCardHelper.stopHCEService(context, 2);
            mIndexActivity.cleanAndExitApp();
            cleanUserInfo();
            // 退出登录
            LogoutHelper logoutHelper = new LogoutHelper(mIndexActivity);
            // With confirmation off, logout() goes ahead without asking the user.
            logoutHelper.setNeedConfirm(false);
            logoutHelper.logout();
            PushUtils.getPushInstance().stopPush();
            SystemApplication.placeholderInit();
        }
    }
}
