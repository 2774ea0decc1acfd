/*
 * Lets the user bind a real name and a student or exam number. The form is checked locally,
 * BindStudentReqData is posted, and a successful reply is handled as a login. The user is
 * registered, saved to preferences and announced by broadcast, RESULT_OK is set and the screen
 * closes. Every call to finish, successful or not, goes through the overridden finish. That sends
 * a "bindStudent" callback to the js page whose code and message depend on bindSuccess.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.BindStudentReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.web.api.CallbackParameter;

/**
 * 绑定学号、一卡通号
 */
public class StudentBindActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText nameEditText;// 姓名
    private EditText cardNoEditText;// 学号
    private Button submitButton;// 提交按钮

    /**
     * Stays false until the request succeeds, and sendBindCallback reads it while finish runs.
     */
    private boolean bindSuccess;// 是否绑定成功

    /**
     * 返回结果给js页面
     */
    private void sendBindCallback() {
        CallbackParameter parameter = new CallbackParameter();
        parameter.setType("bindStudent");
        // Code 0 means success and 1 means anything else, so a finish before a successful bind
        // reports 1.
        parameter.setCode(bindSuccess ? 0 : 1);
        parameter.setMessage(bindSuccess ? "绑定成功" : "绑定失败");
        parameter.setExtra_data("");
        // Delivers the parameter through this activity to the "js_callback" target.
        parameter.send(this, "js_callback");
    }

    /**
     * 执行绑定
     */
    private void requestBind(String userName, String cardNo) {
        BindStudentReqData requestData = new BindStudentReqData();
        requestData.setUserName(userName);
        requestData.setStuNo(cardNo);

        showProgressDialog("正在提交请求···");
        // Disabled while the request runs so the form cannot be sent twice. closeUI turns it back
        // on.
        submitButton.setEnabled(false);
        requestRemoteText(requestData, this, new TextTaskCallback<LoginUserResult>() {

            @Override
            public void closeUI() {
                // Runs the base cleanup first, then hides the dialog and re-enables the button
                // that requestBind disabled.
                super.closeUI();
                closeProgressDialog();
                submitButton.setEnabled(true);
            }

            @Override
            protected ResponseData<LoginUserResult> createResponseData(String responseBody) {
                // The body is parsed as a login response, which is why success receives a
                // LoginUserResult.
                return new LoginResponseData();
            }

            @Override
            protected void success(LoginUserResult result) {
                //OK，切换登录状态
                //1. 登记登录用户
                addLoginUserBeanToFactory(result);
                //2. 在ApplicationPreference记录用户登录状态
                getApplicationPreference().setUserInfo(result);
                //3. 发一个信息，更新一下用户信息
                setUserInfoChangeBroadcast();

                //给调用它的方发通知
                Intent intent = new Intent();
                // The empty intent with RESULT_OK tells the calling screen that the bind worked.
                setResult(RESULT_OK, intent);

                //通知刷新目录分组
                sendBroadcast(new Intent("ACTION_REFRESH_CATALOG_GROUP"));

                // Must be set before finish, because finish sends the js callback and would report
                // failure otherwise.
                bindSuccess = true;
                finish();
            }

        });
    }

    private void initTitle() {
        setTitleMessage(R.string.bind_student_title);
    }

    private void initWidgets() {
        nameEditText = (EditText) getViewById(R.id.etName);
        cardNoEditText = (EditText) getViewById(R.id.etCardNO);
        submitButton = (Button) getViewById(R.id.btnSubmit);
        // All clicks go to onClick, which acts only on the submit button.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // 关闭前调用js，执行回调
        sendBindCallback();
        // The js callback is sent before the base finish, while the activity is still running.
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                String name = nameEditText.getText().toString();
                String cardNo = cardNoEditText.getText().toString();

                // The name is checked first and then the number. Each failure focuses its field,
                // shows a toast and returns, so the request is sent only when both fields have
                // text.
                if (StringUtils.isEmpty(name)) {
                    nameEditText.requestFocus();
                    showToastMessage("请输入您的真实姓名");
                    return;
                }

                if (StringUtils.isEmpty(cardNo)) {
                    cardNoEditText.requestFocus();
                    showToastMessage("请输入学号或准考证号");
                    return;
                }

                requestBind(name, cardNo);
                break;
        }
    }

    @Override
    protected void onCreate() {
        // Widgets are looked up before the title is set.
        initWidgets();
        initTitle();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_bind_student;
    }
}
