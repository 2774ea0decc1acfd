/*
 * Screen where the user enters a verification code sent to a phone number, serving five flows
 * chosen by the KEY_TYPE extra: SMS login, registration, e-card unbinding, checking the old number
 * before a change, and binding a new number. onCreate wires the views, starts a 90-second
 * countdown that locks the resend link, then reads the flow, number, password and school id from
 * the intent extras. The next button sends the typed code with the request that matches loginType,
 * and the resend link asks for a new SMS or voice code with the matching send request. Login and
 * registration share loginCallback, which stores the session and opens IndexActivity; the other
 * flows update stored user info or open another screen and finish. The countdown runs on a
 * background thread that shares countdownSeconds and canResend with countdownHandler on the main
 * thread.
 */
package com.belvaza.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.task.SplashDownloader;
import app.chat.task.ToastProgressTaskCallback;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.ecard.UnbindByYzmEcardReqData;
import com.belvaza.rest.entities.login.LoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginSendSMSReqData;
import com.belvaza.rest.entities.login.LoginSendVoiceReqData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.login.UnbindSendSMSReqData;
import com.belvaza.rest.entities.login.UnbindSendVoiceReqData;
import com.belvaza.rest.entities.my.BindMobileSendSMSReqData;
import com.belvaza.rest.entities.my.BindMobileSendVoiceReqData;
import com.belvaza.rest.entities.my.OldMobileSendSMSReqData;
import com.belvaza.rest.entities.my.OldMobileSendVoiceReqData;
import com.belvaza.rest.entities.profile.GRZL010ReqData;
import com.belvaza.rest.entities.profile.GRZL012ReqData;
import com.belvaza.rest.entities.regist.RegistSendSMSReqData;
import com.belvaza.rest.entities.regist.RegistSendVoiceReqData;
import com.belvaza.rest.entities.regist.RegistUserReqData;
import com.belvaza.ui.activity.mysetting.ModifyMobileActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;

public class MessageLoginAndRegistActivity extends AppBaseActivity implements android.view.View.OnClickListener {
    /**
     * Flow codes passed in KEY_TYPE; the branches in readIntentExtras, sendSmsCode, sendVoiceCode
     * and onClick compare loginType against them.
     */
    public static final int UNBIND_TYPE = 3;
    public static final int OLD_MOBILE_TYPE = 4; // 修改手机号时验证旧号码
    public static final int BIND_MOBILE_TYPE = 5; // 新手机号绑定
    /**
     * Has the same value as LOGIN_TYPE, so passing it selects the login flow.
     */
    private static final int LOCAL_LOGIN_TYPE = 1;
    public static final int LOGIN_TYPE = 1;
    public static final int REGIST_TYPE = 2;
    public static final String TAG;
    /**
     * Extra keys read by readIntentExtras; callers put the matching values into the Intent before
     * launching this screen.
     */
    public static final String KEY_PASSWORD = "BUNDLE_KEY_PASSWORD";
    public static final String KEY_PHONE_NUMBER = "BUNDLE_KEY_PHONENUMBER";
    public static final String KEY_SCHOOL_ID = "BUNDLE_KEY_SCHOOL_ID";
    public static final String KEY_TYPE = "BUNDLE_KEY_TYPE";
    private Bundle intentExtras;
    /**
     * Seconds left before the resend link unlocks. CountdownThread lowers it once a second, and it
     * is reset to 90 after each successful SMS resend.
     */
    private int countdownSeconds = 90;
    /**
     * Stays false until countdownHandler sees the countdown reach 0, and is set false again on
     * every countdown step; onClick refuses a resend while it is false.
     */
    private boolean canResend;
    private Button nextButton;
    private TextView phoneNumberText;
    private EditText captchaEditText;
    private TextView sendCodeText;
    /**
     * Stays -1 until readIntentExtras finds KEY_TYPE. With -1, or any value outside 1 to 5, the
     * send methods return without a request and the next button does nothing after the empty-code
     * check.
     */
    private int loginType = -1;
    private MessageDialog dialog;
    private String phoneNumber;
    private String password;
    private String schoolId;
    @SuppressLint({"HandlerLeak"})
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                MessageLoginAndRegistActivity.this.sendCodeText
                        .setText(MessageLoginAndRegistActivity.this.countdownSeconds + "秒");
                if (MessageLoginAndRegistActivity.this.countdownSeconds == 0) {
                    MessageLoginAndRegistActivity.this.sendCodeText
                            .setText(MessageLoginAndRegistActivity.this.getString(R.string.regist_message_resend));
                    MessageLoginAndRegistActivity.this.sendCodeText.setEnabled(true);
                    MessageLoginAndRegistActivity.this.canResend = true;
                }
            }

        }
    };
    private LinearLayout voiceCaptchaLayout;
    private TextView voiceCaptchaText;
    private LinearLayout voiceCaptchaContainer;
    /**
     * Starts false, so the resend link sends an SMS; when true, onClick routes the resend link to
     * sendVoiceCode instead.
     */
    private boolean useVoiceCode = false;
    /**
     * Shared by loginBySms and registerUser, because both end in a logged-in session. On success
     * it saves the token, the number as login name and the user info, starts the school splash
     * download and registers the user bean. It then clears the activity stack, opens IndexActivity
     * and finishes this screen.
     */
    private ToastProgressTaskCallback<LoginUserResult> loginCallback = new ToastProgressTaskCallback<LoginUserResult>() {
        protected ResponseData<LoginUserResult> createResponseData(String response) {
            return new LoginResponseData();
        }

        protected void success(LoginUserResult result) {
            MessageLoginAndRegistActivity.this.getApplicationPreference()
                    .setToken(result.getToken());
            MessageLoginAndRegistActivity.this.getApplicationPreference()
                    .setLoginName(MessageLoginAndRegistActivity.this.phoneNumber);
            MessageLoginAndRegistActivity.this.getApplicationPreference().setUserInfo(result);
            (new SplashDownloader())
                    .downloadSplashAsync(result.getSchoolFlashPicPath(), MessageLoginAndRegistActivity.this.getApplicationContext());
            MessageLoginAndRegistActivity.this.addLoginUserBeanToFactory(result);
            clearActivitiesFromStack();
            AppUtils.launchActivity(MessageLoginAndRegistActivity.this,
                    IndexActivity.class);
            MessageLoginAndRegistActivity.this.finish();
        }
    };

    /**
     * Used in OLD_MOBILE_TYPE. Its success path re-enables the next button and closes the progress
     * dialog itself, then opens ModifyMobileActivity and finishes this screen.
     */
    private void verifyModifyMobileCaptcha(String captcha) {
        GRZL010ReqData data = new GRZL010ReqData();
        data.setCaptcha(captcha);
        this.requestRemoteText(data, this, new TextTaskCallback<DefaultResResult>() {
            protected ResponseData<DefaultResResult> createResponseData(String response) {
                return new DefaultResponseData();
            }

            protected void success(DefaultResResult result) {
                MessageLoginAndRegistActivity.this.nextButton.setEnabled(true);
                MessageLoginAndRegistActivity.this.closeProgressDialog();
                openActivity(ModifyMobileActivity.class);
                MessageLoginAndRegistActivity.this.finish();
            }
        });
    }

    /**
     * Used in BIND_MOBILE_TYPE; the code is sent with the number and password taken from the
     * intent extras, which stay null if the caller left them out.
     */
    private void bindMobileWithCaptcha(String captcha) {
        GRZL012ReqData data = new GRZL012ReqData();
        data.setCaptcha(captcha);
        data.setMobile(this.phoneNumber);
        data.setPassword(this.password);
        this.requestRemoteText(data, this, new TextTaskCallback<DefaultResResult>() {
            protected ResponseData<DefaultResResult> createResponseData(String response) {
                return new DefaultResponseData();
            }

            protected void success(DefaultResResult result) {
                MessageLoginAndRegistActivity.this.nextButton.setEnabled(true);
                MessageLoginAndRegistActivity.this.closeProgressDialog();
                // The dialog is shown before the stored user info is updated; the screen only
                // finishes once the dialog is dismissed.
                MessageLoginAndRegistActivity.this.showBindSuccessDialog();
                MessageLoginAndRegistActivity.this.markMobileBound();
            }
        });
    }

    /**
     * Used in UNBIND_TYPE; only the code is sent.
     */
    private void unbindEcardByCaptcha(String captcha) {
        UnbindByYzmEcardReqData data = new UnbindByYzmEcardReqData();
        data.setCaptcha(captcha);
        this.requestRemoteText(data, this, new TextTaskCallback<DefaultResResult>() {
            protected ResponseData<DefaultResResult> createResponseData(String response) {
                return new DefaultResponseData();
            }

            protected void success(DefaultResResult result) {
                MessageLoginAndRegistActivity.this.nextButton.setEnabled(true);
                MessageLoginAndRegistActivity.this.closeProgressDialog();
                LoginUserResult userInfo = BeanFactoryHelper.getInstance().getBean(
                        ApplicationPreference.class).getUserInfo();
                // The stored user info is read, marked as no longer bound to a card and written
                // back; setUserInfoChangeBroadcast is called after that.
                userInfo.setBindCard(false);
                BeanFactoryHelper.getInstance()
                        .getBean(ApplicationPreference.class).setUserInfo(userInfo);
                MessageLoginAndRegistActivity.this.setUserInfoChangeBroadcast();
                Intent intent = new Intent();
                // RESULT_OK with an empty Intent tells the launching screen the unbind succeeded,
                // and the server's message is shown as a toast before finishing.
                MessageLoginAndRegistActivity.this.setResult(RESULT_OK, intent);
                CustomToast.showText(MessageLoginAndRegistActivity.this, result.getMessage_());
                MessageLoginAndRegistActivity.this.finish();
            }
        });
    }

    private void loginBySms(String sms) {
        LoginReqData data = new LoginReqData();
        data.setType("2");
        data.setUserName(this.phoneNumber);
        data.setSms(sms);
        this.requestRemoteText(data, this, this.loginCallback);
    }

    /**
     * Builds the SMS send request for the current flow. Each flow has its own request class, and
     * each is filled with the phone number and the device id; for an unknown loginType no request
     * is sent.
     */
    private void sendSmsCode() {
        DeviceUtils.init(this);
        String deviceId = DeviceUtils.getDeviceId();

        RequestData data;
        if (this.loginType == LOGIN_TYPE) {
            LoginSendSMSReqData loginData = new LoginSendSMSReqData();
            loginData.setMobile(this.phoneNumber);
            loginData.setDeviceId(deviceId);

            data=loginData;
        } else if (this.loginType == REGIST_TYPE) {
            RegistSendSMSReqData registData = new RegistSendSMSReqData();
            registData.setMobile(this.phoneNumber);
            registData.setDeviceId(deviceId);

            data=registData;
        } else if (this.loginType == UNBIND_TYPE) {
            UnbindSendSMSReqData unbindData = new UnbindSendSMSReqData();
            data=unbindData;
            unbindData.setMobile(phoneNumber);
            unbindData.setDeviceId(deviceId);
        } else if (this.loginType == OLD_MOBILE_TYPE) {
            OldMobileSendSMSReqData oldMobileData = new OldMobileSendSMSReqData();
            data=oldMobileData;
            oldMobileData.setMobile(phoneNumber);
            oldMobileData.setDeviceId(deviceId);
        } else if (this.loginType == BIND_MOBILE_TYPE) {
            BindMobileSendSMSReqData bindMobileData = new BindMobileSendSMSReqData();
            data=bindMobileData;
            bindMobileData.setMobile(phoneNumber);
            bindMobileData.setDeviceId(deviceId);

        } else {
           data = null;
        }

        if (data == null) {
            return;
        }

        this.requestRemoteText(data, this, new ToastProgressTaskCallback<DefaultResResult>() {
            protected ResponseData<DefaultResResult> createResponseData(String response) {
                return new DefaultResponseData();
            }

            // A successful resend restarts the lock: the countdown goes back to 90, the link is
            // disabled and a new CountdownThread starts.
            protected void success(DefaultResResult result) {
                MessageLoginAndRegistActivity.this.showToastMessage("已重发短信，请注意查收。");
                MessageLoginAndRegistActivity.this.countdownSeconds = 90;
                MessageLoginAndRegistActivity.this.sendCodeText.setEnabled(false);
                (new CountdownThread()).start();
            }
        });
    }

    /**
     * Follows sendSmsCode but uses the voice request classes. Its success only shows a toast and
     * does not restart the countdown, so a voice request leaves the resend link as it was.
     */
    private void sendVoiceCode() {
        DeviceUtils.init(this);
        String deviceId = DeviceUtils.getDeviceId();

        RequestData data;
        if (this.loginType == LOGIN_TYPE) {
            LoginSendVoiceReqData loginData = new LoginSendVoiceReqData();
            loginData.setMobile(this.phoneNumber);
            loginData.setDeviceId(deviceId);
            data = loginData;
        } else if (this.loginType == REGIST_TYPE) {
            RegistSendVoiceReqData registData = new RegistSendVoiceReqData();
            registData.setMobile(this.phoneNumber);
            registData.setDeviceId(deviceId);
            data = registData;
        } else if (this.loginType == UNBIND_TYPE) {
            UnbindSendVoiceReqData unbindData = new UnbindSendVoiceReqData();
            data = unbindData;
            unbindData.setMobile(phoneNumber);
            unbindData.setDeviceId(deviceId);
        } else if (this.loginType == OLD_MOBILE_TYPE) {
            OldMobileSendVoiceReqData oldMobileData = new OldMobileSendVoiceReqData();
            data = oldMobileData;
            oldMobileData.setMobile(phoneNumber);
            oldMobileData.setDeviceId(deviceId);
        } else if (this.loginType == BIND_MOBILE_TYPE) {
            BindMobileSendVoiceReqData bindMobileData = new BindMobileSendVoiceReqData();
            data = bindMobileData;
            bindMobileData.setMobile(phoneNumber);
            bindMobileData.setDeviceId(deviceId);
        } else {
            data = null;
        }

        if (data == null) {
            return;
        }

        this.requestRemoteText(data, this, new ToastProgressTaskCallback<DefaultResResult>() {
            protected ResponseData<DefaultResResult> createResponseData(String response) {
                return new DefaultResponseData();
            }

            protected void success(DefaultResResult result) {
                MessageLoginAndRegistActivity.this.showToastMessage("电话拨打中,请留意您的手机来电");
            }
        });
    }

    /**
     * Sends the number, the password, the school id as custom id and the code; on success the user
     * is logged in through loginCallback, just as after an SMS login.
     */
    private void registerUser(String sms) {
        RegistUserReqData data=new RegistUserReqData();
        data.setMobile(phoneNumber);
        data.setPassword(password);
        data.setCustomId(schoolId);
        data.setSms(sms);
        this.requestRemoteText(data, this, this.loginCallback);
    }

    /**
     * Must run after initView, because the title branches relabel nextButton and the number is
     * written into phoneNumberText. getExtras() is used without a null check, so the screen must
     * be started with at least one extra.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.intentExtras = intent.getExtras();
        if (intent.getExtras().containsKey(KEY_TYPE)) {
            this.loginType = intent.getIntExtra(KEY_TYPE, -1);
            if (this.loginType == LOGIN_TYPE) {
                this.setTitleMessage(this.getString(R.string.message_login));
            } else if (this.loginType == REGIST_TYPE) {
                this.setTitleMessage(this.getString(R.string.regist_title_message));
            } else if (this.loginType == UNBIND_TYPE) {
                this.setTitleMessage("验证码解绑校园卡");
            } else if (this.loginType == OLD_MOBILE_TYPE) {
                this.setTitleMessage("修改手机号");
                // Only the old-number and bind flows relabel the next button; the other flows keep
                // the text from the layout.
                nextButton.setText("下一步");
            } else if (this.loginType == BIND_MOBILE_TYPE) {
                this.setTitleMessage("绑定手机号");
                nextButton.setText("完成");
            }
        }

        if (intent.getExtras().containsKey(KEY_PHONE_NUMBER)) {
            this.phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER);
            this.phoneNumberText.setText(this.phoneNumber);
        }

        if (intent.getExtras().containsKey(KEY_PASSWORD)) {
            this.password = intent.getStringExtra(KEY_PASSWORD);
        }

        if (intent.getExtras().containsKey(KEY_SCHOOL_ID)) {
            this.schoolId = intent.getStringExtra(KEY_SCHOOL_ID);
        }

    }

    /**
     * 标记手机号已经绑定
     */
    private void markMobileBound() {
        // Writes the new number and the bound flag into the stored user info, then broadcasts the
        // MODIFIED_MOBILE_NUMBER action for anything listening for a number change.
        ApplicationPreference preference = this.getApplicationPreference();
        LoginUserResult userInfo = preference.getUserInfo();
        userInfo.setMobile(this.phoneNumber);
        userInfo.setBindMobile(true);
        preference.setUserInfo(userInfo);
        sendBroadcast(new Intent("MODIFIED_MOBILE_NUMBER"));
    }

    private void showBindSuccessDialog() {
        // The dialog and its listeners are built only once, and later calls just show it again.
        // Pressing OK dismisses it, and any dismissal sets RESULT_OK and finishes this screen.
        if (this.dialog == null) {
            this.dialog = new MessageDialog(this);
            this.dialog.setLayoutBackground(R.color.transparent);
            View contentView = this.getLayoutInflater().inflate(R.layout.dialog_bindmobile_success, null);
            this.dialog.setCustomView(contentView);
            this.dialog.hideContentDivider(false);
            ((Button) contentView.findViewById(R.id.btnOk))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View view) {
                            MessageLoginAndRegistActivity.this.dialog.dismiss();
                        }
                    });
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    MessageLoginAndRegistActivity.this.setResult(RESULT_OK);
                    MessageLoginAndRegistActivity.this.finish();
                }
            });
        }

        this.dialog.show();
    }

    private void initView() {
        this.nextButton = (Button) this.getViewById(R.id.regist_message_login);
        this.phoneNumberText = (TextView) this.getViewById(R.id.regist_message_phoneNumber);
        this.sendCodeText = (TextView) this.getViewById(R.id.regist_message_send);
        this.captchaEditText = (EditText) this.getViewById(R.id.regist_message_edittext);
        this.nextButton.setOnClickListener(this);
        this.sendCodeText.setOnClickListener(this);
        // The link starts disabled and the countdown starts at once, so a new code can be
        // requested only about 90 seconds after the screen opens.
        this.sendCodeText.setEnabled(false);
        (new MessageLoginAndRegistActivity.CountdownThread()).start();
        this.voiceCaptchaText = (TextView) this.getViewById(R.id.tv_to_captcha);
        this.voiceCaptchaText.setOnClickListener(this);
        this.voiceCaptchaLayout = (LinearLayout) this.getViewById(R.id.llToYuYinCaptcha);
        this.voiceCaptchaLayout.setVisibility(View.GONE);
        this.voiceCaptchaContainer = (LinearLayout) this.getViewById(R.id.llYuYinCaptcha);
        this.voiceCaptchaContainer.setVisibility(View.GONE);
    }

    /**
     * Clears the activity stack so IndexActivity becomes the base screen, then finishes this one.
     */
    protected void returnToIndex() {
        clearActivitiesFromStack();
        AppUtils.launchActivity(this, IndexActivity.class);
        this.finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of RESULT_OK sends the user back to IndexActivity, whatever the request code;
        // other result codes are ignored.
        if (resultCode == RESULT_OK) {
            this.returnToIndex();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.regist_message_login) {
            String captcha = this.captchaEditText.getText().toString();
            // An empty code stops here with a toast; any other code goes to the handler for the
            // current flow.
            if (TextUtils.isEmpty(captcha)) {
                this.showToastMessage(R.string.regist_please_input_checkcode);
                return;
            }

            if (this.loginType == LOGIN_TYPE) {
                this.loginBySms(captcha);
            } else if (this.loginType == REGIST_TYPE) {
                this.registerUser(captcha);
            } else if (this.loginType == UNBIND_TYPE) {
                this.unbindEcardByCaptcha(captcha);
            } else if (this.loginType == OLD_MOBILE_TYPE) {
                this.verifyModifyMobileCaptcha(captcha);
            } else if (this.loginType == BIND_MOBILE_TYPE) {
                this.bindMobileWithCaptcha(captcha);
            }
        } else if (id == R.id.regist_message_send) {
            // Refused until the countdown has run out and countdownHandler has set canResend.
            if (!this.canResend) {
                this.showToastMessage("请稍等");
                return;
            }

            if (this.useVoiceCode) {
                sendVoiceCode();
            } else {
                this.sendSmsCode();
            }
        } else if (id == R.id.tv_to_captcha) {
            this.sendVoiceCode();
        }
    }

    /**
     * initView has to come first, because readIntentExtras writes into views that initView looks
     * up.
     */
    protected void onCreate() {
        this.initView();
        this.readIntentExtras();
    }

    protected int setContentViewId() {
        return R.layout.message_login_regist;
    }

    /**
     * Counts countdownSeconds down to 0 on a background thread, one step a second, and posts
     * message 1 to countdownHandler after each step. The loop ends once the value reaches 0, so a
     * thread started at 0 does nothing.
     */
    private class CountdownThread extends Thread {
        private CountdownThread() {
        }

        public void run() {
            while (MessageLoginAndRegistActivity.this.countdownSeconds > 0) {
                MessageLoginAndRegistActivity.this.canResend = false;
                MessageLoginAndRegistActivity.this.countdownSeconds--;
                MessageLoginAndRegistActivity.this.countdownHandler
                        .sendEmptyMessage(1);

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    static {
        TAG = MessageLoginAndRegistActivity.class.getSimpleName();
    }
}
