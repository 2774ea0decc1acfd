/*
 * Username and password sign-in screen that also offers SMS-code sign-in, third-party sign-in and,
 * when the isTest resource is "true", a server address dialog. On creation it fills the fields
 * from saved preferences. When SystemApplication.enabled is false, it runs a key exchange on a
 * background thread that stores a session and app key and switches the RemoteAccessor coder. A
 * login click must pass the agreement check and checkInputAndLogin before requestLogin sends the
 * request; success either shows a weak-password dialog or saves the token, name and user info and
 * opens IndexActivity after clearing the activity stack. Failures from the background reach the UI
 * through messageHandler2.
 */
package com.belvaza.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.ChangeKeyReqData;
import com.belvaza.rest.entities.login.ChangeKeyResponseData;
import com.belvaza.rest.entities.login.ChangeKeyResult;
import com.belvaza.rest.entities.login.LoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.mysetting.ModifyPwdActivity;
import com.belvaza.ui.thirdlogin.ThirdLoginFactory;
import com.belvaza.ui.thirdlogin.activity.BaseThirdLoginActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.KeyExchangeRequest;
import com.belvaza.utils.KeyboardUtils;
import com.belvaza.utils.NumberFormatter;
import com.belvaza.utils.PreferenceDesCoder;
import com.belvaza.utils.RsaKeyUtil;
import com.belvaza.utils.StartupTracer;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.chat.task.ToastProgressTaskCallback;

import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivityNew extends BaseThirdLoginActivity implements OnClickListener {
    //用户名密码输入框
    private EditText passwordEdit, accountEdit;
    //清空用户名按钮，显示密码按钮
    private LinearLayout cleanAccountLayout, sawPasswordLayout;
    // 显示密码
    private ImageView sawPasswordIcon;
    //	登录 Or 验证码登录
    private Button loginButton;
    //获取验证码登录
    private TextView messageLoginView;
    //是否显示密码
    private boolean passwordVisible;
    //第三方登录 相关view
    private TextView sinaLoginView;
    private TextView qqLoginView;
    private TextView wxLoginView;
    /**
     * agreeCheckBox gates both the password login and the SMS-code login in onClick.
     */
    private CheckBox agreeCheckBox;
    private TextView protocolView;

    /**
     * Fetched from the bean factory in onCreate; exchangeKey reads it from its worker thread, so
     * it must be assigned before that call.
     */
    private ApplicationPreference preference;
    /**
     * Opens showNetworkConfigDialog when tapped, and is made visible only by the isTest check in
     * initView.
     */
    private TextView configIpPortView;
    private MessageDialog configNetworkDialog;
    private View configNetworkView;
    /**
     * Remote client whose byte coder exchangeKey replaces: first with a KeyExchangeRequest built
     * from the new key pair, then with a PreferenceDesCoder once the server answers.
     */
    private RemoteAccessor remoteAccessor;
    /**
     * Created lazily by showWeakPasswordDialog and kept for the life of the activity.
     */
    private MessageDialog weakPasswordDialog;

    /**
     * Created on the thread that builds the activity, so messages posted from exchangeKey's worker
     * thread or from the login callbacks are handled on that thread. A what of 1 marks a failed
     * key exchange and clears SystemApplication.enabled, so the next onCreate runs the exchange
     * again; any other what, such as the default 0 from login errors, only shows the text.
     */
    private Handler messageHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SystemApplication.enabled = false;
                    showToastMessage(String.valueOf(msg.obj));
                    break;

                default:
                    showToastMessage(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * 交换密钥
     */
    private void exchangeKey() {
        // Runs off the UI thread because it generates a key pair and makes a blocking network
        // call. Only the public key goes in the request, while the KeyExchangeRequest coder holds
        // both keys for this one call. A non-null result stores the session and server key and
        // swaps in PreferenceDesCoder; a null result or any exception posts a what 1 message to
        // messageHandler2.
        new Thread() {
            public void run() {
                try {
                    StartupTracer.begin(100);
                    Map<String, Object> pair = RsaKeyUtil.generateKeyPair();
                    final String sendKey = RsaKeyUtil.getPrivateKey(pair);
                    final String getKey = RsaKeyUtil.getPublicKey(pair);
                    StartupTracer.end(100, "-----------生成公钥和私钥----------");
                    ChangeKeyReqData requestData = new ChangeKeyReqData();
                    requestData.setKey(getKey);
                    System.out.println(requestData.toJsonString());
                    remoteAccessor.setByteCoder(new KeyExchangeRequest(getKey, sendKey));
                    StartupTracer.begin(101);
                    ChangeKeyResult result = remoteAccessor.execute(requestData.getRequestMethod(), null, requestData.toJsonString(),
                            new ChangeKeyResponseData());
                    StartupTracer.end(101, "-----------交换秘钥成功----------");
                    if (result != null) {
                        SystemApplication.enabled = true;
                        preference.setSession(result.getSession());
                        preference.setAppKey(result.getKey());
                        remoteAccessor.setByteCoder(new PreferenceDesCoder());
                        SystemApplication.enabled = true;
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = "交换公钥失败";
                        messageHandler2.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "交换公钥失败";
                    messageHandler2.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Returns a prompt for the first empty field and focuses that field, or returns null after
     * passing the trimmed account and password to requestLogin. The emptiness test runs on the
     * untrimmed text, before trimming.
     */
    private String checkInputAndLogin() {
        KeyboardUtils.hideKeyboard(accountEdit, this);
        KeyboardUtils.hideKeyboard(passwordEdit, this);
        if (StringUtils.isEmpty(accountEdit.getText().toString())) {
            accountEdit.requestFocus();
            return "请输入登录账号";
        }
        if (StringUtils.isEmpty(passwordEdit.getText().toString())) {
            passwordEdit.requestFocus();
            return "请输入登录密码";
        }

        requestLogin(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), true, true);
        return null;
    }

    /**
     * Built once and cached, so the button listeners keep the result and loginName from the first
     * call, and later calls only show the dialog again. "去修改" opens ModifyPwdActivity with the
     * user id and phone, without closing the dialog or completing the login.
     */
    private void showWeakPasswordDialog(final LoginUserResult result, final String loginName) {
        if (weakPasswordDialog == null) {
            weakPasswordDialog = new MessageDialog(this);
            weakPasswordDialog.setContentText("系统检测到您现在使用的是弱密码，建议您修改密码");
            weakPasswordDialog.setTitleText("温馨提示");
            weakPasswordDialog.hideDivider(false);
            weakPasswordDialog.setNegativeButton("去修改", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivityNew.this, ModifyPwdActivity.class);
                    intent.putExtra("userId", result.getId());
                    intent.putExtra("phone", result.getMobile());
                    startActivity(intent);
                }
            });

            // For the one custom code compared here no second button is added, so the user can
            // only go to the password change. For every other code, "暂不修改" completes the login
            // exactly as the strong-password branch of requestLogin does.
            if (!"10006304".equals(result.getCustomCode())) {
                weakPasswordDialog.setPositiveButton("暂不修改", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weakPasswordDialog.dismiss();
                        getApplicationPreference().setToken(result.getToken());
                        getApplicationPreference().setLoginName(loginName);
                        getApplicationPreference().setUserInfo(result);
                        addLoginUserBeanToFactory(result);

                        TraceLog.debug(result.toString());
                        clearActivitiesFromStack(LoginActivityNew.this);
                        openActivity(IndexActivity.class);
                        LoginActivityNew.this.finish();
                    }
                });
            }
        }
        weakPasswordDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog and its inflated view are created on first use and reused; each call re-reads the
     * preferences, refills the fields and attaches the listeners again.
     */
    private void showNetworkConfigDialog() {
        if (configNetworkDialog == null) {
            configNetworkDialog = new MessageDialog(this);
            configNetworkView = LayoutInflater.from(this).inflate(R.layout.layout_config_network, null);
            configNetworkDialog.setCustomView(configNetworkView);
            configNetworkDialog.setTitleText("配置网络");
        }

        final EditText ipEdit = (EditText) configNetworkView.findViewById(R.id.config_netWork_ip);
        final EditText portEdit = (EditText) configNetworkView.findViewById(R.id.config_netWork_port);
        final CheckBox isRemoteCheck = (CheckBox) configNetworkView.findViewById(R.id.isRemoteService);
        // Looked up here instead of using the preference field; the listeners below capture this
        // local instance.
        final ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        if (preference.isRemoteAvailable()) {
            isRemoteCheck.setChecked(true);
            String remoteIp = preference.getRemoteIp();
            int remotePort = preference.getRemotePort();
            // Saved values are shown only when both are usable, meaning a non-empty IP and a port
            // above zero.
            if (!TextUtils.isEmpty(remoteIp) && remotePort > 0) {
                ipEdit.setText(remoteIp);
                portEdit.setText(String.valueOf(remotePort));
            }
        }

        configNetworkDialog.hideLineDivider(true);
        configNetworkDialog.setPositiveButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                configNetworkDialog.dismiss();
            }
        });
        configNetworkDialog.setNegativeButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving with the box checked requires both fields, and port text that is not a
                // decimal integer makes Integer.valueOf throw. The stored position is reset to -1,
                // so even after a spinner pick the next opening falls back to item 0. Unchecking
                // the box only clears the remote flag and keeps the saved address.
                if (isRemoteCheck.isChecked()) {
                    Editable ipEnt = ipEdit.getEditableText();
                    String ip = ipEnt.toString();
                    Editable portEnt = portEdit.getEditableText();
                    String port = portEnt.toString();
                    if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                        showToastMessage("设置不能为空");
                        return;
                    }
                    preference.setRemoteAvailable(true);
                    preference.setRemoteIp(ip);
                    preference.setRemoteService("campus");
                    preference.setRemotePort(Integer.valueOf(port));
                    preference.setRemoteIpPosition(-1);
                    showToastMessage("请重启客户端~");
                } else {
                    preference.setRemoteAvailable(false);
                }
                configNetworkDialog.dismiss();
            }
        });

        Spinner spinner = (Spinner) configNetworkView.findViewById(R.id.spinner);

        // Example: remote enabled with a stored position of 2 reselects item 2, while a stored -1
        // or an unchecked box selects item 0.
        if (isRemoteCheck.isChecked() && preference.getRemoteIpPosition() >= 0) {
            spinner.setSelection(preference.getRemoteIpPosition());
        } else {
            spinner.setSelection(0, true);
        }

        // On each selection the chosen row's text is made transparent, urls[position] is copied
        // into the IP field and the position is stored, so the address shows in the field rather
        // than in the spinner.
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view).setTextColor(Color.TRANSPARENT);
                String[] urls = getResources().getStringArray(R.array.urls);
                String u = urls[position];
                ipEdit.setText(u);
                preference.setRemoteIpPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        configNetworkDialog.show();
    }

    private void initView() {
        agreeCheckBox = (CheckBox) getViewById(R.id.checkRoule);
        protocolView = (TextView) getViewById(R.id.showProtocol);
        // The span offsets depend on this exact text: indexes 0 to 5 hold the lead-in, 6 to 15 the
        // first bracketed title with its brackets, 16 holds 和, and 17 to 28 the second bracketed
        // title, which is why the exclusive end offsets are 16 and 29. Any change to the wording
        // means recounting these offsets.
        SpannableString spannable = new SpannableString("已阅读并同意《示例平台用户协议》和《示例平台隐私保护指引》");
        ClickableSpan spanAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginActivityNew.this.startActivity(JsMethodWebViewActivity.newIntent(LoginActivityNew.this, "示例平台用户协议", "http://h5.portal.example/file/agreement.html"));
            }

            // Overrides without calling super, so neither the underline nor the default link
            // colour is applied; the ForegroundColorSpan below supplies the colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoginActivityNew.this.startActivity(JsMethodWebViewActivity.newIntent(LoginActivityNew.this, "示例平台隐私保护指引", "http://h5.portal.example/file/privacy_guidance.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Colour and click spans share the same ranges, so the coloured text is exactly the
        // tappable text.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#feb92e")), 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#feb92e")), 17, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(spanAgreement, 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(spanPrivacy, 17, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolView.append(spannable);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the titles
        // would be coloured but would not respond.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        accountEdit = (EditText) getViewById(R.id.Activity_login_edit_account);
        passwordEdit = (EditText) getViewById(R.id.Activity_login_edit_password);
        cleanAccountLayout = (LinearLayout) getViewById(R.id.Activity_login_linea_cleanAccount);
        sawPasswordLayout = (LinearLayout) getViewById(R.id.Activity_login_linea_sawpassword);
        loginButton = (Button) getViewById(R.id.Activity_login_btn_login);
        messageLoginView = (TextView) getViewById(R.id.Activity_login_message_login);
        configIpPortView = (TextView) getViewById(R.id.Activity_config_ip_port);
        loginButton.setOnClickListener(this);
        messageLoginView.setOnClickListener(this);
        cleanAccountLayout.setOnClickListener(this);
        sawPasswordLayout.setOnClickListener(this);

        // Shows the clear button only while the account field holds text.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || TextUtils.isEmpty(s)) {
                    toggleView(cleanAccountLayout, false);
                } else
                    toggleView(cleanAccountLayout, true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sawPasswordIcon = (ImageView) getViewById(R.id.btnSawPassword);

        // The server config entry becomes visible only when the isTest resource is exactly "true";
        // otherwise it keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(getResources().getString(R.string.isTest))
                && getResources().getString(R.string.isTest).equals("true")) {// 默认是不显示（false），修改此处可显示（true）
            configIpPortView.setVisibility(View.VISIBLE);
        }

        configIpPortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetworkConfigDialog();
            }
        });


        //第三方登录 相关view
        qqLoginView = (TextView) getViewById(R.id.login_thirdLogin_QQ);
        wxLoginView = (TextView) getViewById(R.id.login_thirdLogin_WX);
        sinaLoginView = (TextView) getViewById(R.id.login_thirdLogin_Sina);

        qqLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
    }

    @Override
    protected boolean onBackClick() {
        // Back, like the head-title back below, opens LandPageActivity and finishes this screen;
        // the head-title variant returns true instead of the base result.
        AppUtils.startActivity(this, LandPageActivity.class);
        finish();
        return super.onBackClick();
    }

    @Override
    protected boolean headTitleBackClick() {
        AppUtils.startActivity(this, LandPageActivity.class);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Activity_login_btn_login:
                // Both password login and SMS-code login stay blocked until the agreement box is
                // ticked.
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(LoginActivityNew.this, "请阅读并同意隐私协议政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                String prompt = checkInputAndLogin();
                if (prompt != null) {
                    showToastMessage(prompt);
                }
                break;
            case R.id.Activity_login_message_login:
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(LoginActivityNew.this, "请阅读并同意隐私协议政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                openActivity(MessageChoosePhoneActivity.class);
                break;

            case R.id.Activity_login_linea_cleanAccount:
                accountEdit.setText("");
                passwordEdit.setText("");
                break;
            case R.id.Activity_login_linea_sawpassword:

                // Toggles between the visible-password and hidden-password input types, keeping
                // passwordVisible and the eye icon in step with the mode shown.
                if (!passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    sawPasswordIcon.setImageResource(R.drawable.icon_input_see_light);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    sawPasswordIcon.setImageResource(R.drawable.icon_input_see_dark);

                }

                // 使密码字符显示在最右侧
                Selection.setSelection(passwordEdit.getEditableText(), passwordEdit.getEditableText().length());

                break;
            case R.id.login_thirdLogin_QQ:
                BehaviorAnalytics.onThirdLogin(this, "QQ");
                // Unlike LandPageActivity, this screen starts the provider flow through
                // loginByType after logging the analytics event.
                loginByType(ThirdLoginFactory.LoginType.QQ);

                break;
            case R.id.login_thirdLogin_Sina:
                BehaviorAnalytics.onThirdLogin(this, "SINA");
                loginByType(ThirdLoginFactory.LoginType.SINA);
                break;
            case R.id.login_thirdLogin_WX:
                BehaviorAnalytics.onThirdLogin(this, "WEIXIN");
                loginByType(ThirdLoginFactory.LoginType.WEIXIN);
                break;
            default:
                break;
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_login_comman;
    }

    @Override
    protected void onCreate() {
        this.setTitleMessage(getString(R.string.regist_login));

        initView();
        // Prefills the last saved login name and password from the application preference.
        accountEdit.setText(getApplicationPreference().getLoginName());
        passwordEdit.setText(getApplicationPreference().getPassword());
        // Both beans must be assigned before exchangeKey, whose worker thread reads them. The
        // exchange runs only while SystemApplication.enabled is false, which a failed exchange
        // sets again.
        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        if (!SystemApplication.enabled) {
            exchangeKey();
        }
    }

    //发送登录请求，登录服务器
    protected void requestLogin(final String account, final String password, final boolean savePwd, final boolean autoLogin) {
        // Builds a type "1" request from the account and password and sends it through
        // requestRemoteText; the outcome arrives through the callback below.
        LoginReqData requestData = new LoginReqData();
        requestData.setType("1");

        requestData.setUserName(account);
        requestData.setPassword(password);
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

        requestRemoteText(requestData, this, new ToastProgressTaskCallback<LoginUserResult>() {

            @Override
            protected ResponseData<LoginUserResult> createResponseData(String response) {
                return new LoginResponseData();
            }

            // Errors are posted with the default what of 0, so messageHandler2 only shows the
            // message and leaves SystemApplication.enabled unchanged.
            @Override
            public void error(RemoteAccessorException exp) {
                Message message = new Message();
                message.obj = exp.getMessage();
                messageHandler2.sendMessage(message);
            }

            @Override
            protected void success(LoginUserResult result) {
                // The strength check runs on the password the user typed, not on anything from the
                // server. A weak password leaves saving the token to the dialog's "暂不修改" button. A
                // strong one saves the token, login name and user info, registers the user bean,
                // clears the activity stack and opens IndexActivity. Any exception here is posted
                // as a toast message rather than escaping the callback.
                try {
                    if (!NumberFormatter.isStrongPassword(password)) {
                        showWeakPasswordDialog(result, account);
                    } else {
                        getApplicationPreference().setToken(result.getToken());
                        getApplicationPreference().setLoginName(account);
                        getApplicationPreference().setUserInfo(result);
                        addLoginUserBeanToFactory(result);

                        TraceLog.debug(result.toString());
                        AbstractActivity.clearActivitiesFromStack(LoginActivityNew.this);
                        openActivity(IndexActivity.class);
                        LoginActivityNew.this.finish();
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.obj = e.getMessage();
                    messageHandler2.sendMessage(message);
                }
            }
        });
    }

    private void noOp(String text) {

    }
}
