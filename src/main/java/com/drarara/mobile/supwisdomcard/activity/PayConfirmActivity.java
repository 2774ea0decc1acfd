/*
 * Shows the amount and shop of a scanned QR payment and submits the payment when the user
 * confirms. The confirm button sends the request through the presenter with no password, and the
 * answer arrives in getQrScanCardPayData. That method either asks for a payment password and
 * resubmits with it, or moves on to the success or failure screen. The scanned order and user info
 * come from the launching Intent and are shared by every submission. The advert for the
 * scan-success page is preloaded here so the success screen can show it.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.openapi.AdvertInterface;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.supwisdomcard.bean.PayResultVo;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.contract.PayConfirmContract;
import com.drarara.mobile.supwisdomcard.presenter.PayConfirmPresenter;
import com.drarara.mobile.supwisdomcard.utils.ViewUtil;
import com.drarara.mobile.supwisdomcard.widget.PaymentPasswordDialog;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;

import java.util.Locale;

/**
 * 扫一扫支付 -> 确认支付
 *
 */
public class PayConfirmActivity extends BaseVirtualActivity<PayConfirmPresenter> implements PayConfirmContract.view {

    /**
     * Intent extra key for the serialized ResSupwisdomQrScan; PayFailActivity and
     * PaySuccessActivity read their order under this same key.
     */
    public static final String KEY_EXTRA_QRSCAN = "key_extra_qrscan";

    private LinearLayout head_image_back;
    private TextView head_text_title;

    /**
     * 顶部的 支付位置 和 交费金额
     */
    private TextView tvPayLocation;
    private TextView tvPayMoney;

    private Button btnConfirmPay;

    private UserInfoVo userInfo;
    private ResSupwisdomQrScan supwisdomQrScan;

    /**
     * Built on first use and then reused, so its input listener keeps the user and order passed on
     * that first call.
     */
    private PaymentPasswordDialog paymentPasswordDialog;


    private void showPaymentPasswordDialog(final UserInfoVo userInfo, final ResSupwisdomQrScan retQrScan) {
        // Wrapped in runOnUiThread so the dialog is only touched on the main thread, whichever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentPasswordDialog == null) {
                    paymentPasswordDialog = PaymentPasswordDialog.createDialog(PayConfirmActivity.this);
                    paymentPasswordDialog.setOnInputCompleteListener(new OnPaymentPasswordInputCompleteListener(userInfo, retQrScan));
                    paymentPasswordDialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                            }
                        }
                    });
                }
                // Amount and location are refreshed on every show, even when the dialog already
                // exists.
                paymentPasswordDialog.setMoney(retQrScan.getTotal_amount());
                paymentPasswordDialog.setPayLocation(retQrScan.getPosname());
                paymentPasswordDialog.show(userInfo);
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_supwisdom_activity_qrpay_confirm;
    }


    class OnPaymentPasswordInputCompleteListener implements PaymentPasswordDialog.OnInputCompleteListener {

        private UserInfoVo userInfo;
        private ResSupwisdomQrScan supwisdomQrScan;

        public OnPaymentPasswordInputCompleteListener(UserInfoVo userInfo, ResSupwisdomQrScan supwisdomQrScan) {
            this.userInfo = userInfo;
            this.supwisdomQrScan = supwisdomQrScan;
        }

        @Override
        public void inputComplete(String password) {
            // Resubmits the same order with the typed password; the answer returns to
            // getQrScanCardPayData, which may show the dialog again if the code is -11114 once
            // more.
            showLoading();
            presenter.qrScanCardPay(userInfo, supwisdomQrScan, password);
        }
    }

    @Override
    public void getQrScanCardPayData(final ResSupwisdomQrScan retInfo) {


        // Every response first clears the loading indicator and any open password dialog, so the
        // next step starts from a clean screen.
        hideLoading();

        if (paymentPasswordDialog != null && paymentPasswordDialog.isShowing()) {
            paymentPasswordDialog.dismiss();
        }

        if (retInfo.getRetcode() == -11114) {
            // 需要输入密码
            showPaymentPasswordDialog(userInfo, supwisdomQrScan);
        } else if (retInfo.getRetcode() == 0) {
            // 支付成功
            showToast("支付完成！");
            // The amount is in cents and is formatted to two decimals, e.g. total_amount 1250
            // gives "12.50". When BelvazaUtil opens its own result page it returns true and the
            // built-in success screen is skipped; the activity finishes either way.
            boolean im_custom_belvaza = BelvazaUtil.openBelvaZaWebViewPayResult(this,
                    new PayResultVo(supwisdomQrScan.getTradename(), supwisdomQrScan.getRefno()
                            , String.format(Locale.CHINA, "%.02f", supwisdomQrScan.getTotal_amount() / 100f),
                            supwisdomQrScan.getShopname(),
                            retInfo.getPaytime()).toString());
            if (!im_custom_belvaza) {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                // The response is forwarded instead of the scanned order, so the shop and trade
                // names are copied onto it from the scan first.
                retInfo.setShopname(supwisdomQrScan.getShopname());
                retInfo.setTradename(supwisdomQrScan.getTradename());
                intent.putExtra(KEY_EXTRA_QRSCAN, retInfo);
                startActivity(intent);
            }
            finish();
        } else {
            // 其他支付错误
            Intent intent = new Intent(this, PayFailActivity.class);
            intent.putExtra(KEY_PARAM_USERINFO, userInfo);
            // The failure screen receives the original scanned order carrying the server message,
            // plus the user info, so it can show the error and retry the same payment.
            supwisdomQrScan.setRetmsg(retInfo.getRetmsg());
            intent.putExtra(KEY_EXTRA_QRSCAN, supwisdomQrScan);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Both extras are required: supwisdomQrScan is read right below, and userInfo goes into
        // every payment request.
        userInfo = (UserInfoVo) getIntent().getSerializableExtra(KEY_PARAM_USERINFO);
        supwisdomQrScan = (ResSupwisdomQrScan) getIntent().getSerializableExtra(KEY_EXTRA_QRSCAN);

        // Needs tvPayMoney and tvPayLocation already bound by initView; e.g. 1250 cents shows as
        // "¥12.50".
        tvPayMoney.setText(String.format(Locale.CHINA, "¥%.02f", supwisdomQrScan.getTotal_amount() / 100f));
        tvPayLocation.setText(supwisdomQrScan.getShopname());
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        super.initView();
        head_text_title = (TextView) findViewById(R.id.activity_head_text_title);
        head_text_title.setText(R.string.hce_string_supwisdom_popup_pay_confirm);
        head_image_back = (LinearLayout) findViewById(R.id.activity_head_linea_back);

        head_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        tvPayLocation = (TextView) findViewById(R.id.tvPayLocation);

        btnConfirmPay = (Button) findViewById(R.id.btnConfirmPay);

        // View.setBackground exists from API 16 (Jelly Bean); older devices fall back to
        // setBackgroundDrawable with the same selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnConfirmPay.setBackground(
                    ViewUtil.newSelector(
                            this,
                            R.drawable.hce_drawable_button_roundedcorners_orange_normal,
                            R.drawable.hce_drawable_button_roundedcorners_orange_pressed,
                            Color.WHITE,
                            R.drawable.hce_drawable_button_roundedcorners_default_unabled
                    )
            );
        } else {
            btnConfirmPay.setBackgroundDrawable(
                    ViewUtil.newSelector(
                            this,
                            R.drawable.hce_drawable_button_roundedcorners_orange_normal,
                            R.drawable.hce_drawable_button_roundedcorners_orange_pressed,
                            Color.WHITE,
                            R.drawable.hce_drawable_button_roundedcorners_default_unabled
                    )
            );
        }

        btnConfirmPay.setTextColor(
                ViewUtil.createColorStateList(
                        ContextCompat.getColor(this, R.color.hce_color_supwisdom_white),
                        ContextCompat.getColor(this, R.color.hce_color_supwisdom_white_gray),
                        Color.TRANSPARENT,
                        Color.parseColor("#dddddd")
                )
        );

        btnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                // The first attempt sends a null password; the server decides whether one is
                // needed by answering with retcode -11114.
                presenter.qrScanCardPay(userInfo, supwisdomQrScan, null);
            }
        });


        // Preloads the advert that PaySuccessActivity later shows for the same ad type; nothing
        // happens if no advert interface was registered.
        VirtualCardOpenApi.callLoadingAdvertInterface(AdvertInterface.ad_type_supwisdom_scan_success,this);
    }

    @Override
    protected PayConfirmPresenter createPresenter() {
        return new PayConfirmPresenter();
    }
}
