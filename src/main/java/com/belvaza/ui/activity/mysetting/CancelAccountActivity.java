/*
 * Deletes the logged-in user's account and then tears down the local session. A tap on the confirm
 * button with an empty password only refocuses the field and shows a toast; otherwise a
 * confirmation dialog opens. Choosing the cancel-account button sends the stored user's mobile and
 * the typed password to the server. On success, logoutAndExit stops the background services,
 * clears the stored login data and logs out without a prompt.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.drarara.hce.util.DrararaVirtualCardHelper;

import app.chat.task.UnreadSyncThread;

import com.drarara.mobile.ncp.im.httpentity.DefaultGroupResponseData;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.push.AbstractPush;
import com.belvaza.push.PushUtils;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.CancelAccountReqData;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.LogoutHelper;

/**
 * 注销账号
 */
public class CancelAccountActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView titleText;
    private EditText passwordInput;
    private Button confirmButton;
    private MessageDialog confirmDialog;
    /**
     * Taken from BeanFactoryHelper in onCreate(); requestCancelAccount reads the mobile number
     * from it.
     */
    private LoginUserResult loginUser;

    private void clearLoginPreference() {
        ApplicationPreference perf = getApplicationPreference();
        perf.clearLoginInfo();
    }

    private void setupTitle() {
        setTitleMessage("注销账号");
    }

    /**
     * The dialog is created once and reused, and its listeners are set again on every call. Note
     * the roles: the positive button only dismisses, while the negative "注销" button dismisses and
     * sends the request.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null)
            confirmDialog = new MessageDialog(this);
        confirmDialog.setCancelable(true);
        confirmDialog.hideLineDivider(true);
        confirmDialog.setContentText("你确定要注销示例应用吗?");
        confirmDialog.setTopAligned(true);
        confirmDialog.setPositiveButton("再看看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton("注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                requestCancelAccount();
            }
        });
        confirmDialog.show();
    }

    private void initWidgets() {
        passwordInput = (EditText) getViewById(R.id.et_password);
        confirmButton = (Button) getViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
    }


    private void requestCancelAccount() {
        CancelAccountReqData reqData = new CancelAccountReqData();

        String mobile = loginUser.getMobile();
        String password = passwordInput.getText().toString();
        reqData.setMobile(mobile);
        reqData.setPassword(password);
        // The progress dialog opened here is closed in each of the three outcomes: error, failed
        // and success.
        showProgressDialog("正在请求···");
        requestRemoteText(reqData, this, new TextTaskCallback<String>() {

            @Override
            protected ResponseData<String> createResponseData(String textResult) {
                // The raw text is ignored here; parsing is left to DefaultGroupResponseData.
                return new DefaultGroupResponseData();
            }

            @Override
            public void error(RemoteAccessorException e) {
                super.error(e);
                closeProgressDialog();
                CustomToast.showText(CancelAccountActivity.this, "注销账号失败:");
            }

            @Override
            protected void failed(String text) {
                super.failed(text);
                closeProgressDialog();
            }

            @Override
            protected void success(String result) {
                closeProgressDialog();
                CustomToast.showText(CancelAccountActivity.this, "注销成功");
                // The success toast is posted before logoutAndExit finishes the activity and
                // starts the teardown.
                logoutAndExit();
            }
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected void onCreate() {
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        initWidgets();
        setupTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            // This guard keeps a request from being sent without a password: the field gets focus
            // and a toast asks for input instead.
            if (StringUtils.isNullOrEmpty(passwordInput.getText().toString())) {
                passwordInput.requestFocus();
                showToastMessage("请输入密码");
            } else {
                showConfirmDialog();
            }
        }
    }

    /**
     * The activity is finished, the chat service and unread sync thread are stopped, and
     * placeholderInit and stopHCEService(this, 5) run. After that come cleanAndExitApp, clearing
     * the login preferences, a prompt-less LogoutHelper run, stopping push, and finally setting
     * the stored user info to null.
     */
    protected void logoutAndExit() {
        finishActivity();

        SystemApplication.stopChatService(this);
        UnreadSyncThread.getInstance().stop();

        SystemApplication.placeholderInit();

        DrararaVirtualCardHelper.stopHCEService(this, 5);

        cleanAndExitApp();
        clearLoginPreference();
        LogoutHelper helper = new LogoutHelper(this);
        helper.setPromptEnabled(false);
        helper.execute();
        AbstractPush pushInstance = PushUtils.getPushInstance();
        pushInstance.stopPush();
        getApplicationPreference().setUserInfo(null);
    }
}
