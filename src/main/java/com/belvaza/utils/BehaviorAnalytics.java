/*
 * Reports user actions to the Umeng analytics SDK through MobclickAgent, and writes a matching
 * line to the Android log for each one. Each event method sends one event ID constant, sometimes
 * with a single-entry string attribute map. recordChat reads chat flags held in SystemApplication
 * and clears them once it reports, so it reports again only after those flags are set elsewhere.
 * The Activity and Fragment resume/pause pairs start and end page timing under the component's
 * simple class name, so each resume needs a later pause with the same name.
 */
package com.belvaza.utils;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.belvaza.support.SystemApplication;

import java.util.HashMap;
import java.util.Map;

public class BehaviorAnalytics {

    /**
     * These strings are the event IDs sent to the analytics backend, so renaming a value starts a
     * new, separate event series rather than continuing the old one.
     */
    public static final String shareEvent = "Share";
    public static final String chatEvent = "Chat";

    public static final String homeBaGongGeEvent = "HomePageBaGongGeOnClick";
    public static final String bottomBarEvent = "HomePagBarOnClick";
    public static final String signInEvent = "QianDaoFunction";

    public static final String homeEcardAreaEvent = "HomePageEcardArea";
    public static final String schoolEcardRechargeEvent = "SchoolEcardChongZhi";
    public static final String bbsFeedSwitchEvent = "BbsFeedSwitch";

    public static final String messageChatTabEvent = "MessageChatTabPage";
    public static final String messageNoticeTabEvent = "MessageNoticeTabPage";
    public static final String messageTabSwitchEvent = "MessageTabSwitch";

    /**
     * Every log line in this class uses this tag, whatever event it reports.
     */
    private static final String TAG = "BehaviorAnalysisUtil";

    public static final String mySettingEvent = "MySettingPage";

    public static final String thirdLoginEvent = "ThirdLogin";

    public static final String registEvent = "Regist";

    public static final String bannerEvent = "Banner";

    public static final String splashEvent = "Splash";

    public static final String splashGuideEvent = "SplashGuide";

    public static final String rechargeSuccessEvent = "EcardChargeSuccess";

    public static final String ecardChooseEvent = "EcardChoose";

    // 点击发帖话题buttion
    public static final String bbsTopicEvent = "BBsTopic";
    /**
     * Sends the bare event ID with no attribute map, so only a count is recorded.
     */
    public static void onBbsTopicClick(Context context) {
        MobclickAgent.onEvent(context, bbsTopicEvent);
        Log.i(TAG, "点击了 - 发帖页话题按钮");
    }
    /**
     * 统计初始化：开启错误统计（启动页异步初始化时调用）
     */
    public static void init(Context context) {
        // Only enables capture of uncaught exceptions; the context argument is not used.
        MobclickAgent.setCatchUncaughtExceptions(true);
        Log.i(TAG, "统计初始化");
    }

    public static final String friendAddEvent = "FriendAdd";
    /**
     * The banner's scheme string is the only attribute, and it is also the whole log message.
     */
    public static void onBannerClick(Context context, String scheme) {
        HashMap<String, String> map = new HashMap<>();
        map.put("scheme", scheme);
        MobclickAgent.onEvent(context, bannerEvent, map);
        Log.i(TAG, scheme);
    }
    public static void onFriendAddClick(Context context) {
        MobclickAgent.onEvent(context, friendAddEvent);
        Log.i(TAG, "点击了 - 好友界面添加好友按钮");
    }

    /**
     * 友盟 统计 同学圈bbs切换
     *
     * @param context
     * @param action 切换到的 feed 名称
     */
    public static void onBbsFeedSwitch(Context context, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("FeedName", action);
        MobclickAgent.onEvent(context, bbsFeedSwitchEvent, map);
        Log.i(TAG, "UM TongJi 同学圈bbs切换事件：" + action);
    }
    /**
     * 友盟 统计 聊天类型 list
     *
     * @param context
     * @param isGroupChat 是否群聊 true 群聊 false 单聊
     */
    public static void recordChat(Context context,
                                  boolean isGroupChat) {
        Map<String, String> map = new HashMap<String, String>();

        // A group chat is reported only while the flag read by isVirtualCardEnabled is set, and
        // that flag is cleared right after. Example: two group-chat calls in a row with the flag
        // true send one "群聊" event; the second call finds false and sends nothing.
        if (isGroupChat && SystemApplication.isVirtualCardEnabled()) {
            map.put("chattype", "群聊");
            MobclickAgent.onEvent(context, chatEvent, map);
            SystemApplication.setVirtualCardEnabled(false);
            Log.i(TAG, "发生了一次群聊");
        } else if (!isGroupChat && SystemApplication.isChatServiceEnabled()) {
            map.put("chattype", "单聊");
            MobclickAgent.onEvent(context, chatEvent, map);
            SystemApplication.setChatServiceEnabled(false);
            Log.i(TAG, "发生了一次单聊");
        }
    }

    /**
     * 友盟 统计充值
     */
    public static void recordRecharge(Context context, String payType, int moneysum) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("chongzhiway", payType);
        // The amount goes out twice: as the string attribute "chongzhimoneysum" and as the numeric
        // value of the event. Example: moneysum 50 gives the attribute "50" and the value 50.
        map.put("chongzhimoneysum", moneysum + "");

        // onEventValue, unlike onEvent, carries a number, which lets the backend sum or average
        // recharge amounts.
        MobclickAgent.onEventValue(context, schoolEcardRechargeEvent,
                map, moneysum);
        Log.i(TAG, "UM TongJi 正在统计充值，充值方式：" + payType+",充值金额："+moneysum);
    }

    /**
     * 友盟 统计 九宫格
     * <p/>
     *
     * @param context
     * @param functionName -- 名称
     */
    public static void onNineGridClick(Context context, String functionName) {

        Map<String, String> map = new HashMap<String, String>();
        // The "functionName" key is shared with the bottom-bar, recharge-success and card-choice
        // events, so each of them is told apart by its event ID, not by its key.
        map.put("functionName", functionName);

        MobclickAgent.onEvent(context, homeBaGongGeEvent, map);
        Log.i(TAG, "UM TongJi 点击了一次九宫格：" + functionName);
    }

    /**
     * 友盟 统计 底栏Bar
     * <p/>
     *
     * @param context
     * @param functionName -- 名称
     */
    public static void onBottomBarClick(Context context, String functionName) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("functionName", functionName);

        MobclickAgent.onEvent(context, bottomBarEvent, map);
        Log.i(TAG, "UM TongJi 点击了底栏Bar：" + functionName);
    }

    /**
     * 友盟 统计 首页校园卡区点击
     * <p/>
     *
     * @param context
     * @param buttonName -- 名称
     */
    public static void onEcardAreaClick(Context context, String buttonName) {


        Map<String, String> map = new HashMap<String, String>();
        // "clickbtnname" is the attribute key only for the home card-area event; the message-tab
        // and settings events use "BtnName".
        map.put("clickbtnname", buttonName);

        MobclickAgent.onEvent(context, homeEcardAreaEvent, map);
        Log.i(TAG, "UM TongJi 点击了首页一卡通区域：" + buttonName);

    }



    /**
     * 友盟 统计 消息主界面，聊天tab页内的点击
     * <p/>
     * @param context
     * @param buttonName  -- 名称
     */
    public static void onChatTabClick(Context context, String buttonName) {


        Map<String, String> map = new HashMap<String, String>();
        // "BtnName" is the same key used by the notice-tab, tab-switch and settings events.
        map.put("BtnName", buttonName);

        MobclickAgent.onEvent(context, messageChatTabEvent, map);
        Log.i(TAG, "UM TongJi 消息界面，聊天tab页内的点击：" + buttonName);

    }

    /**
     * 友盟 统计 消息主界面，通知tab页内的点击
     * <p/>
     * @param context
     * @param buttonName  -- 名称
     */
    public static void onNoticeTabClick(Context context, String buttonName) {


        Map<String, String> map = new HashMap<String, String>();
        map.put("BtnName", buttonName);

        MobclickAgent.onEvent(context, messageNoticeTabEvent, map);
        Log.i(TAG, "UM TongJi 消息界面，通知tab页内的点击：" + buttonName);

    }
    /**
     * 友盟 统计 消息主界面，tab切换
     * <p/>
     * @param context
     * @param nextTabName  -- 名称
     */
    public static void onMessageTabSwitch(Context context, String nextTabName) {


        Map<String, String> map = new HashMap<String, String>();
        // Records the tab being switched to, not the one being left.
        map.put("BtnName", nextTabName);

        MobclickAgent.onEvent(context, messageTabSwitchEvent, map);
        Log.i(TAG, "UM TongJi 消息界面，tab切换："+nextTabName);


    }

    /**
     * 友盟 统计 我的 界面，设置页面的点击
     * <p/>
     * @param context
     * @param buttonName  -- 名称
     */
    public static void onSettingClick(Context context, String buttonName) {


        Map<String, String> map = new HashMap<String, String>();
        map.put("BtnName", buttonName);

        MobclickAgent.onEvent(context, mySettingEvent, map);
        Log.i(TAG, "UM TongJi 我的 界面，设置页面的点击："+buttonName);


    }
    /**
     * 友盟 统计 每日签到
     * <p/>
     *
     * @param context
     */

    public static void onSignInClick(Context context) {
        // No attributes are sent; each call counts one sign-in click.
        MobclickAgent.onEvent(context, signInEvent);
        Log.i(TAG, "发生了一次-签到");

    }

    /**
     * 友盟 统计 分享到 平台
     * <p/>
     *
     * @param context
     * @param targetName -- 名称
     */
    public static void onSharePlatform(Context context, String targetName) {
        Map<String, String> map = new HashMap<String, String>();
        // The platform name passed in is sent as given, so callers must use consistent names for
        // the counts to group together.
        map.put("shareTargetPlatform", targetName);
        MobclickAgent.onEvent(context, shareEvent, map);
        Log.i(TAG, "UM TongJi 分享到：" + targetName);
    }


    /**
     * 友盟 统计 注册
     * <p/>
     *
     * @param context
     */

    public static void onRegisterClick(Context context) {

        MobclickAgent.onEvent(context, registEvent);
        Log.i(TAG, "点击了 - 注册");
    }

    /**
     * 友盟 统计 三方登录
     * <p/>
     *
     * @param context
     * @param target  -- 第三方平台
     */
    public static void onThirdLogin(Context context, String target) {

        Map<String, String> map = new HashMap<String, String>();
        // The raw platform name is both the attribute value and the whole log message.
        map.put("thirdLogin", target);
        MobclickAgent.onEvent(context, thirdLoginEvent, map);
        Log.i(TAG, target);
    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param context
     * @param target  -- 功能名称
     */
    public static void onRechargeSuccessClick(Context context, String target) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("functionName", target);

        MobclickAgent.onEvent(context, rechargeSuccessEvent, map);
        Log.i(TAG, "UM TongJi 点击了充值成功页面---：" + target);
    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param context
     * @param target  -- 功能名称
     */
    public static void onEcardChooseClick(Context context, String target) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("functionName", target);

        MobclickAgent.onEvent(context, ecardChooseEvent, map);
        Log.i(TAG, "UM TongJi 点击了校园卡多卡选择---：" + target);
    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param context
     */
    public static void onActivityPause(Context context) {

        // The page name comes from the context's runtime class. Example: an instance of
        // MainActivity ends the page "MainActivity", which must match what onActivityResume
        // started. The page is ended before the session is paused, mirroring the resume order.
        MobclickAgent.onPageEnd(context.getClass().getSimpleName());
        MobclickAgent.onPause(context);
        Log.i(TAG, "    UM TongJi 结束对Activity计时：" + context.getClass().getSimpleName());

    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param cls
     */
    public static void onFragmentPause(Class<?> cls) {

        // Ends page timing only; unlike the Activity variant it does not call onPause, because
        // session timing stays with the hosting Activity.
        MobclickAgent.onPageEnd(cls.getSimpleName());
        Log.i(TAG, "    UM TongJi 结束对Fragment计时：" + cls.getSimpleName());

    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param context
     */
    public static void onActivityResume(Context context) {

        // The page is started before the session resumes, and the name must equal the one used
        // later in onActivityPause.
        MobclickAgent.onPageStart(context.getClass().getSimpleName());
        MobclickAgent.onResume(context);
        Log.i(TAG, "UM TongJi 开始对Activity计时：" + context.getClass().getSimpleName());

    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param cls
     */
    public static void onFragmentResume(Class<?> cls) {

        // Starts a named page without touching the session. Pass the same Class to onFragmentPause
        // so that the start and end match.
        MobclickAgent.onPageStart(cls.getSimpleName());
        Log.i(TAG, "UM TongJi 开始对Fragment计时：" + cls.getSimpleName());

    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param context
     */
    public static void onSplashShow(Context context) {

        // Counts one splash-screen display per call, with no attributes.
        MobclickAgent.onEvent(context, splashEvent);
        Log.i(TAG, "进入闪屏页");

    }

    /**
     * 友盟 统计 业务统计
     * <p/>
     *
     * @param context
     */
    public static void onSplashGuideShow(Context context) {

        // Counts one guide-screen display per call, kept apart from the splash event by its own
        // ID.
        MobclickAgent.onEvent(context, splashGuideEvent);
        Log.i(TAG, "进入引导页");
    }


}
