/*
 * Shows the result of a successful Alipay code payment, built from an AlipaySuccessInsideData that
 * arrives in the intent under the key "inside". initView looks up the views and initData fills
 * them, so initData depends on initView having run first. Amount and shop name are set only when
 * present, and the type, time, order-number and code rows are each hidden when their value is
 * missing. Both the back button and the complete button close the screen.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.hce.R;

import com.drarara.mobile.alipaycode.bean.AlipaySuccessInsideData;
import com.drarara.mobile.openapi.VirtualCardOpenApi;

import java.text.SimpleDateFormat;

/**
 * @ClassName AliPayCodeSccessAcivity
 * @Description 支付宝扫码成功
 */
public class AliPayCodeSccessAcivity extends BaseVirtualActivity implements View.OnClickListener {

    // 支付地址
    private TextView address;
    // 支付金额
    private TextView money;
    // 支付类型
    private TextView type;
    // 支付时间
    private TextView time;
    // 支付订单号
    private TextView order;
    // 支付宝支付码
    private TextView code;

    /**
     * Row containers switched between VISIBLE and GONE, so a missing optional field leaves no
     * empty row.
     */
    private LinearLayout ll_alipay_type;
    private LinearLayout ll_alipay_time;
    private LinearLayout ll_alipay_order;
    private LinearLayout ll_alipay_code;

    @Override
    protected void initData() {
        super.initData();
        // A missing extra casts to null, and the screen is then closed.
        AlipaySuccessInsideData data = (AlipaySuccessInsideData) getIntent()
                .getSerializableExtra("inside");
        if (data == null) {
            // finish() does not leave the method, so the advert calls at the end of initData still
            // run.
            finish();
        } else {
            // 支付金额和商户名字
            if (!TextUtils.isEmpty(data.getRealAmount())) {
                // These two views are never hidden; when amount or shop name is empty the layout's
                // default text stays.
                money.setText(data.getRealAmount());
            }
            if (!TextUtils.isEmpty(data.getShopName())) {
                address.setText(data.getShopName());
            }

            if (!TextUtils.isEmpty(data.getType())) {
                ll_alipay_type.setVisibility(View.VISIBLE);
                type.setText(data.getType());
            } else {
                ll_alipay_type.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getType())) {
                ll_alipay_type.setVisibility(View.VISIBLE);
                type.setText(data.getType());
            } else {
                ll_alipay_type.setVisibility(View.GONE);
            }

            // 支付时间
            if (data.getPaySuccessDate() != null) {
                ll_alipay_time.setVisibility(View.VISIBLE);
                // SimpleDateFormat with no pattern uses the default pattern of the default locale.
                String  formatTime = new SimpleDateFormat().format(data.getPaySuccessDate());
                time.setText(formatTime);
            } else {
                ll_alipay_time.setVisibility(View.GONE);
            }

            // 支付订单号
            if (!TextUtils.isEmpty(data.getTradeNo())) {
                ll_alipay_order.setVisibility(View.VISIBLE);
                order.setText(data.getTradeNo());
            } else {
                ll_alipay_order.setVisibility(View.GONE);
            }

            // 支付宝支付码
            if (!TextUtils.isEmpty(data.getAliCode())) {
                ll_alipay_code.setVisibility(View.VISIBLE);
                code.setText(data.getAliCode());
            } else {
                ll_alipay_code.setVisibility(View.GONE);
            }
        }

        //调用广告的加载和展示接口
        VirtualCardOpenApi.callLoadingAdvertInterface(4, this);
        // Loading is requested before showing, with the same argument 4 for both calls.
        VirtualCardOpenApi.callShowAdvertInterface(4, this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Views are only looked up here; initData writes into them afterwards.
        ImageButton btnBarBack = (ImageButton) findViewById(R.id.btnBarBack);
        btnBarBack.setOnClickListener(this);
        address = (TextView) findViewById(R.id.tv_pay_address);
        money = (TextView) findViewById(R.id.tv_pay_money);
        type = (TextView) findViewById(R.id.tv_pay_type);
        time = (TextView) findViewById(R.id.tv_pay_time);
        order = (TextView) findViewById(R.id.tv_pay_order);
        code = (TextView) findViewById(R.id.tv_pay_code);
        TextView complete =  findViewById(R.id.tv_pay_complete);
        complete.setOnClickListener(this);
        ll_alipay_type = findViewById(R.id.ll_alipay_type);
        ll_alipay_time = findViewById(R.id.ll_alipay_time);
        ll_alipay_order = findViewById(R.id.ll_alipay_order);
        ll_alipay_code = findViewById(R.id.ll_alipay_code);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_activity_alipay_sccess;
    }

    @Override
    protected IPresenter createPresenter() {
        // No presenter; this screen only shows data from its intent.
        return null;
    }

    @Override
    public void onClick(View view) {
        // The complete button and the back button both just close this screen.
        if (view.getId() == R.id.tv_pay_complete){
            finish();
        }else  if (view.getId() == R.id.btnBarBack) {
            finish();
        }
    }
}
