/*
 * Shows the NFC payment screen and a tip on whether the phone can use HCE payment. initData passes
 * the launch user info to the presenter, which answers in getSupportHceData; that callback sets
 * the tip text and, when HCE is supported, tries to make this app the default payment handler. The
 * only click listener is on the header back area, and it finishes the activity.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.HceSupport;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.HceCoreUtil;

import com.drarara.mobile.virtualcard.contract.VirtualCardNFCContract;
import com.drarara.mobile.virtualcard.presenter.VirtualCardNFCPresenter;

/**
 * 虚拟卡（nfc）界面
 */
public class VirtualCard_NFC extends BaseVirtualActivity<VirtualCardNFCPresenter> implements VirtualCardNFCContract.View, View.OnClickListener {

    private TextView head_text_title;
    private LinearLayout head_image_back;
    private TextView tvNfcSupportTip;

    @Override
    protected VirtualCardNFCPresenter createPresenter() {
        return new VirtualCardNFCPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_fragment_nfc;
    }

    @Override
    protected void initView() {
        super.initView();
        head_text_title = (TextView) findViewById(R.id.activity_head_text_title);
        head_text_title.setText(R.string.sdk_virtual_card_tab_nfc);
        head_image_back = (LinearLayout) findViewById(R.id.activity_head_linea_back);
        head_image_back.setOnClickListener(this);

        tvNfcSupportTip = (TextView) findViewById(R.id.tvNfcSupportTip);
    }


    @Override
    protected void initData() {
        super.initData();

        UserInfoVo queryVo = (UserInfoVo) getIntent().getSerializableExtra(KEY_PARAM_USERINFO);
        // Without user info no support check is made, and the tip keeps its layout text.
        if (queryVo == null) {
            return;
        }

        presenter.checkSupportHce(queryVo);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    //验证手机是否支持Hce功能
    @Override
    public void getSupportHceData(ResHceSupport data) {
        //判断是否支持
        if (data.getSupport()==HceSupport.SUPPORT.getSupport()){
            // Supported means the returned code equals HceSupport.SUPPORT's code; the tip then
            // asks the user to wake the screen and hold the phone near the POS terminal.
            tvNfcSupportTip.setText("点亮屏幕后，请将手机靠近POS机");
            // Setting the default payment category may throw; the error is only printed and the
            // tip above stays.
            try {
                HceCoreUtil.setDefaultPaymentCategory(VirtualCard_NFC.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Any other code shows the tip that NFC may not be supported.
            tvNfcSupportTip.setText("检测到你的手机可能不支持NFC功能");
        }
    }
}
