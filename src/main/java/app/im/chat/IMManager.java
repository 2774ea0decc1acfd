/*
 * Drives login to the TIM messaging service and wires up its listeners. init(Application) creates
 * one shared instance, which getInstance returns. The expected order is initSdk, then startLogin,
 * which asks the app server for login info and on success calls loginTIM. A successful TIM login
 * runs registerListeners, which starts the notifier and manager singletons and hooks friendship
 * changes and forced-offline events. initPush sets up offline push notifications separately, and
 * logoutTIM ends the TIM session.
 */
package app.im.chat;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.drarara.hce.R;

import com.tencent.Foreground;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.imnew.model.GetLoginInfoReqData;
import com.belvaza.imnew.model.GetLoginInfoResponseData;
import com.belvaza.imnew.model.GroupManager;
import com.belvaza.imnew.model.MessageManager;
import com.belvaza.imnew.model.n.UserSession;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.TraceLog;

import app.chat.task.UnreadSyncThread;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import tencent.tls.platform.TLSLoginHelper;

public class IMManager {
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static IMManager instance;

    //消息发送客户号，手机端为：66；客服为 kefu_01
    public static final String APP_TAG = "66";
    public static final String CUSTOMER_SERVICE_ID = "kefu_01";

    private Application app;
    public IMManager(Application app){
        this.app = app;
    }
    public static IMManager getInstance(){
        return instance;
    }
    public static void init(Application app){
        // Later calls keep the first Application passed in.
        if(instance == null){
            instance = new IMManager(app);
        }
    }

    private void loginTIM(){
        TIMUser user = new TIMUser();
        // 帐号类型与 AppID
        user.setAccountType(String.valueOf(9198));
        user.setAppIdAt3rd(String.valueOf(1400020918));
        // Identifier and signature are read from the UserSession singleton; startLogin calls this
        // only after its server request succeeds.
        user.setIdentifier(UserSession.getInstance().getIdentifier());
        TIMManager.getInstance().login(1400020918, user, UserSession.getInstance().getSig(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
               TraceLog.debug("----腾讯聊天登录失败："+i+"-"+s);
            }

            @Override
            public void onSuccess() {
                TraceLog.debug("----腾讯聊天登录成功----");
                // Listeners are registered only after a successful login, and again after each
                // later successful login.
                registerListeners();
            }
        });
    }

    /**
     * Returns true only when a running process has this pid and is named exactly after the
     * package, so a secondary process with a suffixed name returns false.
     */
    private boolean isMainProcess(){
        ActivityManager am = ((ActivityManager) app.getSystemService(
                Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = app.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void initPush(){
        //初始化离线推送
        TIMManager.getInstance().disableCrashReport();
        // Foreground.init runs in every process; MessageNotifier reads Foreground.get() to skip
        // notifications while the app is visible.
        Foreground.init(app);
        //只在主进程中初始化即可
        if(MsfSdkUtils.isMainProcess(app)) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // An offline notification with any other receive option is dropped and nothing
                    // is shown.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(app, R.drawable.ic_launcher);
                    }
                }
            });
        }
    }


    /**
     * 注册相关的监听
     */
    private void registerListeners(){
        //消息通知监听
        MessageNotifier.getInstance();
        //注册好友管理监听
        FriendshipManager.getInstance();
        //注册群管理监听
        GroupManager.getInstance();
        //消息管理监听
        MessageManager.getInstance();

        //好友关系链变化时更新未读数
        FriendshipEvent.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Any friendship change, whatever its data, triggers an unread-count update with
                // empty ContentValues.
                UnreadSyncThread.updateUnreadCount(new ContentValues());
            }
        });

        // Build.MANUFACTURER is compared exactly, including case, with the strings below.
        final String manufacturer = Build.MANUFACTURER;
        if(manufacturer.equals("Xiaomi") && isMainProcess()){

        }
        if(manufacturer.equals("HUAWEI")){

        }

        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                TraceLog.debug("receive force offline message");
                //发送重新登录广播
                Intent intent = new Intent("belvaza.security.relogin");
                // The action string is the contract with the receiver that handles forced logout,
                // so it must match that receiver's filter.
                app.sendBroadcast(intent);
                LogUtils.logDebug("发送了强制退出广播。。。。。。。。。。。。。。。");
            }
            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
                TraceLog.debug("票据过期，需要重新登录");
            }
        });
    }



    /**
     * 登录之前要初始化群和好友关系链缓存
     */
    public void initSdk() {
        InitBusiness.start(app, TIMLogLevel.DEBUG.ordinal());
        //初始化TLS帐号模块
        TLSLoginHelper.getInstance().init(app, 1400020918L, 9198, null);
        // RefreshEvent is only fetched here, while the two events below are also initialised.
        RefreshEvent.getInstance();
        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();

        TraceLog.debug( "im sdk init sucess");
    }

    /**
     * 在登录之前先调用此方法。
     * 1. 获取用户的登录信息
     * 2. 发送登录消息
     */
    public void startLogin(){
        LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
         String id = user.getId()+"";
        //获取登录用户信息
        BaseLoginServiceRequest request = new GetLoginInfoReqData();
        // Only success is overridden, so on failure the default behaviour of TextTaskCallback
        // applies.
        remoteAccessor.sendAsync(
                request.getRequestMethod(),
                null,
                request.toJsonString(),
                new TextTaskCallback<UserSession>() {
                    @Override
                    protected ResponseData<UserSession> createResponseData(
                            String content) {
                        return new GetLoginInfoResponseData();
                    }

                    @Override
                    protected void success(UserSession t) {
                        // The returned session t is not read; loginTIM takes the identifier and
                        // sig from UserSession.getInstance().
                        loginTIM();
                    }

                }
        );
    }

public void logoutTIM(){
    // Both outcomes of the TIM logout are ignored.
    TIMManager.getInstance().logout(new TIMCallBack() {
        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onSuccess() {

        }
    });
}


}
