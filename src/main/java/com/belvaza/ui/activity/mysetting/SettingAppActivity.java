/*
 * Runs the settings screen. onCreate loads the logged-in user bean, looks up the rows, registers
 * an unread-count observer and shows or hides the card-related rows; after that, every tap goes
 * through onClick's switch on the view id. Switching company is a chain of steps:
 * checkCompanySwitch checks the card state, a confirm dialog starts a school picker with request
 * code 6, and onActivityResult passes the picked SchoolResult to changeSchool. On success,
 * changeSchool stops the running services and returns to the splash screen. The clear-cache and
 * exit dialogs share one MessageDialog, so each one sets its text and buttons again before it
 * shows.
 */
package com.belvaza.ui.activity.mysetting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.util.DrararaVirtualCardHelper;

import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.db.provider.NoReadNumberContentProvider;
import com.belvaza.db.provider.UnreadCounterObserver;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.activity.ChatOnlineNewActivity;
import com.belvaza.im.activity.FriendMemberAdapter;
import com.belvaza.im.transform.FriendInfoConverter;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.push.PushUtils;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.rest.entities.profile.GRZL005ReqData;
import com.belvaza.rest.entities.regist.SchoolResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.Register_InputPhoneNumActivity;
import com.belvaza.ui.activity.Register_SelectSchool1Activity;
import com.belvaza.ui.activity.SplashNewActivity;
import com.belvaza.ui.activity.ecard.EcardUnbindActivity;
import com.belvaza.ui.activity.share.ShareMenu;
import com.belvaza.ui.common.ShareBaseActivity;
import com.belvaza.ui.helper.ShareUtil;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.CacheUtils;
import com.belvaza.utils.LogoutHelper;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.bbs.BbsListDao;
import app.bbs.BbsMessageDao;
import app.bbs.FriendDao;
import app.bbs.LikeListDao;
import app.chat.task.ShareCreditHelper;
import app.chat.task.UnreadSyncThread;

import java.util.List;

/**
 * 设置界面
 */
 public class SettingAppActivity extends ShareBaseActivity implements View.OnClickListener {

    /**
     * A caller sets a boolean extra under this key. When it is true, onCreate taps the recommend
     * row by itself 800 ms later. When it is false or absent, nothing extra happens.
     */
    public static final String SCHEMA_ARGUMENTS_KEY = "SCHEMA_ARGUMENTS";

    private LinearLayout profileLayout;
    private LinearLayout modifyPwdLayout;
    private LinearLayout msgRemindLayout;
    private LinearLayout cleanCacheLayout;
    private LinearLayout feedBackLayout;
    private LinearLayout recommendLayout;
    private LinearLayout aboutAppLayout;
    private LinearLayout commonProblemLayout;
    private LinearLayout cancelAccountLayout;
    private LinearLayout ecardUnbindLayout;

    private LinearLayout changeCompanyLayout;

    private Button quitLoginButton;
    private TextView aboutRedDot;
    private TextView newVersionText;

    /**
     * Shared by showClearCacheDialog and showExitDialog. It is created once, and then whichever
     * method runs last sets its text and listeners.
     */
    private MessageDialog confirmDialog;
    private MessageDialog bindPhoneDialog;
    private MessageDialog switchCompanyDialog;

    /**
     * Set in onCreate, and read again from BeanFactoryHelper just before the card checks (company
     * switch, card unbind, cancel account). The recommend URL and the id used by changeSchool come
     * from whichever copy was fetched last.
     */
    private LoginUserResult loginUser;
    private ShareUtil shareUtil = new ShareUtil(this);
    private FriendMemberAdapter imHelper;

    Context activityContext = this;

    private List<FriendInfo> friendList;

    /**
     * Keeps the value read from SCHEMA_ARGUMENTS_KEY. It is only set when the extra is present.
     */
    private boolean schemaArgument;


    private ShareMenu.ShareActionListener shareListener = new ShareMenu.ShareActionListener() {

        @Override
        public void onWeixinCircle() {
            shareUtil.setShareType(ShareUtil.SHARE_TYPE.WEIXIN_CIRCLE);
            shareUtil.setShareText("海内存知己，天涯若比邻。来玩校APP里找我聊天吧~ ");
            shareUtil.setTitle("给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载");
            shareUtil.setTargetUrl("http://server.demo-app.example/down");
            shareUtil.setImageResource(R.drawable.share_log);
            setShareCallback();
            shareUtil.share();
        }

        @Override
        public void onWeixin() {
            shareUtil.setShareType(ShareUtil.SHARE_TYPE.WEIXIN);
            shareUtil.setShareText("海内存知己，天涯若比邻。来玩校APP里找我聊天吧~ ");
            shareUtil.setTitle("给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载");
            shareUtil.setTargetUrl("http://server.demo-app.example/down");
            shareUtil.setImageResource(R.drawable.share_log);
            setShareCallback();
            shareUtil.share();
        }

        @Override
        public void onQzone() {
            shareUtil.setShareType(ShareUtil.SHARE_TYPE.QQ_ZONE);
            shareUtil.setShareText("海内存知己，天涯若比邻。来玩校APP里找我聊天吧~ ");
            shareUtil.setTitle("给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载");
            shareUtil.setTargetUrl("http://server.demo-app.example/down");
            shareUtil.setImageResource(R.drawable.share_log);
            setShareCallback();
            shareUtil.share();

        }

        @Override
        public void onQq() {
            shareUtil.setShareType(ShareUtil.SHARE_TYPE.QQ);
            shareUtil.setShareText("海内存知己，天涯若比邻。来玩校APP里找我聊天吧~ ");
            shareUtil.setTitle("给校园卡充值的APP，还能给女神点赞，你造吗？戳戳戳下载");
            shareUtil.setTargetUrl("http://server.demo-app.example/down");
            shareUtil.setImageResource(R.drawable.share_log);
            setShareCallback();
            shareUtil.share();

        }

        @Override
        public void onCopy() {
        }

        @Override
        public void onWarn() {
        }

        @Override
        public void onSinaWeibo() {
            shareUtil.setShareType(ShareUtil.SHARE_TYPE.SINA);
            shareUtil.setShareText("海内存知己，天涯若比邻。来玩校APP里找我聊天吧~ http://server.demo-app.example/down");
            shareUtil.setImageResource(R.drawable.share_log);
            shareUtil.setShowProgress(true);
            setShareCallback();
            shareUtil.share();

        }

        @Override
        public void onChat() {
        }

        @Override
        public void onDelete() {
        }
    };

    /**
     * Gets a fresh user bean so the check sees the current card state. If the user has a line card
     * and it is bound, the switch is refused with a toast. Any other combination, such as no line
     * card at all, goes on to the confirm dialog.
     */
    private void checkCompanySwitch() {
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        if (loginUser.getIsLineCard() && loginUser.getBindCard()) {
            showToastMessage("请先解绑员工卡");
        } else {
            showSwitchCompanyDialog();
        }
    }

    /**
     * @Description: 弹出切换企业提醒框
     */
    private void showSwitchCompanyDialog() {
        // The dialog is built and its listeners are attached only the first time. Later calls just
        // show the same instance again.
        if (switchCompanyDialog == null) {
            switchCompanyDialog = new MessageDialog(this);
            switchCompanyDialog.setContentText("切换企业将会清空员工卡信息\n是否继续？");
            switchCompanyDialog.hideLineDivider(true);
            // The negative slot holds the "continue" action and the positive slot holds "cancel".
            // Only "continue" moves on to the school picker.
            switchCompanyDialog.setNegativeButton("继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCompanyDialog.dismiss();
                    Bundle b = new Bundle();
                    // The picker gets this view id under "flag". Request code 6 must match the
                    // check in onActivityResult, or the chosen school is never applied.
                    b.putInt("flag", R.id.my_profile_custom);
                    openActivtyForResult(Register_SelectSchool1Activity.class, b, 6);
                }
            });
            switchCompanyDialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchCompanyDialog.dismiss();
                }
            });
        }
        switchCompanyDialog.show();
    }

    /**
     * Called from the exit path after cleanAndExitApp. It clears the stored login info through the
     * application preference.
     */
    private void clearUserPreferences() {
        getApplicationPreference().clearLoginInfo();
    }

    /**
     * @Description: 弹出清除缓存框
     */
    private void showClearCacheDialog() {
        // Created lazily but not rebuilt. The text and both buttons below are set again every
        // time, because showExitDialog may have left its own listeners on this same instance.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
        }
        confirmDialog.setCancelable(true);
        confirmDialog.hideLineDivider(true);
        confirmDialog.setContentText("确定要清除缓存吗？");
        confirmDialog.setTopAligned(true);
        // On this dialog the positive button cancels, and the destructive action sits in the
        // negative button.
        confirmDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties four local DAO stores and then CacheUtils. The toast is shown whatever
                // those calls return, because nothing here checks a result.
                new BbsListDao().deleteAll();
                new LikeListDao().deleteAll();
                new BbsMessageDao().deleteAll();
                new FriendDao().deleteAll();
                CacheUtils.clear();
                confirmDialog.dismiss();
                showToastMessage("已清除缓存");
            }
        });
        confirmDialog.show();
    }

    /**
     * @Description: 推荐给好友
     */
    @Deprecated
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, "遇见完美校园,遇见你~ " + "http://www.demo-app.example/");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle() + "--分享"));
    }

    private void openDemoChat() {
        FriendInfo f = new FriendInfo();
        f.setCustomName_("玩校大学");
        f.setCustomPic("http://www.demo-app.example:80/campus/~/userPic/137285.jpg");
        f.setFlag("add");
        f.setFriendName("小玩子");
        f.setFriendNameJianpin("xiaowanzi");
        f.setFriendNameJianpin("xwz");
        f.setFriendNickName("小玩子");
        f.setFriendNickNameJianpin("xwz");
        f.setFriendNickNamePinyin("xiaowanzi");
        f.setId(66l);
        f.setIsDefault(1);
        f.setSex("女");
        UserInfo user = new FriendInfoConverter().convert(f);
        if (user.getID().toString().equals("66")) {
            Intent toChat = new Intent();
            toChat.setClass(getApplicationContext(), ChatOnlineNewActivity.class);
            toChat.putExtra(ImConstants.userInfoKey, (Parcelable) user);
            startActivity(toChat);
        }
    }

    /**
     * Needs loginUser to be set and initWidgets to have run, which is why onCreate calls it last.
     * The line-card flag shows or hides the card-unbind and change-company rows together.
     */
    private void setupViews() {
        setTitleMessage("设置");
        if (loginUser.getIsLineCard()) {
            ecardUnbindLayout.setVisibility(View.VISIBLE);
            changeCompanyLayout.setVisibility(View.VISIBLE);
        } else {
            ecardUnbindLayout.setVisibility(View.GONE);
            changeCompanyLayout.setVisibility(View.GONE);
        }
    }

    /***
     * @Description: 分享回调
     */
    private void setShareCallback() {
        // Installs a new callback on the shared ShareUtil each time it is called, replacing the
        // previous one. A successful share shows a toast and requests a share credit with argument
        // 1. A failed share does nothing.
        shareUtil.setCallback(new ShareUtil.ShareCallback() {
            @Override
            public void shareSuccess() {
                CustomToast.showText(SettingAppActivity.this, "分享成功");
                new ShareCreditHelper().shareCredit(1);
            }

            @Override
            public void shareFailed() {
            }
        });
    }

    /***
     * @Description: 绑定手机号提醒框
     */
    private void showBindPhoneDialog() {
        // Built once and then reused. Both the change-password row and the card-unbind row open it
        // when the user has no bound mobile.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new MessageDialog(this);
            bindPhoneDialog.setContentText("你现在还没有绑定手机号，现在就去绑定");
            bindPhoneDialog.setTitleText("温馨提示");
            bindPhoneDialog.hideDivider(false);
            bindPhoneDialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), Register_InputPhoneNumActivity.class);
                    // Tells the phone-input screen to start in bind-mobile mode. The dialog is
                    // dismissed after the activity starts.
                    intent.putExtra("BUNDLE_KEY_BIND_MOBILE", true);
                    AppUtils.startActivity(SettingAppActivity.this, intent);
                    bindPhoneDialog.dismiss();
                }
            });
            bindPhoneDialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bindPhoneDialog.dismiss();
                }
            });
        }
        bindPhoneDialog.show();
    }

    /**
     * @Description: 弹出退出框弹框
     */
    private void showExitDialog() {
        // Uses the same shared instance as the clear-cache dialog, so the cancel and exit
        // listeners are replaced on every call.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
        }
        confirmDialog.setCancelable(true);
        confirmDialog.hideLineDivider(true);
        confirmDialog.setContentText("你确定要退出完美企业吗?");
        confirmDialog.setTopAligned(true);
        confirmDialog.setPositiveButton("再看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is finished first. Then the chat service, the unread sync thread and
                // the HCE service (with argument 5) are stopped before cleanAndExitApp runs.
                confirmDialog.dismiss();
                finishActivity();
                /** 停止im */
                SystemApplication.stopChatService(SettingAppActivity.this);

                /** 停止未读同步 */
                UnreadSyncThread.getInstance().stop();
                SystemApplication.placeholderInit();
                DrararaVirtualCardHelper.stopHCEService(SettingAppActivity.this, 5);
                cleanAndExitApp();
                // The stored login info is cleared after the app-level cleanup. The logout helper
                // then runs with setClearData(false).
                clearUserPreferences();

                LogoutHelper logoutHelper = new LogoutHelper(SettingAppActivity.this);
                logoutHelper.setClearData(false);
                logoutHelper.logout();

                // The push service is stopped, and the user info in preferences is set to null
                // last.
                PushUtils.getPushInstance().stop();
                getApplicationPreference().setUserInfo(null);
            }
        });
        confirmDialog.show();
    }

    private void setEcardVisibility(boolean flag) {
        if (flag) {
            modifyPwdLayout.setVisibility(View.VISIBLE);
            ecardUnbindLayout.setVisibility(View.VISIBLE);
        } else {
            modifyPwdLayout.setVisibility(View.GONE);
            ecardUnbindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every row except the two status TextViews gets this activity as its click listener. The red
     * dot and the new-version text get no listener; only the unread observer changes their
     * visibility.
     */
    private void initWidgets() {
        profileLayout = (LinearLayout) getViewById(R.id.llModify_grzl);
        modifyPwdLayout = (LinearLayout) getViewById(R.id.llModify_pwd);
        msgRemindLayout = (LinearLayout) getViewById(R.id.llMsgRemind);
        cleanCacheLayout = (LinearLayout) getViewById(R.id.llCleanCache);
        feedBackLayout = (LinearLayout) getViewById(R.id.llFeedBack);
        recommendLayout = (LinearLayout) getViewById(R.id.llRecommendToFriends);
        aboutAppLayout = (LinearLayout) getViewById(R.id.llAboutApp);
        ecardUnbindLayout = (LinearLayout) getViewById(R.id.llEcard_Unbind);
        changeCompanyLayout = (LinearLayout) getViewById(R.id.change_company);
        commonProblemLayout = (LinearLayout) getViewById(R.id.llCommonProblem);
        commonProblemLayout.setOnClickListener(this);
        cancelAccountLayout = (LinearLayout) getViewById(R.id.llCancelAccount);
        cancelAccountLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        msgRemindLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        aboutAppLayout.setOnClickListener(this);
        ecardUnbindLayout.setOnClickListener(this);
        changeCompanyLayout.setOnClickListener(this);
        quitLoginButton = (Button) getViewById(R.id.btnQuitLogin);
        quitLoginButton.setOnClickListener(this);
        newVersionText = (TextView) getViewById(R.id.tv_new_version);
        aboutRedDot = (TextView) getViewById(R.id.view_about_red);
    }

    /**
     * Sends the picked school's id as a string in a GRZL005ReqData request. The progress dialog is
     * closed on both the success and the failure path.
     */
    protected void changeSchool(final SchoolResult addr) {
        showProgressDialog("正在修改学校···");
        GRZL005ReqData reqData = new GRZL005ReqData(String.valueOf(addr.getId()));
        requestRemoteText(reqData, getBaseContext(), new TextTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String text) {
                // Returns a new DefaultResponseData for every reply, whatever text comes in.
                return new DefaultResponseData();
            }

            // On failure only the progress dialog is closed. No message is shown, and the user
            // stays on this screen.
            @Override
            protected void failed(String errorText) {
                closeProgressDialog();
            }

            @Override
            protected void success(DefaultResResult result) {
                closeProgressDialog();
                // Deletes the cached list entries under the "school" segment for the current user
                // id. The teardown that follows mirrors logout, but it does not clear the login
                // preferences or stop push.
                new BbsListDao().deleteBySelfAndSegment(loginUser.getId(), "school");
                showToastMessage("切换企业成功，请重新登录~");
                finishActivity();

                /** 停止im */
                com.belvaza.support.SystemApplication.stopChatService(SettingAppActivity.this);

                /** 停止未读同步 */
                UnreadSyncThread.getInstance().stop();
                SystemApplication.placeholderInit();
                DrararaVirtualCardHelper
                        .stopHCEService(SettingAppActivity.this, 5);
                cleanAndExitApp();
                getApplicationPreference().setUserInfo(null);
                // After the user info is set to null, the splash screen is opened so the user logs
                // in again.
                openActivity(SplashNewActivity.class);
            }
        });
    }

    /**
     * Registers for changes under the provider URI and its descendants (notifyForDescendants is
     * true). It then sends an unread-count update with empty ContentValues.
     */
    protected void registerNoReadObserver() {
        this.getContentResolver().registerContentObserver(NoReadNumberContentProvider.CONTENT_URI, true, noReadObserver);
        UnreadSyncThread.updateUnreadCount(new ContentValues());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer that onCreate registered, before the base class is destroyed.
        this.getContentResolver().unregisterContentObserver(noReadObserver);
        super.onDestroy();
    }

    /**
     * 未读消息观察者
     */
    private UnreadCounterObserver noReadObserver = new UnreadCounterObserver(new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored. Visibility comes only from the about_dot flag in
            // preferences: true shows both the red dot and the new-version text, and false hides
            // both.
            if (getApplicationPreference().getUpdateRedDot().about_dot) {
                aboutRedDot.setVisibility(View.VISIBLE);
                newVersionText.setVisibility(View.VISIBLE);
            } else {
                aboutRedDot.setVisibility(View.GONE);
                newVersionText.setVisibility(View.GONE);
            }
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the school picker's request code 6 with RESULT_OK is handled. Cancelled picks and
        // other request codes fall through.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // Nothing happens unless the extras exist and contain "schoolInfo". The value is then
            // cast to SchoolResult and passed to changeSchool.
            if (data.getExtras() != null && data.getExtras().containsKey("schoolInfo")) {
                SchoolResult school = (SchoolResult) data.getExtras().get("schoolInfo");
                changeSchool(school);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case logs an analytics label first, where it has one, and then opens a screen or a
        // dialog. Logout, company switch and cancel account log no label.
        switch (view.getId()) {
        case R.id.btnQuitLogin:
            showExitDialog();
            break;
        case R.id.llModify_grzl:
            BehaviorAnalytics.onSettingClick(activityContext, "修改个人资料");
            openActivity(MyProfileActivity.class);
            break;
        case R.id.llModify_pwd:
            ApplicationPreference mPreference = getApplicationPreference();
            String mobile = mPreference.getUserInfo().getMobile();
            boolean isBindMobile = mPreference.getUserInfo().isBindMobile();
            // Both a non-empty mobile and the bind flag must hold. For example, a mobile of ""
            // with the bind flag true still opens the bind-phone dialog.
            if (!TextUtils.isEmpty(mobile) && isBindMobile) {
                openActivity(ModifyPwdActivity.class);
                BehaviorAnalytics.onSettingClick(activityContext, "修改登录密码");
            } else {
                showBindPhoneDialog();
            }
            break;
        case R.id.llMsgRemind:
            BehaviorAnalytics.onSettingClick(activityContext, "新消息提醒");
            openActivity(RemindAppActivity.class);
            break;
        case R.id.llCleanCache:
            BehaviorAnalytics.onSettingClick(activityContext, "清除缓存");
            showClearCacheDialog();
            break;
        case R.id.llFeedBack:
            BehaviorAnalytics.onSettingClick(activityContext, "意见反馈");
            WXChatActivity.startChat(this, "66");
            break;
        case R.id.change_company:
            checkCompanySwitch();
            break;
        case R.id.llRecommendToFriends:
            BehaviorAnalytics.onSettingClick(activityContext, "推荐给好友");
            // If the user bean has no recommend URL, the click does nothing beyond the analytics
            // call.
            String url = loginUser.getRecommendFriendsURL();
            if (!TextUtils.isEmpty(url)) {
                Intent intentWeb = new Intent(this, JsMethodWebViewActivity.class);
                intentWeb.putExtra("title", "推荐给好友");
                intentWeb.putExtra("webpath", url);
                startActivity(intentWeb);
            }
            break;
        case R.id.llAboutApp:
            BehaviorAnalytics.onSettingClick(activityContext, "关于");
            openActivity(AboutAppActivity.class);
            break;
        case R.id.llEcard_Unbind:
            // Gets a fresh bean. With a bound mobile, getBindCard decides between the unbind
            // screen and a toast.
            loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            if (!TextUtils.isEmpty(loginUser.getMobile()) && loginUser.isBindMobile()) {
                BehaviorAnalytics.onSettingClick(activityContext, "校园卡解绑");
                if (loginUser.getBindCard()) {
                    openActivity(EcardUnbindActivity.class);
                } else {
                    showToastMessage("亲，您未绑定员工卡~");
                }

            } else {
                // Without a bound mobile, a different flag, getIsBindEcard, decides whether to ask
                // for a phone binding or just show the not-bound toast.
                if (loginUser.getIsBindEcard()) {
                    showBindPhoneDialog();
                } else {
                    showToastMessage("亲，您未绑定员工卡~");
                }

            }
            break;
        case R.id.llCommonProblem:
            BehaviorAnalytics.onSettingClick(activityContext, "常见问题");
            Intent intent = new Intent(activityContext, JsMethodWebViewActivity.class);
            intent.putExtra("webpath", "http://203.0.113.10/faq/1");
            activityContext.startActivity(intent);
            break;
        case R.id.llCancelAccount:
            // Uses the same refusal rule as checkCompanySwitch: a bound line card blocks
            // cancelling the account until it is unbound.
            loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            if (loginUser.getIsLineCard() && loginUser.getBindCard()) {
                showToastMessage("请先解绑员工卡");
            } else {
                openActivity(CancelAccountActivity.class);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected int setContentViewId() {
        // The layout named here must contain every view id looked up in initWidgets.
        return R.layout.activity_app_setting_new;
    }

    @Override
    protected void onCreate() {
        // The order matters. loginUser and the widgets must exist before setupViews reads them,
        // and the observer is registered before any view state is shown.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        initWidgets();
        registerNoReadObserver();
        setupViews();

        // hasExtra is checked first, so schemaArgument is only assigned when the caller supplied
        // the key. Its default of false applies only if the value is not a boolean.
        if (getIntent().hasExtra(SCHEMA_ARGUMENTS_KEY)) {
            schemaArgument = getIntent().getBooleanExtra(SCHEMA_ARGUMENTS_KEY, false);
            if (schemaArgument) {
                // 延迟触发"推荐给好友"
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // performClick goes through the same onClick case as a real tap, with the
                        // analytics call and the empty-URL check. It fires 800 ms after onCreate
                        // posted it.
                        recommendLayout.performClick();
                    }
                }, 800);
 
            }
        }
    }

}
