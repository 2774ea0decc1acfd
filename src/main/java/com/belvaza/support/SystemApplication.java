/*
 * Application class that wires app startup and holds process-wide state. onCreate runs initApp,
 * which returns early when ApplicationPreference.shouldSkipInit is true. Otherwise it sets up
 * modules, virtual-card callbacks, the crash handler and crash reporting, then storage, device and
 * push helpers, and finally the connectivity receiver and the log upload alarm. Static fields hold
 * shared state read through static accessors: the current user id, the initialized and
 * disconnected flags, the chat and virtual-card switches, and the image loader. The receiver flags
 * a network loss and stops the chat service. When the network returns, it schedules a delayed key
 * change and re-login, which stopChatService cancels.
 */
package com.belvaza.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.http.InterceptorUtil;
import cn.drarara.conmon.net.OkHttpUtils;

import cn.drarara.hce.view.WanXaioCallback;
import cn.drarara.hce.view.BelvaZaLogCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.drarara.mobile.openapi.AdvertInterface;
import com.drarara.mobile.openapi.BaseInfoInterface;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.openapi.WithholdInterface;
import com.drarara.mobile.virtualcard.acivity.VirtualCardHomeActivity;
import com.drarara.mobile.virtualcard.interfaceView.GetEcardServiceStatus;
import com.drarara.mobile.virtualcard.interfaceView.OpenFaceRecognition;
import com.drarara.mobile.virtualcard.interfaceView.QueryOpenStatus;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.utils.Log;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.app.utils.BitmapCache;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.ChangeKeyAndLoginUtil;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.HttpRemoteAccessor;
import com.beldatix.schema.core.PageRegistry;
import com.beldatix.schema.sdk.PageProvider;
import com.belvaza.common.lib.statusbar.DeviceUtils2;
import com.belvaza.common.lib.statusbar.StorageUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.LoginUserConverter;
import com.belvaza.push.PushUtils;
import com.belvaza.rest.entities.login.EcardVersion;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ChatService;
import com.belvaza.service.LogService;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.StartupTracer;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.core.AppBeanFactory;
import app.module.init.core.support.base.ModuleInitializer;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import net.drarara.pay.DrararaPay;

import okhttp3.OkHttpClient;

public class SystemApplication extends BaseApp {
    /**
     * Action sent by sendNetRestoreBroadcast.
     */
    public static String netRestoreAction = "com.belvaza.netrestore";//网络恢复广播action
    public static final String ACTION_ECARD_REFRESH = "com.belvaza.ecard.refresh";//校园卡信息刷新广播action
    /**
     * Alias that holds the same action string as ACTION_ECARD_REFRESH.
     */
    public static final String REFRESH_ACTION = ACTION_ECARD_REFRESH;
    // 应用自身的签名级权限：API 33以下只有持有它的发送方（本应用）的广播才能送达动态注册的接收器
    public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.belvaza.enterprise.standard.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    public static ImageLoader imageLoader;
    public static BitmapCache bitmapCache;
    /**
     * Both feature switches start enabled until their setters change them.
     */
    private static boolean chatServiceEnabled = true;
    private static boolean virtualCardEnabled = true;
    /**
     * Sentinel id until setUserId runs. The string object this field holds is also the lock for
     * the initialized flag.
     */
    private static String userId = "-9999999";
    private static boolean initialized = false;
    /**
     * The receiver sets this to true on a network loss. Within this class, clearing it is left to
     * callers of setNetworkDisconnected.
     */
    private static boolean networkDisconnected;
    private static String randomWord;
    /**
     * Both are refreshed by the receiver on each connectivity broadcast.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo networkInfo;
    /**
     * Shared filter. Each registerNetworkReceiver call adds CONNECTIVITY_ACTION to it before
     * registering.
     */
    private static IntentFilter connectivityFilter = new IntentFilter();
    private static Timer delayedStartTimer = null;
    private UserPreference userPreference = null;
    public static boolean enabled;
    private static BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity-change broadcasts are handled; any other action is ignored.
            if (intent.getAction()
                    .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                TraceLog.debug("ConnectivityManager_networkChanged");
                connectivityManager = (ConnectivityManager) BaseApp
                        .getInstance().getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network, or one that is not available, counts as disconnected.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    String name = networkInfo.getTypeName();
                    TraceLog.error("---------->network-available");

                    // 联网服务可连接
                    if (isNetworkDisconnected()) {
                        CustomToast.showText(BaseApp.getInstance(), "网络连接已恢复");
                        scheduleKeyChange();// 断网后恢复时处理
                    }
                } else {
                    // Order on loss: set the flag, tell the user, then stop the chat service,
                    // which also cancels restoreTimer.
                    setNetworkDisconnected(true);
                    CustomToast.showText(BaseApp.getInstance(), "网络连接已断开");
                    TraceLog.error("---------->network-error");
                    stopChatService(BaseApp.getInstance());
                }
            }
        }
    };
    /**
     * Timer for the delayed restore task. It is cancelled by the task itself or by
     * stopChatService.
     */
    private static Timer restoreTimer = null;

    private void registerRemoteAccessor(AppBeanFactory factory) {
        HttpRemoteAccessor accessor = new HttpRemoteAccessor();
        accessor.setSessionId(getRemoteUrl());
        accessor.setContext(getApplicationContext());
        factory.putBean(RemoteAccessor.class, accessor);
    }

    /**
     * 网络恢复后延迟5秒处理
     */
    private static void scheduleKeyChange() {
        // Each call creates a new Timer and replaces the field, then schedules a single run after
        // 5000 ms.
        restoreTimer = new Timer();
        restoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If the flag is still set after five seconds, key change and login run with true.
                // Otherwise the timer is cancelled, which ends its thread.
                if (SystemApplication.isNetworkDisconnected()) {
                    ChangeKeyAndLoginUtil
                            .changeKeyAndLogin(SystemApplication.isNetworkDisconnected());
                } else {
                    restoreTimer.cancel();
                }
            }
        }, 5000);
    }

    public static String getCurrentUserId() {
        return userId;
    }

    public static String getRandomWord() {
        // Picks a word once and caches it for the process. TextUtils.isEmpty treats both null and
        // "" as unset. An empty words array makes nextInt(0) throw IllegalArgumentException.
        if (TextUtils.isEmpty(randomWord)) {
            String[] words = getInstance2().getResources().getStringArray(
                    R.array.words);
            int index = new Random().nextInt(words.length);
            randomWord = words[index];
        }

        return randomWord;
    }

    public static boolean isInitialized() {
        // Synchronizes on the string object userId refers to at the moment of the call.
        synchronized (userId) {
            return initialized;
        }
    }

    public static synchronized boolean isNetworkDisconnected() {
        return networkDisconnected;
    }

    public static String getSavePicDir() {
        return getStorageDir() + "save_pic/";
    }

    /**
     * SDK_INT > Q (29) means API 30 and up, which use the app-specific external files directory. Older
     * versions use a fixed folder under the storage root. Both results end with a separator, so
     * getSavePicDir can append "save_pic/" directly.
     */
    public static String getStorageDir() {
        String directory = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // 高版本系统使用应用专属目录
            directory = BaseApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + File.separator;
        } else {
            // API 29 and below use a fixed folder under the external storage root.
            directory = Environment.getExternalStorageDirectory().getPath() + "/com.drarara.mobile.ncp/";
        }
        return directory;
    }

    public static SystemApplication getInstance2() {
        // Throws ClassCastException if the BaseApp instance is not a SystemApplication.
        return ((SystemApplication) BaseApp.getInstance());
    }

    public static boolean isVirtualCardEnabled() {
        return virtualCardEnabled;
    }

    public static boolean isChatServiceEnabled() {
        return chatServiceEnabled;
    }

    public static boolean isNfcSupported() {
        // NFC counts as supported exactly when the platform returns a default adapter.
        return NfcAdapter.getDefaultAdapter(getInstance2()) != null;
    }

    public static void startChatServiceDelayed() {
        // Each call replaces the field with a new Timer that starts the chat service once, after
        // 3000 ms.
        delayedStartTimer = new Timer();
        delayedStartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startChatService(BaseApp.getInstance());
            }
        }, 3000);
    }

    public static final void sendNetRestoreBroadcast() {
        Intent intent = new Intent();
        intent.setAction(netRestoreAction);
        // Action-only broadcast with no extras or target component.
        SystemApplication.getInstance2().sendBroadcast(intent);
        Log.i("SystemApplication", "send mNetRestreReceiver");
    }

    public static void setUserId(String userId) {
        SystemApplication.userId = userId;
    }

    public static void setInitialized(boolean initialized) {
        synchronized (SystemApplication.userId) {
            SystemApplication.initialized = initialized;
        }
    }

    public static void setNetworkDisconnected(boolean networkDisconnected) {
        SystemApplication.networkDisconnected = networkDisconnected;
    }

    public static void setVirtualCardEnabled(boolean virtualCardEnabled) {
        SystemApplication.virtualCardEnabled = virtualCardEnabled;
    }

    public static void setChatServiceEnabled(boolean chatServiceEnabled) {
        SystemApplication.chatServiceEnabled = chatServiceEnabled;
    }

    public static final void startChatService(Context ctx) {
        Intent chatService = new Intent(ctx, ChatService.class);
        // The current user, converted and serialized to JSON with fastjson, travels as the "user"
        // extra.
        chatService.putExtra("user", JSON.toJSONString(new LoginUserConverter().convertCurrentUser()));

        ctx.startService(chatService);
    }

    public static final void registerNetworkReceiver() {
        // The action is added to the shared filter before registration, so the receiver gets
        // connectivity changes.
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BaseApp.getInstance()
                .registerReceiver(networkReceiver, connectivityFilter);
    }

    public static final void stopChatService(Context ctx) {
        Intent chatService = new Intent(ctx, ChatService.class);

        ctx.stopService(chatService);

        // Cancels a pending restore task so it cannot run key change and login after the service
        // is stopped.
        if (restoreTimer != null) {
            restoreTimer.cancel();
        }

    }

    public static void unregisterNetworkReceiver() {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered. It is
            // caught and logged, so calling this twice is harmless.
            BaseApp.getInstance().unregisterReceiver(networkReceiver);
        }catch (Exception e){
            e.printStackTrace();
            TraceLog.error("stopNetWorkService.unregisterReceiver -- error");
        }
    }

    public String getAppConfig(String key) {
        return AppUtils.getConfigValue(this, key);
    }

    @Override
    protected PageProvider createSchemeSdk() {
        // Maps short page keys to activity class names. Several keys share one target. For
        // example, friendCircleHome, noticeCenter and homeView all resolve to IndexActivity, and
        // webBrowser and settingView both resolve to JsMethodWebViewActivity.
        PageRegistry registry = new PageRegistry();

        registry.registerPage("bbsboard",
                "com.beldatix.eden.ui.activity.board.BBSBoardsActivity");
        registry.registerPage("bbslist",
                "com.beldatix.eden.ui.activity.secretpost.BBSPostsActivity");
        registry.registerPage("friendPostDetail",
                "com.belvaza.ui.activity.bbs.BbsNoteDetailActivity");
        registry.registerPage("friendCircleHome",
                "com.belvaza.ui.activity.IndexActivity");
        registry.registerPage("noticeCenter",
                "com.belvaza.ui.activity.IndexActivity");
        registry.registerPage("chatRoom",
                "com.belvaza.im.activity.ChatOnlineActivity");
        registry.registerPage("schoolNoticeCenter",
                "com.belvaza.ui.activity.notice.SchoolNoticeActivity");
        registry.registerPage("publishFriendCirclePage",
                "com.belvaza.ui.activity.bbs.BbsPostNoteActivity");
        registry.registerPage("webBrowser",
                "com.belvaza.web.api.JsMethodWebViewActivity");
        registry.registerPage("personalHome",
                "com.belvaza.ui.activity.bbs.BbsHomePageActivity");
        registry.registerPage("settingpage",
                "com.belvaza.ui.activity.mysetting.SettingAppActivity");
        registry.registerPage("integralShop",
                "com.belvaza.ui.activity.duiba.IntergralDuibaActivity");
        registry.registerPage("settingView",
                "com.belvaza.web.api.JsMethodWebViewActivity");
        registry.registerPage("chargeMoney",
                "com.belvaza.ui.activity.ecard.EcardChargePayJineActivity");
        registry.registerPage("ActivityView", "com.belvaza.ui.activity.IndexActivity");
        registry.registerPage("bindingSchoolCard", "com.belvaza.ui.activity.IndexActivity");

        registry.registerPage("homeView",
                "com.belvaza.ui.activity.IndexActivity");

        registry.registerPage("topicDetail", "com.belvaza.ui.activity.bbs.TopicDetailActivity");

        registry.registerPage("fzinfolk", "cn.drarara.nfc.ecard.fzinfolk.FZinfoLKActivity");

        registry.registerPage("ecardNoticeCenter", "com.belvaza.ui.activity.notice.EcardNoticeActivityNew");
        registry.registerPage("payway", "com.belvaza.ui.activity.ecard.PaywayTransferActivity");
        registry.registerPage("share", "com.belvaza.ui.activity.share.ShareActivity");
        registry.registerPage("bindEcard", "com.belvaza.ui.activity.ecard.EcardBindActivity");
        registry.registerPage("bindStudent", "com.belvaza.ui.activity.ecard.StudentBindActivity");
        registry.registerPage("bindMobile", "com.belvaza.ui.activity.Register_InputPhoneNumActivity");
        registry.registerPage("appNoticeCenter", "com.belvaza.ui.activity.notice.AppNoticeActivity");

        registry.registerPage("scanCheckUrl", "com.belvaza.ui.activity.ScanBracodeActivity");
        return registry;
    }

    @Override
    protected String getDatabaseKey() {
        return "beldatix-mobile.sql";
    }

    @Override
    protected int getDatabaseVersion() {
        return 10;
    }

    private void initDefaults(AppBeanFactory beanFactory) {
    }

    void initVirtualCardCallbacks() {

        // Releasing before init resets the virtual-card config each time this method runs.
        VirtualCardConfig.release();
        VirtualCardConfig.init(this, true);
        // URLs opened from the virtual-card home screen are shown in JsMethodWebViewActivity,
        // started from the application.
        VirtualCardHomeActivity.setBelvaZaDataCallbakck(new WanXaioCallback() {
            @Override
            public void openUrl(Context ctx, String url) {
                TraceLog.debug("获取新开普 数据", url);
                startActivity(JsMethodWebViewActivity
                        .newIntent(BaseApp.getInstance(), "", url));
            }
        });

        VirtualCardHomeActivity.getBelvaZaLogDataCallbakck(new BelvaZaLogCallback() {
            @Override
            public void changeType(String clickEvent, long currentTime) {
            }

            @Override
            public void openAliPayCode(String payType, long alipayCodeOpenTime) {
            }

            @Override
            public void aliPaySuccess(final String orderNumber, String payType, long alipaySucTime) {
            }
        });

        //获取一卡通服务状态
        VirtualCardHomeActivity.getBelvaZaEcardServiceCallbakck(new GetEcardServiceStatus() {

            @Override
            public void getEardService(Listener listener) {
            }
        });

        //人脸识别
        VirtualCardHomeActivity.getOpenFaceRecognitionCallbakck(new QueryOpenStatus() {
            @Override
            public void setface(OpenFaceRecognition Authentication) {
            }
        });

        VirtualCardOpenApi.setAdvertInterface(new AdvertInterface() {//设置虚拟卡的广告
            //回调广告加载界面
            @Override
            public void loading(final int type, final Activity activity) {
            }

            //回调点击事件
            @Override
            public void show(final int type, final Activity activity) {
            }
        });

        VirtualCardOpenApi.setWithholdInterface(new WithholdInterface() {
            @Override
            public void openAddPayWayPage(Context context) {
            }

            @Override
            public void openModifySeqPage(Context context) {
            }

            @Override
            public void loadPayWayList(final OnLoadPayWayListListener onLoadPayWayListListener) {
            }
        });
        //需求E卡版本号，取值例如：drarara supwisdom
        VirtualCardOpenApi.setBaseInfoInterface(new BaseInfoInterface() {
            // Maps the card version code of the logged-in user by prefix: "3012" starts with "30"
            // and gives the second value, and "2001" gives the third. Any other code gives
            // "drarara", as does a missing user bean, a null version or a parse failure; each of
            // these ends in the catch.
            @Override
            public String getECardVersion() {
                //取值例如：drarara supwisdom
                String eCardVersion = "drarara";
                String code = "";
                try {
                    EcardVersion mEcardVersion = JSON.parseObject(BeanFactoryHelper.getInstance().
                            getBean(LoginUserResult.class).geteCardVersion(), EcardVersion.class);
                    code = mEcardVersion.getCode();
                    if (code.startsWith("30")) {
                        eCardVersion = "supwisdom";
                    } else if (code.startsWith("20")) {
                        eCardVersion = "datalook";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    eCardVersion = "drarara";
                }
                return eCardVersion;
            }
        });
    }

    public static void placeholderInit() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must follow super.attachBaseContext, before classes from secondary dex
        // files are loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public ImageLoader getImageLoader() {
        // Built lazily on first use. It shares the static BitmapCache, which is also created on
        // demand, and uses the base class request queue.
        if (imageLoader == null) {
            if (bitmapCache == null) {
                bitmapCache = new BitmapCache();
            }
            imageLoader = new ImageLoader(getRequestQueue(), bitmapCache);
        }
        return imageLoader;
    }

    @Override
    public void onInitComplete() {
        android.util.Log.e("init", "--------开始启动程序-------------");
        // Shared HTTP client with 10-second connect and read timeouts. Interceptors run in the
        // order added: logging first, then headers.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .addInterceptor(InterceptorUtil.logInterceptor())
                .addInterceptor(InterceptorUtil.headerInterceptor())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Host names are checked by the platform's default HTTPS verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build());
    }

    @Override
    public void onCreate() {
        // initApp runs only after BaseApp.onCreate has finished.
        super.onCreate();
        initApp();
    }

    public void initApp() {
        // Returning here skips every startup step below, including the crash handler and network
        // receiver.
        if (BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).shouldSkipInit()) {

            return;
        }
        ModuleInitializer.init(this);

        //关闭支付SDK内部日志记录
        DrararaPay.setLogEnable(false);
        // StartupTracer sections are matched by numeric id between beginSection and endSection.
        StartupTracer.endSection(0, "Application.onCreate()");
        initVirtualCardCallbacks();
        StartupTracer.beginSection(1);
        CrashHandler crashHandler = CrashHandler.getInstance();
        // From here on, uncaught exceptions go to CrashHandler. The application context lets it
        // outlive any activity.
        crashHandler.init(getApplicationContext());
        StartupTracer.beginSection(14);
        /***** Bugly 初始化 ****/
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        StartupTracer.endSection(14, "SystemApplication.bugly.initJdKpl");

        StorageUtils.init(this);//初始化存储路径
        DeviceUtils2.init(this); //初始化手机信息
        //推送的初始化
        PushUtils.init(this);
        //断网重连和日志上传
        registerNetworkReceiver();
        LogService.startUploadAlarm();

    }

    @Override
    protected void initComponents(AppBeanFactory beanFactory) {
        StartupTracer.beginSection(8);
        // user info and preference
        userPreference = new UserPreference();
        userPreference.setContext(getApplicationContext());
        // Registered so other code can fetch the same instance from the bean factory.
        beanFactory.putBean(UserPreference.class, userPreference);
        StartupTracer.endSection(8, "SystemApplication.initUserPreference()");

        StartupTracer.beginSection(10);
        StartupTracer.endSection(10, "SystemApplication.doInitializeDao");

        StartupTracer.beginSection(11);
        StartupTracer.endSection(11, "SystemApplication.doInitializeRemoteAccessor");

        // Registers this application object as a bean under its own class.
        beanFactory.putBean(SystemApplication.class, this);
        StartupTracer.beginSection(12);
        StartupTracer.endSection(12, "SystemApplication.FaceConversionUtil");
        StartupTracer.beginSection(15);

        StartupTracer.endSection(15, "SystemApplication.initPush.环信");

    }
}
