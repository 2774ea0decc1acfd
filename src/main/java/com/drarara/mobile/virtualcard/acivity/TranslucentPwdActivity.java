/*
 * Collects a six-digit password on a custom number pad and uses it to enable the virtual card.
 * Each key press rebuilds the text and calls start, which sends the S06006 password check through
 * the presenter once six digits are present and the network is up. A passed check triggers the
 * S06002 enable request. When that succeeds, the cached user info is marked enabled, the HCE
 * service starts and result 1001 returns with the updated info. Network failures on the check are
 * retried through start, other failures clear the input and show an error dialog, and cancel and
 * back return RESULT_OK instead.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.DrararaVirtualCardHelper;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.widget.CustomNumberKeyboardView;
import cn.drarara.hce.widget.PasswordInputView;

import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.v8.presenter.PwdPresenterV8;
import com.drarara.mobile.virtualcard.bean.ResS01006;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.contract.PwdContract;
import com.drarara.mobile.virtualcard.presenter.PwdPresenter;

public class TranslucentPwdActivity extends BaseVirtualActivity<PwdPresenter> implements PwdContract.View {

    private static final String TAG = TranslucentPwdActivity.class.getSimpleName();

    /**
     * When this extra is true, a successful enable also broadcasts "vc_face_liveness_time_out"
     * before the result is set.
     */
    public static final String KEY_PARAM_ISFACE = "vc_key_home_param_isface";
    // 密码框
    private PasswordInputView inputViewPassword;

    // 当前输入次数
    private int retryCount;

    /**
     * Assigned in initView and given its key listener in initData, so initData relies on initView
     * having run first.
     */
    private CustomNumberKeyboardView numberKeyboardView;

    // 当前USERINFO
    private UserInfoVo info;

    // 人脸登陆
    private boolean isFace;

    @Override
    protected boolean isTransparentStatus() {
        return true;
    }

    @Override
    protected boolean isChangeStatusBasr() {
        return false;
    }

    @Override
    public void supwisdomActivateData(ResSupwisdomActivate data) {

    }

    /**
     * @功能描述 清空输入的密码
     */
    private void clearEditTextValue() {
        inputViewPassword.setText("");
    }

    /**
     * @功能描述 开启虚拟卡
     */
    private void openHceService(UserInfoVo userInfo) {
        // Unpacks the user info into the argument list of startHCEService; the session id and
        // virtual card types are read inline.
        long asn = userInfo.getAsn();
        String userName = userInfo.getUserName();
        String outId = userInfo.getOutId();
        String customerCode = userInfo.getCustomerCode();
        String customerName = userInfo.getCustomerName();
        String customerid = userInfo.getCustomerid();
        String mobile = userInfo.getMobile();
        DrararaVirtualCardHelper.startHCEService(this, userInfo.getSessionId(), asn, mobile, userName, outId,
                customerid, customerCode, customerName, userInfo.getVirtualCardTypes());
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void getVirtualS06002(ResS06002 resS06002) {
        // start showed the loading indicator and the S06006 success path kept it up, so it is
        // hidden here.
        hideLoading();
        LogUtil.i(TAG, "####S06002请求成功 ResultCode：" + resS06002.getResultCode());
        // Both 0 and 101 count as success; 101 also carries a new ASN to store in the user info.
        if (resS06002.getResultCode() == 0 || resS06002.getResultCode() == 101) {

            if (resS06002.getResultCode() == 101) { // 101的时候说明，重新形成一个自己的asn填入数据
                LogUtil.i(TAG, "####S06002请求成功 newAsn：" + resS06002.getAsn());
                try {
                    // If the returned ASN does not parse as a long, the exception is printed and
                    // the old ASN stays.
                    info.setAsn(Long.valueOf(resS06002.getAsn()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            info.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
            info.setFirstUsing(false);
            info.setIsFirstShowAlipaycode(false);
            // The updated info is cached under its customer code and out id before the service
            // starts, so the enabled status and cleared first-use flags persist.
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);

            // 启动服务
            openHceService(info);

            // openVirtualCard sets result 1001 carrying the info and finishes the screen.
            openVirtualCard(info);
            finish();
        } else {
            // Codes 10003 and 10007 get a fixed network message, and any other code shows the
            // server's message; no dialog appears once the screen is finishing.
            if (resS06002.getResultCode() == 10003 || resS06002.getResultCode() == 10007) {
                if (!isFinishing()) {
                    showErrorToHelperDialog("无法连接到网络，请稍后重试", info.getSessionId());
                }
            } else {
                if (!isFinishing()) {
                    showErrorToHelperDialog(resS06002.getResultMessage(), info.getSessionId());
                }
            }
        }
    }

    @Override
    public void getVirtualS06006(ResS01006 resS01006) {
        int resultCode = resS01006.getResultCode();
        // On success the loading indicator stays up while S06002 runs with second argument 1.
        if (resultCode == 0) {
            presenter.openVirtualS06002(info, 1);
        } else if (resultCode == 10007) {
            hideLoading();
            // retryCount counts every check sent. With six digits still entered, the first send
            // makes it 1, a 10007 retries to 2 and then to 3, and a third 10007 shows the network
            // dialog: three requests in all.
            if (retryCount > 2) {
                clearEditTextValue();
                if (!isFinishing()) {
                    showErrorToHelperDialog("无法连接到网络，请稍后重试", info.getSessionId());
                }
            } else {
                start();
            }
        } else {
            // Any other code, such as a rejected password, clears the input so a fresh six digits
            // can be entered.
            hideLoading();

            clearEditTextValue();
            if (!isFinishing()) {
                showErrorToHelperDialog(resS01006.getResultMessage(), info.getSessionId());
            }
        }
    }

    @Override
    protected PwdPresenter createPresenter() {
        // The "datalook" e-card version selects the V8 presenter; every other version uses
        // PwdPresenter.
        if ("datalook".equals(VirtualCardOpenApi.getBaseInfoInterface().getECardVersion())) {
            return new PwdPresenterV8();
        }
        return new PwdPresenter();
    }

    /**
     * @功能描述 打开虚拟卡
     */
    private void openVirtualCard(UserInfoVo info) {
        if (isFace) {
            Intent intent = new Intent();
            intent.setAction("vc_face_liveness_time_out");
            sendBroadcast(intent);
        }

        Intent intent = new Intent();
        intent.putExtra("info", info);
        // Result 1001 with the "info" extra tells the caller the card was enabled, unlike the
        // RESULT_OK set by cancel and back.
        setResult(1001, intent);
        finish();
    }

    /**
     * 检测网络、用户密码
     */
    private void start() {
        String password = inputViewPassword.getText().toString();
        // Only input of exactly six characters sends a request; shorter input waits for more key
        // presses.
        if (password.length() == 6) {
            if (DeviceUtil.checkNetWorkStatus(this)) {
                showLoading();
                presenter.openVirtualS06006(info, password);
                // Incremented after each request is sent, and getVirtualS06006 uses it as the
                // retry limit.
                retryCount++;
            } else {
                // Without network, the settings dialog is shown unless the screen is finishing,
                // the input is cleared and nothing is counted.
                if (!isFinishing()) showSetNetworkDialog();
                clearEditTextValue();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_activity_trans_pwd;
    }

    @Override
    protected void initData() {
        super.initData();
        stopScreenshot(true);
        Intent intent = getIntent();
        if (intent != null) {
            info = (UserInfoVo) intent.getSerializableExtra(KEY_PARAM_USERINFO);
            isFace = intent.getBooleanExtra(KEY_PARAM_ISFACE, false);
        }
        numberKeyboardView.setOnKeyboardClickListener(new CustomNumberKeyboardView.OnKeyboardClickListener() {
            @Override
            public void removeEditTextValue() {
                String viewPassword = inputViewPassword.getText().toString();
                // Deleting from blank input leaves it blank; otherwise the last character is
                // dropped.
                if (!StringUtils.isBlank(viewPassword)) {
                    viewPassword = viewPassword.substring(0, viewPassword.length() - 1);
                }
                inputViewPassword.setText(viewPassword);
            }

            @Override
            public void setEditTextValue(CharSequence text) {
                String viewPassword = inputViewPassword.getText().toString();
                inputViewPassword.setText(viewPassword + text.toString());
                // Every appended digit calls start, so the sixth key press sends the check without
                // a confirm button.
                start();
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_OK without user info, unlike the 1001 success result.
                setResult(RESULT_OK);
                finish();
            }
        });
        inputViewPassword = (PasswordInputView) findViewById(R.id.inputViewPassword);
        inputViewPassword.setInputType(InputType.TYPE_NULL); // 不弹出系统键盘
        numberKeyboardView = (CustomNumberKeyboardView) findViewById(R.id.viewKeyboard);
    }

    @Override
    public void onBackPressed() {
        // Back gives the same RESULT_OK as the cancel button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
