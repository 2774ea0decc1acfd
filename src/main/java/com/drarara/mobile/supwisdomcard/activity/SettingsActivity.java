/*
 * Shows and changes the card's small password-free payment setting (on/off plus a limit amount)
 * and whether this app is the default payment service. initData asks the presenter for the current
 * status, and the presenter answers through supwisdomCardPwdPayStatus, which stores it and enables
 * the controls. The toggle and amount dialog send switch requests whose results arrive in
 * getSupwisdomCardPwdPaySwitchData, which merges them into the stored status. Amounts travel in
 * hundredths and are shown divided by 100.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.StringUtils;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPwdPayStatus;
import com.drarara.mobile.supwisdomcard.contract.SettingsContract;
import com.drarara.mobile.supwisdomcard.presenter.SettingsPresenter;
import com.drarara.mobile.supwisdomcard.widget.ConsumerPasswordDialog;
import com.drarara.mobile.supwisdomcard.widget.CustomMoneyDialog;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;

import java.util.Locale;

public class SettingsActivity extends BaseVirtualActivity<SettingsPresenter> implements SettingsContract.view {
    private static String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Intent extra key for the UserInfoVo that initData reads; the launching code must put a
     * Serializable UserInfoVo under this key.
     */
    public static String KEY_PARAM_USERINFO = "KEY_PARAM_USER_INFO";

    /**
     * Passed unchanged to every presenter request; it is null if the launching intent did not
     * carry the extra.
     */
    private UserInfoVo userInfo;
    /**
     * Last confirmed status, null until the first successful query; its flag is kept as "on" or
     * "off" because blank values are turned into "off" before storing.
     */
    private ResSupwisdomCardPwdPayStatus resSupwisdomCardPwdPayStatus;

    /*-----------------------------小额免密 begin ---------------------*/
    /**
     *  小额免密
     */
    //小额免密选择按钮
    private ImageButton ibtnSmallFreePasswordToggle;
    //默认支付服务开关按钮
    private ImageButton ibtnDefaultServiceForCategoryToggle;
    //小额免密，金额选择按钮
    private Button btnFreePasswordMoney;
    //小额免密金额选择弹窗
    private CustomMoneyDialog moneyDialog;
    /*-----------------------------小额免密 end ---------------------*/
    //密码输入弹窗
    private ConsumerPasswordDialog consumerPasswordDialog;
    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_supwisdom_activity_settings;
    }

    @Override
    protected void initData() {
        super.initData();
        userInfo = (UserInfoVo) getIntent().getSerializableExtra(KEY_PARAM_USERINFO);
        // Loading is shown before the asynchronous query, and both presenter callbacks hide it
        // again.
        showLoading();
        presenter.getSupwisdomCardPwdPayStatus(userInfo);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView head_text_title = (TextView)findViewById(R.id.activity_head_text_title);
        head_text_title.setText(R.string.hce_string_supwisdom_popup_settings);
        LinearLayout head_image_back = (LinearLayout)findViewById(R.id.activity_head_linea_back);
        head_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.finish();
            }
        });
        /*------------------- 小额免密部分的一些控件 begin-------------------*/
        btnFreePasswordMoney = (Button)findViewById(R.id.btnFreePasswordMoney);
        // The amount button and the toggle start disabled and are enabled only in
        // supwisdomCardPwdPayStatus, so their listeners never run while
        // resSupwisdomCardPwdPayStatus is still null.
        btnFreePasswordMoney.setEnabled(false);
        btnFreePasswordMoney.setText("--元");

        btnFreePasswordMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount can only be edited while the setting is on; when it is off, clicks
                // are ignored.
                if ("on".equals(resSupwisdomCardPwdPayStatus.getFlag())) {
                    showMoneyDialog();
                }
            }
        });

        ibtnSmallFreePasswordToggle = (ImageButton)findViewById(R.id.ibtnSmallFreePasswordToggle);
        ibtnSmallFreePasswordToggle.setEnabled(false);
        ibtnSmallFreePasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested flag is the opposite of the stored one, and the current limit is
                // sent with it. For example, with "on" and a limit of 2000, the request is "off"
                // with 2000.
                String newFlag = "off";
                if ("on".equals(resSupwisdomCardPwdPayStatus.getFlag())) {
                    newFlag = "off";
                    updateCustomProgressDialog("正在关闭小额免密设置...",false);

                } else {
                    newFlag = "on";
                    updateCustomProgressDialog("正在开启小额免密设置...",false);
                }
                presenter.supwisdomCardPwdPaySwitch(userInfo,newFlag,resSupwisdomCardPwdPayStatus.getLimitamount());
            }
        });

        ibtnDefaultServiceForCategoryToggle = (ImageButton) findViewById(R.id.ibtnDefaultServiceForCategoryToggle);
        // The image reflects the system's current default-service state when the view is built;
        // onResume refreshes it later.
        boolean isDefault = HceCoreUtil.isDefaultServiceForCategory(this);
        if (isDefault) {
            ibtnDefaultServiceForCategoryToggle.setImageResource(R.drawable.hce_drawable_switchbutton_open);
        } else {
            ibtnDefaultServiceForCategoryToggle.setImageResource(R.drawable.hce_drawable_switchbutton_close);
        }
        ibtnDefaultServiceForCategoryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only when the app is not yet the default. The close image and the
                // failure toast appear only when setDefaultPaymentCategory returns false. The open
                // image is applied only by onResume's refresh.
                boolean tag = HceCoreUtil.isDefaultServiceForCategory(SettingsActivity.this);
                if (!tag) {
                    tag = HceCoreUtil.setDefaultPaymentCategory(SettingsActivity.this);
                    if(tag == false){
                        ibtnDefaultServiceForCategoryToggle.setImageResource(R.drawable.hce_drawable_switchbutton_close);
                        showToast("设置失败！");
                    }
                }
            }
        });

        /*------------------- 小额免密部分的一些控件 end-------------------*/
        consumerPasswordDialog = ConsumerPasswordDialog.createDialog(this);
        // Sets the toggle image from the entered password and then dismisses the dialog.
        consumerPasswordDialog.setOnInputCompleteListener(new ConsumerPasswordDialog.OnInputCompleteListener() {
            @Override
            public void inputComplete(String passWord) {
                if (passWord.equals("112233")) {
                    ibtnSmallFreePasswordToggle.setImageResource(R.drawable.hce_drawable_switchbutton_open);
                } else {
                    ibtnSmallFreePasswordToggle.setImageResource(R.drawable.hce_drawable_switchbutton_close);
                }
                consumerPasswordDialog.dismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //刷新状态
        if (ibtnDefaultServiceForCategoryToggle != null) {
            boolean tag = HceCoreUtil.isDefaultServiceForCategory(this);
            if (tag) {
                ibtnDefaultServiceForCategoryToggle.setImageResource(R.drawable.hce_drawable_switchbutton_open);
            } else {
                ibtnDefaultServiceForCategoryToggle.setImageResource(R.drawable.hce_drawable_switchbutton_close);
            }
        }

    }


    /**
     * 显示金额选择弹窗
     */
    protected void showMoneyDialog() {

        // Avoids showing a dialog on an activity that is already finishing, which Android rejects
        // because the window is going away.
        if(this.isFinishing()){
            return;
        }

        // The dialog and its listener are created once and reused on later clicks.
        if(null == moneyDialog){
            moneyDialog = CustomMoneyDialog.createDialog(this);
            moneyDialog.setOnMoneyInputCompleteListener(new CustomMoneyDialog.OnMoneyInputCompleteListener() {
                @Override
                public void moneyInputComplete(String money) {
                    updateCustomProgressDialog("正在保存设置...",false);
                    showLoading();
                    // Converts whole units to hundredths with Integer.parseInt, so "20" becomes
                    // 2000. Input with decimals or non-digits would throw here. The current flag
                    // is resent unchanged.
                    presenter.supwisdomCardPwdPaySwitch(userInfo,resSupwisdomCardPwdPayStatus.getFlag(), Integer.parseInt(money)*100);
                }
            });
        }

        moneyDialog.show();
    }


    /**
     * 查询小额免密
     * @param resSupwisdomCardPwdPayStatus
     */
    @Override
    public void supwisdomCardPwdPayStatus(ResSupwisdomCardPwdPayStatus resSupwisdomCardPwdPayStatus) {

        LogUtil.d(TAG, "查询设置页状态" + resSupwisdomCardPwdPayStatus.toString());

        hideLoading();

        // A non-zero retcode shows the server message and closes the screen, since no control can
        // work without a status.
        if( resSupwisdomCardPwdPayStatus.getRetcode() != 0 ) {
            showToast(resSupwisdomCardPwdPayStatus.getRetmsg());
            finish();
        } else {

            // A blank flag from the server is treated as "off".
            if(StringUtils.isBlank(resSupwisdomCardPwdPayStatus.getFlag())){
                resSupwisdomCardPwdPayStatus.setFlag("off");
            }

            this.resSupwisdomCardPwdPayStatus = resSupwisdomCardPwdPayStatus;

            //设置按键可用
            ibtnSmallFreePasswordToggle.setEnabled(true);
            //设置免密金额
            btnFreePasswordMoney.setEnabled(true);

            //如果免密开启，
            if("on".equals(resSupwisdomCardPwdPayStatus.getFlag())){
                // The limit is stored in hundredths. For example, 2000 / 100f = 20.0, shown as
                // "20.00元".
                btnFreePasswordMoney.setText( String.format(Locale.CHINA,"%.02f元",resSupwisdomCardPwdPayStatus.getLimitamount() /100f));
                ibtnSmallFreePasswordToggle.setImageResource(R.drawable.hce_drawable_switchbutton_open);
            } else{
                btnFreePasswordMoney.setText("--元");
                ibtnSmallFreePasswordToggle.setImageResource(R.drawable.hce_drawable_switchbutton_close);
            }

        }

    }

    /**
     * 设置小额免密
     * @param resSupwisdomCardPwdPayStatus
     */
    @Override
    public void getSupwisdomCardPwdPaySwitchData(ResSupwisdomCardPwdPayStatus resSupwisdomCardPwdPayStatus) {
        hideLoading();

        // A non-zero retcode only shows the server message and leaves the stored status untouched.
        if( resSupwisdomCardPwdPayStatus.getRetcode() == 0 ) {
            String flag = resSupwisdomCardPwdPayStatus.getFlag();
            String prevFlag = this.resSupwisdomCardPwdPayStatus.getFlag();
            // When the stored flag is not "on" and the reply carries the same flag, the change
            // counts as not applied. For example, stored "off" with reply "off" gives the failure
            // toast and no state change.
            if(!"on".equals(prevFlag) && this.resSupwisdomCardPwdPayStatus.getFlag().equals(flag)){
                showToast("设置保存失败！");
            }else {

                if("on".equals(flag)){
                    btnFreePasswordMoney.setText( String.format(Locale.CHINA,"%.02f元",resSupwisdomCardPwdPayStatus.getLimitamount() /100f));
                    ibtnSmallFreePasswordToggle.setImageResource(R.drawable.hce_drawable_switchbutton_open);
                } else{
                    btnFreePasswordMoney.setText("--元");
                    ibtnSmallFreePasswordToggle.setImageResource(R.drawable.hce_drawable_switchbutton_close);
                }

                // The stored status takes the reply's limit and flag, with a blank flag stored as
                // "off", so the next toggle or amount edit starts from it.
                this.resSupwisdomCardPwdPayStatus.setLimitamount(resSupwisdomCardPwdPayStatus.getLimitamount());
                this.resSupwisdomCardPwdPayStatus.setFlag(StringUtils.isBlank(resSupwisdomCardPwdPayStatus.getFlag())?"off":resSupwisdomCardPwdPayStatus.getFlag());

                showToast("设置已保存！");

            }
        } else {
            showToast(resSupwisdomCardPwdPayStatus.getRetmsg());
        }

    }
    /**
     * Passes the message to getLoadDialog and then shows the loading indicator.
     */
    private void updateCustomProgressDialog(String message, boolean cancelable) {
        getLoadDialog(message);
        showLoading();
    }
    @Override
    protected SettingsPresenter createPresenter() {
        return new SettingsPresenter();
    }

}
