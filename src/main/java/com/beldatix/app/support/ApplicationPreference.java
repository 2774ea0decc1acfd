/*
 * Persists app settings and login state as key-value entries in one named store, opened by
 * setContext as a DefaultVariable. Apart from isSoundNoticeEnabled, which reads a bean from
 * BeanFactoryHelper, the instance methods go through that Variable, so setContext must run first.
 * Simple values map straight to keys with fixed defaults. User detail, login result, guide info
 * and red-dot data are stored as fastjson strings and parsed back on read. getServerUrl builds the
 * base address from the remote IP, port, service and HTTPS settings when remote mode is on, and
 * getUserPhotoUrl builds on that address.
 */
package com.beldatix.app.support;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.UserDetail;
import com.beldatix.mobile.client.simp.DefaultUserDetail;
import com.beldatix.mobile.core.ContextAware;
import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.support.DefaultVariable;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.update.UpdateRedDot;
import com.belvaza.ui.activity.guide.GuideInfo;

import app.chat.task.UnreadSyncThread;

import java.util.Arrays;
import java.util.List;

/**
 * Implements ContextAware so the Context can be supplied through setContext; BaseApp calls it
 * right after construction, before any other use.
 */
public class ApplicationPreference implements ContextAware {

    private static final String APP_KEY_PREF = "app.key";
    private static final String BASE_FOLDER_KEY = "app.base_folder";
    private static final String SEC_LIST_KEY = "app.sec_list";

    private static final String USER_DETAIL_KEY = "app.user_detail";
    private static final String USER_INFO_KEY = "app.user_info";
    private static final String LOGIN_NAME_KEY = "app.login_name";
    private static final String PASSWORD_KEY = "app.password";
    private static final String SESSION_KEY = "app.m_session";
    private static final String TOKEN_KEY = "app.token";
    private static final String REMEMBER_PASS_KEY = "app.remember_pass";
    private static final String AUTO_LOGIN_KEY = "app.auto_login";
    private static final String THIRD_LOGIN_TYPE_KEY = "app.third_login.type";
    private static final String USER_PHOTO_KEY = "app.user_photo";

    private static final String MESSAGE_TIP_SOUND_KEY = "app.message_tip_sound";


    /**
     * The keys this class reads and writes all live in the store of this name, which setContext
     * opens.
     */
    private static final String PREF_NAME = "com.beldatix.myapp.app.pref";

    //记录是否远程服务器
    private static final String REMOTE_AVAILABLE_KEY = "app.remote.available";
    //记录远程服务器默认IP
    private static final String REMOTE_IP_KEY = "app.remote.ip";
    //记录远程服务器默认端口
    private static final String REMOTE_PORT_KEY = "app.remote.port";
    //记录远程服务器默认服务
    private static final String REMOTE_SERVICE_KEY = "app.remote.service";
    //默认远程服务IP地址下拉框位置
    private static final String REMOTE_IP_POSITION_KEY = "app.remote.ip.position";
    //默认远程服务是否采用安全HTTPS
    private static final String REMOTE_HTTPS_KEY = "app.remote.https";
    //校园消息接口（CampusApi）的服务地址
    private static final String REMOTE_CAMPUS_API_KEY = "app.remote.campus_api";

    //启屏时间
    private static final String SPLASH_PHOTO_TIME_KEY = "app.splash.photo.time";

    //一卡通后台接口是否正常
    private static final String ECARD_SERVER_STATE_KEY = "app.ecard.server.state";

    //用户引导信息
    private static final String USER_GUIDE_KEY = "app.user_guide";

    //更新红点数据
    private static final String UPDATE_RED_DOT_KEY = "app.update.red.doc";

    //一卡通后台数据显示时间
    private static final String ECARD_SERVER_PHOTO_TIME_KEY = "app.ecard.server.photo.time";

    //充值成功信息
    private static final String CHARGE_SUCCESS_BANNER_KEY = "app.charge.sucess.banner";
    private static final String CHARGE_SUCCESS_BANNER_PHOTO_TIME_KEY = "app.charge.sucess.banner.photo.time";
    private static final String CHARGE_SUCCESS_DIALOG_KEY = "app.charge.sucess.dialog";
    private static final String CHARGE_SUCCESS_DIALOG_PHOTO_TIME_KEY = "app.charge.sucess.dialog.photo.time";
    //支付成功弹层显示次数
    private static final String PAY_SUCCESS_DIALOG_COUNT_KEY = "attr_pay_sucess_dialog_count";

    //聊天群组同步标识
    private static final String SYNCH_CHAT_GROUP_KEY = "app.synch.chat.group";

    //聊天消息中心前台标识
    public static final String CHAT_MSG_CENTER_FOREGROUND = "CataLog_chatMsgCenter_foreground";

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FIRST = 101;
    public static final int TYPE_SECOND = 102;
    public static final int TYPE_THIRD = 103;

    //首页弹窗ID
    private static final String HOME_DIALOG_ID_KEY = "app.home.dialog.id";
    //用户头像地址格式
    private static String USER_PHOTO_PATH_FORMAT = "~/userPic//%1$s.jpg";
    //侧滑返回提示标识
    private static final String SWIPE_BACK_TIP_KEY = "app.swipe.back.tip";

    //话题分享标题格式
    public static final String TOPIC_SHARE_TITLE_FORMAT = "\u6211\u4eec\u90fd\u5728\u8ba8\u8bba%s\uff0c\u4f60\u4e5f\u6765\u53c2\u4e0e\u5427";
    //话题分享内容
    public static final String TOPIC_SHARE_CONTENT = "\u201c\u540c\u4e00\u4e2a\u8bdd\u9898\uff0c\u4e0d\u540c\u7684\u5fc3\u60c5\uff0c\u53c2\u4e0e\u8ba8\u8bba\uff0c\u8ba4\u8bc6\u66f4\u591a\u670b\u53cb\u3002 ";
    public static final String TOPIC_SHARE_URL = "http://api.ecard-service.example/YKT_Interface/v2/plugs/topicShare/index.html";
    //应用分享文案
    public static final String APP_SHARE_TEXT = "\u7ed9\u6821\u56ed\u5361\u5145\u503c\u7684APP\uff0c\u8fd8\u80fd\u7ed9\u5973\u795e\u70b9\u8d5e\uff0c\u4f60\u9020\u5417\uff1f\u6233\u6233\u6233\u4e0b\u8f7d";
    //聊天分享文案
    public static final String CHAT_SHARE_TEXT = "\u6d77\u5185\u5b58\u77e5\u5df1\uff0c\u5929\u6daf\u82e5\u6bd4\u90bb\u3002\u6765\u73a9\u6821APP\u91cc\u627e\u6211\u804a\u5929\u5427~ ";
    public static final String DOWNLOAD_URL = "http://api.ecard-service.example/down";
    public static final String PRIVACY_URL = "http://h5.campus-company.example/file/privacy_guidance.html";
    public static final String AGREEMENT_URL = "http://h5.campus-company.example/file/agreement.html";

    //用户ID标识
    public static final String USER_ID_KEY = "userId";

    //群聊群ID
    public static final String GROUP_ID_KEY = "gid";
    //群聊群名字
    public static final String GROUP_NAME_KEY = "gname";
    //群成员
    public static final String GROUP_MEMBER_KEY = "gmember";
    //群成员数组
    public static final String GROUP_MEMBERS_KEY = "gmembers";

    //同步群ID
    public static final String SYNC_CHAT_GROUP_KEY = "syn_chatgroup";
    //群同步动作类型
    public static final String CHAT_GROUP_OPER_TYPE_KEY = "chatgroup_opertype";
    //群同步动作
    public static final String CHAT_GROUP_OPERATE_KEY = "chatgroup_operate";
    //群同步动作通知消息
    public static final String CHAT_GROUP_MSG_ID_KEY = "chatgroup_msgid";

    //默认城市
    public static final String DEFAULT_CITY = "\u90d1\u5dde";

    private static final String PAY_SUCCESS_DIALOG_DATE_KEY = "attr_pay_sucess_dialog_date";
    //免责声明对话框标识
    private static final String HOLD_HARMLESS_DIALOG_KEY = "attr_hold_harmless_dialog";

    //是否弹出隐私政策对话框
    private static final String SHOW_PRIVACY_DIALOG_KEY = "SHOW_PRIVACY_DIALOG";

    //是否同步聊天群组
    public boolean isSynchChatGroup(String groupId) {
        // The group id is appended directly to the key, so each group has its own flag: group "42"
        // reads app.synch.chat.group42. An id never written reads false, and a null id yields a
        // key ending in "null".
        return variable.getBoolean(SYNCH_CHAT_GROUP_KEY + groupId, false);
    }

    /**
     * 同步聊天群组
     */
    public void setSynchChatGroup(String groupId, boolean flag) {
        variable.putBoolean(SYNCH_CHAT_GROUP_KEY + groupId, flag);
    }

    /**
     * Fixed base that getServerUrl returns whenever remote mode is off, which is the default on a
     * fresh store.
     */
    private static final String CAMPUS_URL = "https://api.campus-company.example/campus/";

    public static final String ICP_RECORD_URL = "https://beian.miit.gov.cn/";
    public static final String FAQ_URL = "http://203.0.113.10/faq/1";


    public String getServerUrl() {
        if (isRemoteAvailable()) {
            StringBuilder urlBuf = new StringBuilder();
            if (isRemoteHttps()) {
                urlBuf.append("https://");
            } else {
                urlBuf.append("http://");
            }
            urlBuf.append(getRemoteIp());
            int port = getRemotePort();
            // Only 80 is left out, so an HTTPS setup on 443 still gets ":443" appended. When no
            // port is stored, getRemotePort yields 80.
            if (port != 80) {
                urlBuf.append(":").append(port);
            }
            String service = getRemoteService();
            if (!StringUtils.isEmpty(service)) {
                urlBuf.append("/").append(service);
            }
            // The trailing slash lets callers append relative paths directly, as getUserPhotoUrl
            // does.
            urlBuf.append("/");
            return urlBuf.toString();
        } else {
            return CAMPUS_URL;
        }
    }

    /**
     * 校园消息接口的服务地址，未设置时为defaultUrl
     */
    public String getCampusApiUrl(String defaultUrl) {
        return variable.getString(REMOTE_CAMPUS_API_KEY, defaultUrl);
    }

    /**
     * The flag is read from the LoginUserResult bean registered in BeanFactoryHelper, not from
     * this store, so it is independent of setMessageTipSound and isMessageTipSound.
     */
    public boolean isSoundNoticeEnabled() {
        LoginUserResult userDetail = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

        return userDetail.isSoundNotice();
    }


    /**
     * Writes null through the setters for the session, login name, password, user detail and
     * token. The user info entry and the remember-password, auto-login and third-login settings
     * survive.
     */
    public void clearLoginInfo() {
        setSession(null);
        setLoginName(null);
        setPassword(null);
        setUserDetail(null);
        setToken(null);
    }

    //用户是否需要记住密码
    public void setRememberPass(boolean remembered) {
        variable.putBoolean(REMEMBER_PASS_KEY, remembered);
    }

    public boolean isRememberPass() {
        // Defaults to true, so a fresh store behaves as if remembering was chosen until
        // setRememberPass(false) is called.
        return variable.getBoolean(REMEMBER_PASS_KEY, true);
    }

    public void setThirdLoginType(int thirdLoginType) {
        variable.putInt(THIRD_LOGIN_TYPE_KEY, thirdLoginType);
    }

    public int getThirdLoginType() {
        // Returns -1 when no third-party login type has been stored.
        return variable.getInt(THIRD_LOGIN_TYPE_KEY, -1);
    }

    public void setAutoLogin(boolean autoLogin) {
        variable.putBoolean(AUTO_LOGIN_KEY, autoLogin);
    }

    public boolean isAutoLogin() {
        // Like remember-password, auto-login defaults to true on a fresh store.
        return variable.getBoolean(AUTO_LOGIN_KEY, true);
    }

    public void setMessageTipSound(boolean noticeSound) {
        variable.putBoolean(MESSAGE_TIP_SOUND_KEY, noticeSound);
    }

    public boolean isMessageTipSound() {
        return variable.getBoolean(MESSAGE_TIP_SOUND_KEY, false);
    }

    public void setRemoteAvailable(boolean remoteAvailable) {
        variable.putBoolean(REMOTE_AVAILABLE_KEY, remoteAvailable);
    }

    public boolean isRemoteAvailable() {
        return variable.getBoolean(REMOTE_AVAILABLE_KEY, false);
    }

    public void setRemoteIp(String remoteIp) {
        // Empty values are ignored, so an IP stored once cannot be cleared through this setter and
        // getRemoteIp keeps returning it.
        if (StringUtils.isEmpty(remoteIp)) {
            return;
        }
        variable.putString(REMOTE_IP_KEY, remoteIp);
    }

    public String getRemoteIp() {
        return variable.getString(REMOTE_IP_KEY, "");
    }

    public void setRemotePort(int remotePort) {
        variable.putInt(REMOTE_PORT_KEY, remotePort);
    }

    public int getRemotePort() {
        return variable.getInt(REMOTE_PORT_KEY, 80);
    }

    public void setRemoteHttps(boolean remoteHttps) {
        variable.putBoolean(REMOTE_HTTPS_KEY, remoteHttps);
    }

    public boolean isRemoteHttps() {
        return variable.getBoolean(REMOTE_HTTPS_KEY, false);
    }

    public void setRemoteService(String remoteService) {
        // Null or empty input is stored as "", which getServerUrl treats as having no service
        // segment.
        if (StringUtils.isEmpty(remoteService)) {
            remoteService = "";
        }
        variable.putString(REMOTE_SERVICE_KEY, remoteService);
    }

    public String getRemoteService() {
        return variable.getString(REMOTE_SERVICE_KEY, "");
    }

    // 单点登录(CAS)页面地址
    private static final String REMOTE_CAS_URL_KEY = "app.remote.cas_url";

    public void setCasUrl(String casUrl) {
        variable.putString(REMOTE_CAS_URL_KEY, casUrl);
    }

    public String getCasUrl() {
        // Falls back to a built-in address when no CAS URL has been stored.
        return variable.getString(REMOTE_CAS_URL_KEY, "http://203.0.113.10:8080/v3-cas-wisedu/");
    }

    public void setRemoteIpPosition(int remoteIpPosition) {
        variable.putInt(REMOTE_IP_POSITION_KEY, remoteIpPosition);
    }

    public int getRemoteIpPosition() {
        return variable.getInt(REMOTE_IP_POSITION_KEY, 0);
    }

    /**
     * Backing store for the entries in this class. It stays null until setContext runs, so any
     * accessor called earlier fails on this field.
     */
    private Variable variable = null;

    @Override
    public void setContext(Context context) {
        // Each call replaces the Variable with a new one over the same store name.
        variable = new DefaultVariable(context, PREF_NAME);
    }

    public void setBaseFolder(String baseFolder) {
        variable.putString(BASE_FOLDER_KEY, baseFolder);
    }


    public void setUserPhoto(String userPhoto) {
        variable.putString(USER_PHOTO_KEY, userPhoto);
    }


    public String getBaseFolder() {
        return variable.getString(BASE_FOLDER_KEY, "");
    }

    public void setAppKey(String appKey) {
        variable.putString(APP_KEY_PREF, appKey);
    }

    public String getAppKey() {
        return variable.getString(APP_KEY_PREF, "");
    }

    /**
     * Joins the entries with commas, so ["a","b"] is stored as "a,b". If StringUtils.isEmptyList
     * reports the list empty, nothing is written and the earlier list stays stored.
     */
    public void setSecList(List<String> secList) {
        if (!StringUtils.isEmptyList(secList)) {
            StringBuilder secBuf = new StringBuilder();
            for (int i = 0; i < secList.size(); i++) {
                String sec = secList.get(i);
                if (i > 0) {
                    secBuf.append(",");
                }
                secBuf.append(sec);
            }
            variable.putString(SEC_LIST_KEY, secBuf.toString());
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored. Otherwise StringUtils.split
     * breaks the string apart, and Arrays.asList wraps the result in a fixed-size list, so callers
     * cannot add or remove entries.
     */
    public List<String> getSecList() {
        String secList = variable.getString(SEC_LIST_KEY, "");
        if (StringUtils.isEmpty(secList)) {
            return null;
        }

        String[] sec = StringUtils.split(secList);
        return Arrays.asList(sec);
    }

    /**
     * A null user writes a null string to the key rather than leaving the old JSON in place.
     */
    public void setUserDetail(UserDetail user) {
        if (user != null) {
            String accountStr = JSON.toJSONString(user);
            variable.putString(USER_DETAIL_KEY, accountStr);
        } else {
            variable.putString(USER_DETAIL_KEY, null);
        }
    }

    /**
     * Always parses as DefaultUserDetail, whatever UserDetail type setUserDetail was given.
     */
    public DefaultUserDetail getUserDetail() {
        String account = variable.getString(USER_DETAIL_KEY, "");
        if (StringUtils.isEmpty(account)) {
            return null;
        }
        return JSON.parseObject(account, DefaultUserDetail.class);
    }

    public void setLoginName(String loginName) {
        variable.putString(LOGIN_NAME_KEY, loginName);
    }

    //更新按钮，底部菜单红点信息
    public void setUpdateRedDot(UpdateRedDot updateRedDot) {
        // A null argument is ignored and leaves the stored red-dot data unchanged.
        if (updateRedDot != null) {
            String accountStr = JSON.toJSONString(updateRedDot);
            variable.putString(UPDATE_RED_DOT_KEY, accountStr);
            // The write happens before this call, so anything UnreadSyncThread.updateUnreadCount
            // triggers that reads getUpdateRedDot sees the new data.
            UnreadSyncThread.updateUnreadCount(new ContentValues());
        }
    }

    public UpdateRedDot getUpdateRedDot() {
        String userInfo = variable.getString(UPDATE_RED_DOT_KEY, "");
        // Unlike getUserDetail, getUserGuide and getUserInfo, this returns a fresh empty
        // UpdateRedDot instead of null, so callers need no null check.
        if (TextUtils.isEmpty(userInfo)) {
            return new UpdateRedDot();
        }
        return JSON.parseObject(userInfo, UpdateRedDot.class);
    }

    public void setChargeSuccessBanner(String chargeSuccessBanner) {
        variable.putString(CHARGE_SUCCESS_BANNER_KEY, chargeSuccessBanner);
    }

    public String getChargeSuccessBanner() {
        // Returns null, not "", when unset. The dialog text, both photo-time getters and
        // getPaySuccessDialogDate behave the same way.
        return variable.getString(CHARGE_SUCCESS_BANNER_KEY, null);
    }

    public void setChargeSuccessDialog(String chargeSuccessDialog) {
        variable.putString(CHARGE_SUCCESS_DIALOG_KEY, chargeSuccessDialog);
    }

    public String getChargeSuccessDialog() {
        return variable.getString(CHARGE_SUCCESS_DIALOG_KEY, null);
    }

    public void setPaySuccessDialogDate(String paySuccessDialogDate) {
        variable.putString(PAY_SUCCESS_DIALOG_DATE_KEY, paySuccessDialogDate);
    }

    public String getPaySuccessDialogDate() {
        return variable.getString(PAY_SUCCESS_DIALOG_DATE_KEY, null);
    }

    public void setSwipeBackTip(int flag) {
        variable.putInt(SWIPE_BACK_TIP_KEY, flag);
    }

    public int getSwipeBackTip() {
        // Returns 0 when no flag has been stored; getPaySuccessDialogCount also starts from 0.
        return variable.getInt(SWIPE_BACK_TIP_KEY, 0);
    }

    public void setPaySuccessDialogCount(int paySuccessCount) {
        variable.putInt(PAY_SUCCESS_DIALOG_COUNT_KEY, paySuccessCount);
    }

    public int getPaySuccessDialogCount() {
        return variable.getInt(PAY_SUCCESS_DIALOG_COUNT_KEY, 0);
    }

    public void setHoldHarmlessDialog(String showHoldHarmlessDialog) {
        variable.putString(HOLD_HARMLESS_DIALOG_KEY, showHoldHarmlessDialog);
    }

    public String getHoldHarmlessDialog() {
        // This flag is a string, and it reads as "" until one is stored.
        return variable.getString(HOLD_HARMLESS_DIALOG_KEY, "");
    }

    public void setEcardServerState(String ecardServerState) {
        variable.putString(ECARD_SERVER_STATE_KEY, ecardServerState);
    }

    public void setSession(String session) {
        variable.putString(SESSION_KEY, session);
    }

    public String getSession() {
        // Session, token, login name and password all read as "" when unset, including after
        // clearLoginInfo has written null.
        return variable.getString(SESSION_KEY, "");
    }

    public void setToken(String token) {
        variable.putString(TOKEN_KEY, token);
    }

    public String getToken() {
        return variable.getString(TOKEN_KEY, "");
    }

    public String getEcardServerState() {
        return variable.getString(ECARD_SERVER_STATE_KEY, "");
    }

    public void setUserGuide(GuideInfo guide) {
        if (guide != null) {
            String accountStr = JSON.toJSONString(guide);
            variable.putString(USER_GUIDE_KEY, accountStr);
        } else {
            variable.putString(USER_GUIDE_KEY, null);
        }
    }

    public GuideInfo getUserGuide() {
        String userInfo = variable.getString(USER_GUIDE_KEY, "");
        if (StringUtils.isEmpty(userInfo)) {
            return null;
        }
        return JSON.parseObject(userInfo, GuideInfo.class);
    }

    public void setHomeDialogId(long homeDialogId) {
        variable.putLong(HOME_DIALOG_ID_KEY, homeDialogId);
    }

    public long getHomeDialogId() {
        // Returns -1 when no home dialog id has been stored.
        return variable.getLong(HOME_DIALOG_ID_KEY, -1);
    }

    /**
     * Kept under its own key, separate from the UserDetail entry, and clearLoginInfo does not
     * reset it.
     */
    public void setUserInfo(LoginUserResult loginUserResult) {
        if (loginUserResult != null) {
            String accountStr = JSON.toJSONString(loginUserResult);
            variable.putString(USER_INFO_KEY, accountStr);
        } else {
            variable.putString(USER_INFO_KEY, null);
        }
    }

    public LoginUserResult getUserInfo() {
        String userInfo = variable.getString(USER_INFO_KEY, "");
        if (StringUtils.isEmpty(userInfo)) {
            return null;
        }
        return JSON.parseObject(userInfo, LoginUserResult.class);
    }

    /**
     * Appends USER_PHOTO_PATH_FORMAT to getServerUrl and fills %1$s with userId: base B/ and id u7
     * give B/~/userPic//u7.jpg. The base is recomputed on every call, so a change to the remote
     * settings takes effect at once.
     */
    public String getUserPhotoUrl(String userId) {
        return String.format(getServerUrl() + USER_PHOTO_PATH_FORMAT, userId);
    }

    public String getUserPhoto() {
        return variable.getString(USER_PHOTO_KEY, "");
    }

    public void setEcardServerPhotoTime(String ecardServerPhotoTime) {
        variable.putString(ECARD_SERVER_PHOTO_TIME_KEY, ecardServerPhotoTime);
    }

    public String getEcardServerPhotoTime() {
        return variable.getString(ECARD_SERVER_PHOTO_TIME_KEY, "");
    }

    public String getLoginName() {
        return variable.getString(LOGIN_NAME_KEY, "");
    }

    public void setPassword(String password) {
        variable.putString(PASSWORD_KEY, password);
    }

    public String getPassword() {
        return variable.getString(PASSWORD_KEY, "");
    }

    public void setChargeSuccessBannerPhotoTime(String chargeSuccessBannerPhotoTime) {
        variable.putString(CHARGE_SUCCESS_BANNER_PHOTO_TIME_KEY, chargeSuccessBannerPhotoTime);
    }

    public String getChargeSuccessBannerPhotoTime() {
        return variable.getString(CHARGE_SUCCESS_BANNER_PHOTO_TIME_KEY, null);
    }

    public void setChargeSuccessDialogPhotoTime(String chargeSuccessDialogPhotoTime) {
        variable.putString(CHARGE_SUCCESS_DIALOG_PHOTO_TIME_KEY, chargeSuccessDialogPhotoTime);
    }

    public String getChargeSuccessDialogPhotoTime() {
        return variable.getString(CHARGE_SUCCESS_DIALOG_PHOTO_TIME_KEY, null);
    }

    public void setSplashPhotoTime(String splashPhotoTime) {
        variable.putString(SPLASH_PHOTO_TIME_KEY, splashPhotoTime);
    }

    public String getSplashPhotoTime() {
        return variable.getString(SPLASH_PHOTO_TIME_KEY, "");
    }

    /**
     * 是否显示隐私政策提示框
     */
    public boolean isShowPrivacyDialog() {
        // Defaults to true, so the dialog is wanted on a fresh store until
        // setShowPrivacyDialog(false) is called.
        return variable.getBoolean(SHOW_PRIVACY_DIALOG_KEY, true);
    }

    /**
     * 设置是否显示隐私政策提示框
     */
    public void setShowPrivacyDialog(boolean isShowPrivacyDialog) {
        variable.putBoolean(SHOW_PRIVACY_DIALOG_KEY, isShowPrivacyDialog);
    }

    /**
     * 隐私政策未同意前不初始化第三方SDK，同意后由启动页调用initApp
     */
    public boolean shouldSkipInit() {
        // Returns exactly isShowPrivacyDialog, so initialisation is skipped for as long as that
        // flag is true, including on first run when nothing is stored.
        return isShowPrivacyDialog();
    }
}
