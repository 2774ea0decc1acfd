/*
 * Entry screen offering sign-in, registration and three third-party sign-in entries. After the
 * base class inflates the layout from setContentViewId, the no-argument onCreate hook wires the
 * third-party views to onClick and hides the head title. onButtonClick routes the sign-in and
 * register buttons to other activities. The third-party entries on this screen only record an
 * analytics event and start no sign-in flow.
 */
package com.belvaza.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.BehaviorAnalytics;

public class LandPageActivity extends AppBaseActivity implements View.OnClickListener{
    private TextView sinaLoginView;
    private TextView qqLoginView;
    private TextView wxLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils2.setDefaultStatusBar(this);
    }

    /**
     * Back on this screen calls cleanAndExitSystem before the base handling; LoginActivityNew
     * sends its own back press to this screen.
     */
    @Override
    protected boolean onBackClick() {
        cleanAndExitSystem();
        return super.onBackClick();
    }

    private void initView(){
        qqLoginView = (TextView) getViewById(R.id.landPage_thirdLogin_QQ);
        sinaLoginView = (TextView) getViewById(R.id.landPage_thirdLogin_Sina);
        wxLoginView = (TextView) getViewById(R.id.landPage_thirdLogin_WX);

        qqLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
    }

    @Override
    protected void onCreate() {
        initView();

        toggleHeadTitle(false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_land_page;
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                AppUtils.startActivity(this, LoginActivityNew.class);

                break;
            case R.id.btn_regist:

                BehaviorAnalytics.onRegisterClick(this);
                // Boolean.valueOf is true only for the text "true" in any letter case, so any
                // other isSingle value, empty included, leads to school selection. With "true",
                // the school_customId resource fixes the school and registration starts at phone
                // entry.
                if (!Boolean.valueOf(getString(R.string.isSingle)))
                    AppUtils.startActivity(this, Register_SelectSchool1Activity.class);
                else {
                    Intent intent = new Intent(this, Register_InputPhoneNumActivity.class);
                    intent.putExtra("BUNDLE_KEY_SCHOOL_ID", getString(R.string.school_customId));
                    this.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // These entries only log the provider name; the actual third-party sign-in is started from
        // LoginActivityNew.
        switch (v.getId()){
            case R.id.landPage_thirdLogin_QQ:
                BehaviorAnalytics.onThirdLogin(this,"QQ");
                break;
            case R.id.landPage_thirdLogin_Sina:
                BehaviorAnalytics.onThirdLogin(this,"SINA");
                break;
            case R.id.landPage_thirdLogin_WX:
                BehaviorAnalytics.onThirdLogin(this,"WEIXIN");
                break;
        }
    }


}
