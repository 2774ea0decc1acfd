/*
 * First step of changing the account's mobile number, offering two routes. Route one sends an MD5
 * hash of the entered login password in a GRZL009ReqData request; on success it opens
 * ModifyMobileActivity and closes. Route two asks for confirmation in a dialog, then sends an
 * OldMobileSendSMSReqData request with the stored mobile and the device id; on success it starts
 * MessageLoginAndRegistActivity for a result, and a RESULT_OK from it is passed back to this
 * screen's caller before this screen finishes. Both routes read loginUser, which onCreate loads
 * before any click can arrive.
 */
package com.belvaza.ui.activity.mysetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.utils.MD5;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.OldMobileSendSMSReqData;
import com.belvaza.rest.entities.profile.GRZL009ReqData;
import com.belvaza.ui.activity.MessageLoginAndRegistActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;

/**
 * 修改手机号第1步
 */
public class ModifyMobileAuthienActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Created on first use and then reused, so the title, texts and listeners are set again each
     * time it is shown.
     */
    private MessageDialog dialog;
    private EditText passwordEdit;
    private Button nextStepButton;
    private LinearLayout yuyinCaptchaLayout;
    /**
     * Loaded from the bean factory in onCreate; if it is null, the captcha click and
     * openVerifyActivity throw when they read the mobile or custom id.
     */
    private LoginUserResult loginUser;
    /**
     * Static, so every instance uses the same request code; onActivityResult compares the returned
     * code with this value.
     */
    private static int requestCode = 1;


    /**
     * The mobile is read once here, and the success callback passes that same number on to the
     * verification screen.
     */
    private void sendSmsToOldMobile() {
        String mobile = loginUser.getMobile();

        // The utility is initialised with this activity before the device id is read for the
        // request.
        DeviceUtils.init(this);
        String deviceId = DeviceUtils.getDeviceId();
        OldMobileSendSMSReqData oldReqData = new OldMobileSendSMSReqData();
        oldReqData.setMobile(mobile);
        oldReqData.setDeviceId(deviceId);
        // Only success is overridden; when the request succeeds, the verification screen opens for
        // the same number.
        requestRemoteText(oldReqData, this, new TextProgressTaskCallback<DefaultResResult>() {
            @Override
            protected ResponseData<DefaultResResult> createResponseData(String t) {
                return new DefaultResponseData();
            }
            @Override
            protected void success(DefaultResResult successResponseData) {
                openVerifyActivity(mobile);
            }
        });
    }

    private void initTitle() {
        setTitleMessage("修改手机号");
    }

    /**
     * The button labelled cancel is set as the positive button and only closes the dialog; the
     * confirm button is the negative one, and it sends the message before closing.
     */
    private void showConfirmDialog(final String mobile) {
        if (dialog == null) {
            dialog = new MessageDialog(this);
        }
        dialog.setTitleText(this.getString(R.string.message_dialog_title));
        dialog.setCancelable(true);
        dialog.hideLineDivider(true);
        // The number is placed into the confirmation text through the format string resource.
        dialog.setContentText(String.format(getString(R.string.message_login_confirmMessage),
                mobile));
        dialog.setPositiveButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setNegativeButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSmsToOldMobile();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Type 4 and the school id taken from the user's custom id go to the verification screen; a
     * null custom id would throw at toString.
     */
    private void openVerifyActivity(String mobile) {
        Intent intent = new Intent(this, MessageLoginAndRegistActivity.class);
        intent.putExtra("BUNDLE_KEY_TYPE", 4);
        intent.putExtra("BUNDLE_KEY_PHONENUMBER", mobile);
        intent.putExtra("BUNDLE_KEY_SCHOOL_ID",loginUser.getCustomId().toString());
        AppUtils.startActivityForResult(this, intent, requestCode);
    }

    private void initWidgets() {
        passwordEdit = (EditText) getViewById(R.id.etLoginPwd);
        nextStepButton = (Button) getViewById(R.id.btnNextStep);
        nextStepButton.setOnClickListener(this);
        yuyinCaptchaLayout = (LinearLayout) getViewById(R.id.llToYuYinCaptcha);
        yuyinCaptchaLayout.setOnClickListener(this);

    }


    private void verifyPassword(String Password) {
        GRZL009ReqData modifyPwdData = new GRZL009ReqData();
        // Only the MD5 hash goes into the request, never the raw text.
        String oldPwdStr = MD5.encode(Password);
        modifyPwdData.setPassword(oldPwdStr);
        requestRemoteText(modifyPwdData, this, new TextProgressTaskCallback<DefaultResResult>() {
            @Override
            protected ResponseData<DefaultResResult> createResponseData(String t) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult successResponseData) {
                openActivity(ModifyMobileActivity.class);
                // Finishing here means that going back from ModifyMobileActivity skips this step.
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter hides the static field, so this.requestCode is the field; any other code
        // or a non-OK result is ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNextStep:
                String oldPassword = passwordEdit.getText().toString();
                // Only an empty string is rejected; input of spaces only is still hashed and sent.
                if (StringUtils.isEmpty(oldPassword)) {
                    passwordEdit.requestFocus();
                    this.showToastMessage("请输入您的登录密码");
                    return;
                }
                verifyPassword(oldPassword);
                break;
            case R.id.llToYuYinCaptcha:
                showConfirmDialog(loginUser.getMobile());
                break;
        }
    }

    @Override
    protected void onCreate() {
        // loginUser must be set before the widgets get click listeners that read it.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        initWidgets();
        initTitle();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.my_mobile_step1;
    }

}
