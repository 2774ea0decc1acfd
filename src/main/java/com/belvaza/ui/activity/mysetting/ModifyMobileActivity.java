/*
 * Changes the account's mobile number. The user enters a new number, requests an SMS or voice
 * captcha for it, and submits the captcha with the number. On success the new number is written
 * into the stored user info, MODIFIED_MOBILE_ACTION is broadcast, and the user is logged out.
 * Repeated SMS requests are throttled by a 90-second countdown. CountdownThread lowers the shared
 * countdownSeconds field once a second and posts MSG_COUNTDOWN. countdownHandler redraws the timer
 * label on the main thread and, at zero, sets canResend and re-enables the label.
 */
package com.belvaza.ui.activity.mysetting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.task.ToastProgressTaskCallback;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.NewMobileSendSMSReqData;
import com.belvaza.rest.entities.my.NewMobileSendVoiceReqData;
import com.belvaza.rest.entities.profile.GRZL011ReqData;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.LogoutHelper;

/**
 * 发送验证码重置手机号码
 */

public class ModifyMobileActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Broadcast by saveNewMobile after the new number is saved, so other components can react to
     * the change.
     */
    public final static String MODIFIED_MOBILE_ACTION = "MODIFIED_MOBILE_NUMBER";
    private Button submitButton;
    private EditText captchaInput;
    private EditText newMobileInput;
    private TextView toSmsCaptchaText;
    private TextView captchaTimerText;
    private LinearLayout toVoiceCaptchaLayout;
    private LinearLayout voiceCaptchaLayout;

    private static final int MSG_COUNTDOWN = 1;
    /**
     * Seconds left before another SMS may be requested; sendSmsCaptcha resets it to 90 on each
     * successful send.
     */
    private int countdownSeconds = 90;
    /**
     * Gates taps on the timer label. It is set to true in onCreate(), forced to false on every
     * CountdownThread iteration, and set back to true by the handler at zero.
     */
    private boolean canResend;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN) {
                captchaTimerText.setText(countdownSeconds + "秒");
                if (countdownSeconds == 0) {
                    captchaTimerText.setText(getString(R.string.regist_message_resend));
                    captchaTimerText.setEnabled(true);
                    canResend = true;
                }
            }
        }
    };

    /**
     * Chooses what a tap on the timer label requests: a voice captcha when true, an SMS captcha
     * when false.
     */
    private boolean useVoiceCaptcha = false;

    /**
     * 清除本地保存的信息
     */
    private void clearPreferences() {
        ApplicationPreference perf = getApplicationPreference();
        perf.clearLoginInfo();
    }

    /**
     * 发送语音验证码
     */
    private void sendVoiceCaptcha() {
        DeviceUtils.init(this);
        String deviceId = DeviceUtils.getDeviceId();
        final NewMobileSendVoiceReqData reqData = new NewMobileSendVoiceReqData();
        reqData.setMobile(newMobileInput.getText().toString());
        reqData.setDeviceId(deviceId);
        requestRemoteText(reqData, this, new ToastProgressTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(
                    String textResult) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                showToastMessage("电话拨打中,请留意您的手机来电");
            }

        });
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCaptcha() {
        DeviceUtils.init(this);
        String deviceId = DeviceUtils.getDeviceId();
        final NewMobileSendSMSReqData reqData = new NewMobileSendSMSReqData();

        reqData.setMobile(newMobileInput.getText().toString());//new mobile
        reqData.setDeviceId(deviceId);

        requestRemoteText(reqData, this, new ToastProgressTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(
                    String textResult) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                showToastMessage("短信已发送，请注意查收。");
                // The counter is reset to 90 and the label disabled before the thread starts, so
                // each send gets a full countdown and the label cannot be tapped until the handler
                // re-enables it at zero.
                countdownSeconds = 90;
                captchaTimerText.setEnabled(false);
                new CountdownThread().start();
            }
        });
    }

    /**
     * Loops while countdownSeconds is above zero. Each pass clears canResend, decrements, posts
     * MSG_COUNTDOWN and sleeps one second, so 90 gives about 90 seconds. An interrupt is only
     * printed, and the loop continues.
     */
    private class CountdownThread extends Thread {
        @Override
        public void run() {
            while (countdownSeconds > 0) {
                canResend = false;
                countdownSeconds--;
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the captcha and new number in a GRZL011ReqData. On success the result is set to
     * RESULT_OK and the number is saved and broadcast. Then the activity finishes, the chat
     * service stops, the app is cleaned, the login preferences are cleared and LogoutHelper runs
     * without a prompt.
     */
    private void verifyAndChangeMobile(final String captcha, final String mobile) {
        GRZL011ReqData reqData = new GRZL011ReqData();
        reqData.setCaptcha(captcha);
        reqData.setMobile(mobile);
        requestRemoteText(reqData, this, new TextTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String textResult) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                saveNewMobile(mobile);
                finishActivity();
                SystemApplication.stopChatService(ModifyMobileActivity.this);
                cleanAndExitApp();
                clearPreferences();
                LogoutHelper helper = new LogoutHelper(ModifyMobileActivity.this);
                helper.setPromptEnabled(false);
                helper.execute();
            }
        });
    }

    /**
     * Relies on a stored user: a null from getUserInfo would throw a NullPointerException at
     * setMobile. The updated user is written back before the broadcast is sent.
     */
    private void saveNewMobile(String newMobile) {
        ApplicationPreference perf = getApplicationPreference();
        LoginUserResult user = perf.getUserInfo();
        user.setMobile(newMobile);
        perf.setUserInfo(user);

        Intent intent = new Intent();
        intent.setAction(MODIFIED_MOBILE_ACTION);
        sendBroadcast(intent);
    }

    private void initView() {
        submitButton = (Button) getViewById(R.id.btnSubmit);
        captchaTimerText = (TextView) getViewById(R.id.tv_captcha_timer);
        captchaInput = (EditText) getViewById(R.id.et_captcha);
        submitButton.setOnClickListener(this);
        captchaTimerText.setOnClickListener(this);
        newMobileInput = (EditText) getViewById(R.id.edit_newmobile);

        toSmsCaptchaText = (TextView) getViewById(R.id.tv_to_captcha);
        toSmsCaptchaText.setOnClickListener(this);

        // At start the row for switching to a voice captcha is shown and the voice captcha row is
        // hidden.
        toVoiceCaptchaLayout = (LinearLayout) getViewById(R.id.llToYuYinCaptcha);
        toVoiceCaptchaLayout.setVisibility(View.VISIBLE);
        voiceCaptchaLayout = (LinearLayout) getViewById(R.id.llYuYinCaptcha);
        voiceCaptchaLayout.setVisibility(View.GONE);
    }


    @Override
    protected int setContentViewId() {
        return R.layout.message_my_newmobile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a started activity returns RESULT_OK, this screen passes that result on and closes;
        // any other result code leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate() {
        initView();
        setTitleMessage("修改手机号");
        captchaTimerText.setText("获取验证码");
        // Starting with canResend true lets the first tap on the timer label request a captcha
        // without waiting.
        canResend = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit: {
                // The captcha is checked before the new number, and each empty field stops the
                // submit with its own toast.
                String captcha = captchaInput.getText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    showToastMessage(R.string.regist_please_input_checkcode);
                    return;
                }
                String newMobile = newMobileInput.getText().toString();
                if (TextUtils.isEmpty(newMobile)) {
                    showToastMessage("请输入新的手机号");
                    return;
                }
                verifyAndChangeMobile(captcha, newMobile);
            }
            break;
            case R.id.tv_captcha_timer: {
                String newMobile = newMobileInput.getText().toString();
                if (TextUtils.isEmpty(newMobile)) {
                    showToastMessage("请输入新的手机号");
                    return;
                }
                // While a countdown runs, a tap only shows "请稍等" and no new captcha is requested.
                if (!canResend) {
                    showToastMessage("请稍等");
                    return;
                }
                if (useVoiceCaptcha) {
                    sendVoiceCaptcha();
                } else {
                    sendSmsCaptcha();
                }
            }
            break;
            case R.id.tv_to_captcha:
                // This branch calls sendVoiceCaptcha directly; the empty-number and canResend
                // checks of the timer branch are not applied here.
                sendVoiceCaptcha();
                break;
        }
    }


}
