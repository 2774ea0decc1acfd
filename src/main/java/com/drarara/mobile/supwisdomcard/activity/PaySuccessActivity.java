/*
 * Shows the receipt of a finished QR payment, then vibrates, may read out a stored voice message
 * and shows the scan-success advert. All figures come from the ResSupwisdomQrScan passed under
 * PayConfirmActivity's extra key. The page sends no requests and has no presenter. Speech is
 * prepared in initView and used in initData, and failures in either step are only logged.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;

import com.drarara.mobile.openapi.AdvertInterface;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.utils.PreferUtilSW;
import com.drarara.mobile.supwisdomcard.utils.ViewUtil;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.belvaza.baidu_tts.TtsUtils;

import java.util.Locale;

public class PaySuccessActivity extends BaseVirtualActivity {

    /**
     * 顶部的 支付位置 和 交费金额
     */
    private TextView tvPayLocation;
    private TextView tvPayMoney;

    private TextView tvTradeName;
    private TextView tvPayTime;

    private TextView tvRefNo;

    private ResSupwisdomQrScan retQrScan;


    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_supwisdom_activity_qrpay_success;
    }

    @Override
    protected void initData() {
        super.initData();
        // The order must be present because every field below reads from it; the amount is in
        // cents, e.g. 1250 gives "¥12.50".
        retQrScan = (ResSupwisdomQrScan) getIntent().getSerializableExtra(PayConfirmActivity.KEY_EXTRA_QRSCAN);
        tvPayMoney.setText(String.format(Locale.CHINA, "¥%.02f", retQrScan.getTotal_amount() / 100f));
        tvPayLocation.setText(retQrScan.getShopname());

        tvTradeName.setText(retQrScan.getTradename());
        tvPayTime.setText(retQrScan.getPaytime());

        tvRefNo.setText(retQrScan.getRefno());

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // With Vibrator.vibrate(long[], int) the entries alternate off and on: wait 100 ms, buzz
        // 200 ms, pause 100 ms, buzz 200 ms. Repeat index -1 plays the pattern once.
        long[] pattern = {100, 200, 100, 200};

        vibrator.vibrate(pattern, -1);
        PreferUtilSW preferUtil = new PreferUtilSW(PaySuccessActivity.this);
        LogUtil.d("树维虚拟卡语音播报", "树维虚拟卡===" + preferUtil.getString("pay_voice_content"));
        // Errors from the speech library or the preference lookup are caught and logged, so the
        // receipt and advert still appear.
        try {
            if (!TextUtils.isEmpty(preferUtil.getString("pay_voice_content"))) {
                // Every "*" in the stored phrase is replaced by the formatted amount, so a phrase
                // "paid *" becomes "paid ¥12.50" for 1250 cents.
                TtsUtils.getInstance(PaySuccessActivity.this).speak(preferUtil.getString("pay_voice_content").replace("*", String.format(Locale.CHINA, "¥%.02f", retQrScan.getTotal_amount() / 100f)));
                // After speaking, null is stored under the same key, and the isEmpty check above
                // treats null as empty.
                preferUtil.saveString("pay_voice_content", null);
            }
        } catch (Exception ex) {
            LogUtil.d("百度语音初始化失败");
        }

        // Shows the advert preloaded by PayConfirmActivity for the same ad type; it does nothing
        // if the host registered no advert interface.
        VirtualCardOpenApi.callShowAdvertInterface(AdvertInterface.ad_type_supwisdom_scan_success,PaySuccessActivity.this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        super.initView();
        TextView head_text_title = ((TextView) findViewById(R.id.activity_head_text_title));
        head_text_title.setText(R.string.hce_string_supwisdom_popup_pay_success);
        LinearLayout head_image_back = (LinearLayout) findViewById(R.id.activity_head_linea_back);

        head_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        tvPayLocation = (TextView) findViewById(R.id.tvPayLocation);

        tvTradeName = (TextView) findViewById(R.id.tvTradeName);
        tvPayTime = (TextView) findViewById(R.id.tvPayTime);

        tvRefNo = (TextView) findViewById(R.id.tvRefNo);

        // Initialises speech here so it is ready when initData speaks; an exception is only
        // logged.
        try {
            //初始化语音播报模块
            TtsUtils.getInstance(PaySuccessActivity.this).init();
        } catch (Exception ex) {
            LogUtil.d("百度语音初始化失败");
        }

        Button btnComplete = (Button) findViewById(R.id.btnComplete);

        // setBackground needs API 16; earlier versions use setBackgroundDrawable with the same
        // selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnComplete.setBackground(
                    ViewUtil.newSelector(
                            this,
                            R.drawable.hce_drawable_button_roundedcorners_orange_normal,
                            R.drawable.hce_drawable_button_roundedcorners_orange_pressed,
                            Color.WHITE,
                            R.drawable.hce_drawable_button_roundedcorners_default_unabled
                    )
            );
        } else {
            btnComplete.setBackgroundDrawable(
                    ViewUtil.newSelector(
                            this,
                            R.drawable.hce_drawable_button_roundedcorners_orange_normal,
                            R.drawable.hce_drawable_button_roundedcorners_orange_pressed,
                            Color.WHITE,
                            R.drawable.hce_drawable_button_roundedcorners_default_unabled
                    )
            );
        }

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected IPresenter createPresenter() {
        // No presenter is created because this screen only displays data it was given.
        return null;
    }
}
