/*
 * Shows a guide screen before virtual card use and routes the user by account type when the open
 * button is tapped. open and openPassword store the caller's callback in a static field and start
 * this screen for a result with request code 100, casting the given context to Activity;
 * openPassword also sets a flag that makes initData jump straight to PwdActivity. PwdActivity is
 * started with the same request code, and its RESULT_OK closes this screen in onActivityResult.
 * Every exit path sets RESULT_OK for the caller.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.virtualcard.interfaceView.FromGuideCallback;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;

/**
 * @Description: app guide
 */
public class VirtualCardGuideNewActivity extends BaseVirtualActivity {


    private UserInfoVo userInfoVo;
    /**
     * Static so that the launching screen's callback reaches the new instance; each open call
     * overwrites it, and it may be null.
     */
    private static FromGuideCallback fromGuideCallback;

    public static void open(Context context, FromGuideCallback callback, UserInfoVo userInfoVo) {
        fromGuideCallback = callback;
        Intent intent = new Intent(context, VirtualCardGuideNewActivity.class);
        intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    public static void openPassword(Context context, FromGuideCallback callback, UserInfoVo userInfoVo) {
        fromGuideCallback = callback;
        Intent intent = new Intent(context, VirtualCardGuideNewActivity.class);
        intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
        intent.putExtra(KEY_PARAM_TO_PASSWORD, true);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtual_card_activity_guide_new;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }


    @Override
    protected void initData() {
        // The open button handler reads this object directly, so the launcher must supply a
        // UserInfoVo.
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra(KEY_PARAM_USERINFO);

        boolean toPassword = getIntent().getBooleanExtra(KEY_PARAM_TO_PASSWORD, false);

        if (toPassword) {
            openPwdActivity();
        }

    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.activity_head_text_title)).setText(getResources().getText(R.string.sdk_virtual_card_app_name));
        findViewById(R.id.activity_head_linea_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.commonViewLLTop_sdk_virtual_card)
                .setBackgroundColor(getResources().getColor(R.color.bg_sdk_vitual_card));

        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 with face recognition reports success through the callback and closes, or
                // does nothing if no callback was set; type 1 without it and type 2 go to the
                // password screen; type 3 goes to the card home; other types do nothing.
                if (userInfoVo.getType() == 1) {
                    if (userInfoVo.isUseFaceRecognition()) {

                        if (fromGuideCallback!=null){
                            fromGuideCallback.Sucess();
                            finish();
                        }
                    } else {
                        openPwdActivity();
                    }
                } else if (userInfoVo.getType() == 2) {
                    openPwdActivity();
                } else if (userInfoVo.getType() == 3) {

                    openHomeActivity();
                }

                // With more than one card type, a flag keyed by customer code and outId is saved
                // through the preference helper; this runs whichever branch above was taken.
                if (userInfoVo.getVirtualCardTypes() != null && userInfoVo.getVirtualCardTypes().size() > 1) {
                    getPreferUtil().setTowCodeGuide(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), true);
                }

            }
        });

        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BelvazaUtil.openBelvaZaWebView(VirtualCardGuideNewActivity.this, VirtualCardConfig.getUrlXieyi());
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one openPwdActivity uses, so a password screen that returns OK
        // closes the guide too.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 打开虚拟卡首页
     **/
    public void openHomeActivity() {
        Intent intent = new Intent(VirtualCardGuideNewActivity.this, VirtualCardHomeActivity.class);
        // Passes KEY_PARAM_FROM as false along with the user info; the guide then closes with
        // RESULT_OK so its caller treats it as done.
        intent.putExtra(VirtualCardHomeActivity.KEY_PARAM_FROM, false);
        intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, userInfoVo);
        setResult(RESULT_OK);
        startActivity(intent);
        finish();
    }

    public void openPwdActivity() {
        Intent intent = new Intent(VirtualCardGuideNewActivity.this, PwdActivity.class);
        intent.putExtra(KEY_PARAM_USERINFO, userInfoVo);
        startActivityForResult(intent, 100);
        // RESULT_OK is set before the password screen returns, so the guide's caller gets OK
        // whenever the guide later closes.
        setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();

    }
}
