/*
 * Shows a failed QR payment with the server's error message and lets the user cancel or pay again.
 * It gets the same order and user info that PayConfirmActivity passed, and it uses the same
 * presenter and password flow. A retry goes out with no password, and code -11114 opens the
 * password dialog, whose listener resubmits with the typed password. getQrScanCardPayData handles
 * each answer. Unlike the confirm screen, a further failure keeps this screen open and only
 * updates the message.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.PayResultVo;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.contract.PayConfirmContract;
import com.drarara.mobile.supwisdomcard.presenter.PayConfirmPresenter;
import com.drarara.mobile.supwisdomcard.widget.PaymentPasswordDialog;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;

import java.util.Locale;

public class PayFailActivity extends BaseVirtualActivity<PayConfirmPresenter> implements PayConfirmContract.view {

    /**
     * 顶部的 支付位置 和 交费金额
     */
    private TextView tvPayLocation;
    private TextView tvPayMoney;

    private TextView tvErrorMessage;

    private Button btnCanclePay;
    private Button btnRePay;

    private UserInfoVo userInfo;
    private ResSupwisdomQrScan supwisdomQrScan;

    /**
     * Created once on first need and reused; its listener holds the user and order given at
     * creation.
     */
    private PaymentPasswordDialog paymentPasswordDialog;


    class OnPaymentPasswordInputCompleteListener implements PaymentPasswordDialog.OnInputCompleteListener {

        private UserInfoVo userInfo;
        private ResSupwisdomQrScan supwisdomQrScan;

        public OnPaymentPasswordInputCompleteListener(UserInfoVo userInfo, ResSupwisdomQrScan supwisdomQrScan) {
            this.userInfo = userInfo;
            this.supwisdomQrScan = supwisdomQrScan;
        }

        @Override
        public void inputComplete(String password) {
            showLoading();
            // Resubmits with the typed password; the answer comes back to getQrScanCardPayData
            // below.
            presenter.qrScanCardPay(userInfo, supwisdomQrScan, password);
        }
    }

    private void showPaymentPasswordDialog(final UserInfoVo userInfo, final ResSupwisdomQrScan retQrScan) {
        // Dialog work is posted to the main thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paymentPasswordDialog == null) {
                    paymentPasswordDialog = PaymentPasswordDialog.createDialog(PayFailActivity.this);
                    paymentPasswordDialog.setOnInputCompleteListener(new OnPaymentPasswordInputCompleteListener(userInfo, retQrScan));
                    paymentPasswordDialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                default:
                                    break;
                            }
                        }
                    });
                }
                // Refreshed on each show from the order passed in.
                paymentPasswordDialog.setMoney(retQrScan.getTotal_amount());
                paymentPasswordDialog.setPayLocation(retQrScan.getPosname());
                paymentPasswordDialog.show(userInfo);
            }
        });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_supwisdom_activity_qrpay_fail;
    }

    @Override
    public void getQrScanCardPayData(final ResSupwisdomQrScan retInfo) {

        // Clears loading and any open password dialog before acting on the result code.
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
            // Formats cents to two decimals, e.g. 990 becomes "9.90". If BelvazaUtil shows its own
            // result page it returns true, and this branch starts nothing else.
            boolean im_custom_belvaza = BelvazaUtil.openBelvaZaWebViewPayResult(this,
                    new PayResultVo(supwisdomQrScan.getTradename(), supwisdomQrScan.getRefno()
                            , String.format(Locale.CHINA, "%.02f", supwisdomQrScan.getTotal_amount() / 100f),
                            supwisdomQrScan.getShopname(),
                            retInfo.getPaytime()).toString());
            if (!im_custom_belvaza) {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                // Only the shop name is copied onto the response before it goes to
                // PaySuccessActivity under the shared extra key.
                retInfo.setShopname(supwisdomQrScan.getShopname());
                intent.putExtra(PayConfirmActivity.KEY_EXTRA_QRSCAN, retInfo);
                startActivity(intent);
                finish();
            }
        } else {
            // Any other code, including a new failure, just replaces the displayed message, and
            // the user can retry again.
            tvErrorMessage.setText(retInfo.getRetmsg());
        }
    }

    @Override
    protected void initData() {
        super.initData();

        userInfo = (UserInfoVo) getIntent().getSerializableExtra(KEY_PARAM_USERINFO);
        // The order comes under PayConfirmActivity's key, with retmsg already set to the earlier
        // failure message shown below.
        supwisdomQrScan = (ResSupwisdomQrScan) getIntent().getSerializableExtra(PayConfirmActivity.KEY_EXTRA_QRSCAN);

        // Relies on initView having bound the views; amounts are in cents, so 1250 shows "¥12.50".
        tvPayMoney.setText(String.format(Locale.CHINA, "¥%.02f", supwisdomQrScan.getTotal_amount() / 100f));
        tvPayLocation.setText(supwisdomQrScan.getShopname());

        tvErrorMessage.setText(supwisdomQrScan.getRetmsg());
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        super.initView();
        TextView head_text_title = ((TextView) findViewById(R.id.activity_head_text_title));
        head_text_title.setText(R.string.hce_string_supwisdom_popup_pay_fail);
        LinearLayout head_image_back = (LinearLayout) findViewById(R.id.activity_head_linea_back);

        head_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
        tvPayLocation = (TextView) findViewById(R.id.tvPayLocation);

        tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);

        btnCanclePay = (Button) findViewById(R.id.btnCanclePay);

        btnCanclePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling simply closes this screen without sending a request.
                finish();
            }
        });

        btnRePay = (Button) findViewById(R.id.btnRePay);

        btnRePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                // Retries the same order without a password, as the confirm screen does on its
                // first attempt.
                presenter.qrScanCardPay(userInfo, supwisdomQrScan, null);
            }
        });
    }

    @Override
    protected PayConfirmPresenter createPresenter() {
        return new PayConfirmPresenter();
    }
}
