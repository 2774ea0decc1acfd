/*
 * Collects a phone number for SMS login, confirms it in a dialog, asks the server to send a login
 * code, then opens MessageLoginAndRegistActivity in login mode with that number. The next button
 * first checks that the field is not empty and then shows the confirmation dialog. Confirming
 * calls submitPhone, which runs sendSmsCode; only that request's success callback launches the
 * code-entry screen. A text watcher shows the clear control only while the field holds text, and
 * tapping the clear control empties the field.
 */
package com.belvaza.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.chat.task.ToastProgressTaskCallback;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginSendSMSReqData;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;

/**
 * @tags 短信登录手机号选择界面
 */
public class MessageChoosePhoneActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText phoneEditText;
    private LinearLayout clearPhoneLayout;
    private Button nextButton;
    /**
     * Built on first use by showConfirmDialog and reused afterwards; its title, content and
     * buttons are set again on every show.
     */
    private MessageDialog dialog;

    private void sendSmsCode() {
        // Read as typed, with no trimming or format check, since onClick has already rejected an
        // empty value. It is final so the success callback can pass the same number to
        // openLoginAndRegist.
        final String phoneNumber = this.phoneEditText.getEditableText().toString();
        // DeviceUtils is initialised with this activity before the device id is read, and the id
        // is sent along with the number.
        DeviceUtils.init(this);
        String deviceId = DeviceUtils.getDeviceId();
        LoginSendSMSReqData data = new LoginSendSMSReqData();
        data.setMobile(phoneNumber);
        data.setDeviceId(deviceId);
        this.requestRemoteText(data, this, new ToastProgressTaskCallback<DefaultResResult>() {
            protected ResponseData<DefaultResResult> createResponseData(String response) {
                return new DefaultResponseData();
            }

            // Runs only when the server accepts the send request; nothing in this class reacts to
            // a failure, so the user stays on this screen.
            protected void success(DefaultResResult result) {
                openLoginAndRegist(phoneNumber);
            }
        });
    }

    private void showConfirmDialog(String phoneNumber) {
        if (this.dialog == null) {
            this.dialog = new MessageDialog(this);
        }

        this.dialog.setTitleText(MessageChoosePhoneActivity.this.getString(R.string.message_dialog_title));
        this.dialog.setCancelable(true);
        this.dialog.hideLineDivider(true);
        // The format string gets the phone number as its single argument, so the dialog names the
        // number the code will go to.
        this.dialog.setContentText(String.format(MessageChoosePhoneActivity.this.getString(R.string.message_login_confirmMessage), new Object[]{phoneNumber}));
        // The button labelled 取消 only closes the dialog; the one labelled 确定, set through
        // setNegativeButton, is the one that sends the code.
        this.dialog.setPositiveButton("取消", new android.view.View.OnClickListener() {
            public void onClick(View view) {
            MessageChoosePhoneActivity.this.dialog.dismiss();
            }
        });
        this.dialog.setNegativeButton("确定", new android.view.View.OnClickListener() {
            public void onClick(View view) {
            MessageChoosePhoneActivity.this.submitPhone();
            MessageChoosePhoneActivity.this.dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    private void openLoginAndRegist(String phoneNumber) {
        Intent intent = new Intent(this, MessageLoginAndRegistActivity.class);
        // LOGIN_TYPE makes the next screen use the login send and verify requests.
        intent.putExtra(MessageLoginAndRegistActivity.KEY_TYPE, MessageLoginAndRegistActivity.LOGIN_TYPE);
        intent.putExtra(MessageLoginAndRegistActivity.KEY_PHONE_NUMBER, phoneNumber);
        AppUtils.launchIntent(this, intent);
    }

    private void initView() {
        this.phoneEditText = (EditText)this.getViewById(R.id.message_login_editext_phoneNumber);
        this.clearPhoneLayout = (LinearLayout)this.getViewById(R.id.message_login_delete_phoneNumber);
        this.nextButton = (Button)this.getViewById(R.id.message_login_next);
        this.nextButton.setOnClickListener(this);
        this.clearPhoneLayout.setOnClickListener(this);
        this.phoneEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if(sequence != null && !TextUtils.isEmpty(sequence)) {
                    MessageChoosePhoneActivity.this.toggleView(MessageChoosePhoneActivity.this.clearPhoneLayout, true);
                } else {
                    MessageChoosePhoneActivity.this.toggleView(MessageChoosePhoneActivity.this.clearPhoneLayout, false);
                }

            }

            public void afterTextChanged(Editable editable) {
            }
        });
        // Setting empty text fires the watcher above, which hides the clear control when the
        // screen opens.
        this.phoneEditText.setText("");
    }

    void submitPhone() {
        this.sendSmsCode();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.message_login_delete_phoneNumber) {
            this.phoneEditText.setText("");
        } else if (id == R.id.message_login_next) {
            String phoneNumber = this.phoneEditText.getEditableText().toString();
            // An empty field stops here with a toast; any other text, however short, goes on to
            // the confirmation dialog.
            if(TextUtils.isEmpty(phoneNumber)) {
                this.showToastMessage(this.getString(R.string.toast_phonenumber_empty));
                return;
            }

            this.showConfirmDialog(phoneNumber);
        }
    }

    protected int setContentViewId() {
        return R.layout.activity_messagelogin_choosephone;
    }

    /**
     * Sets the title and then wires the views; initView looks them up in the layout named by
     * setContentViewId.
     */
    protected void onCreate() {
        this.setTitleMessage(this.getString(R.string.message_login));
        this.initView();
    }
}
