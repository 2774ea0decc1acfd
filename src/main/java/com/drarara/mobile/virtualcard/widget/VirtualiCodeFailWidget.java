/*
 * Shows one of two error sections, a network failure or a QR code failure, chosen by
 * setErrNetWork. The setErrText and setErrNetText methods fill the message of each section. Taps
 * on the network button, or on the QR error tip when it shows the network-unavailable message and
 * the device has no network, open the system network settings through DeviceUtil.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.util.DeviceUtil;

public class VirtualiCodeFailWidget extends AbsLinearLayout implements View.OnClickListener {
    private LinearLayout viewErrorQrCode;
    private ImageView imgErrorQRcode;
    private TextView tvErrorTip;
    private LinearLayout viewErrorNetwork;
    private TextView tvErrorNetTip;
    private Button btnSetNetwork;

    public VirtualiCodeFailWidget(Context context) {
        super(context);
    }

    public VirtualiCodeFailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_layout_qrcode_err;
    }

    @Override
    protected void initView() {
        viewErrorQrCode = (LinearLayout) findViewById(R.id.viewErrorQrCode);
        imgErrorQRcode = (ImageView) findViewById(R.id.imgErrorQRcode);
        tvErrorTip = (TextView) findViewById(R.id.tvErrorTip);
        tvErrorTip.setOnClickListener(this);

        viewErrorNetwork = (LinearLayout) findViewById(R.id.viewErrorNetwork);
        tvErrorNetTip = (TextView) findViewById(R.id.tvErrorNetTip);
        btnSetNetwork = (Button) findViewById(R.id.btnSetNetwork);
        btnSetNetwork.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvErrorTip) {
            // The tip opens settings only when it shows the network-unavailable message and the
            // device still has no network. With any other text, the tap does nothing.
            if ("手机网络不可用，请检查设置".equals(tvErrorTip.getText().toString())) {
                if (!DeviceUtil.checkNetWorkStatus(getContext())) {
                    //如果网络不可用弹出设置界面
                    DeviceUtil.openNetSettings(getContext());
                }
            }
        } else if (id == R.id.btnSetNetwork) {
            // The button opens settings without checking network status first.
            DeviceUtil.openNetSettings(getContext());
        }
    }

    public void setErrNetWork(boolean isErrorNetwork) {
        // Exactly one of the two sections is visible after each call.
        if (isErrorNetwork) {
            viewErrorNetwork.setVisibility(VISIBLE);
            viewErrorQrCode.setVisibility(GONE);
        } else {
            viewErrorNetwork.setVisibility(GONE);
            viewErrorQrCode.setVisibility(VISIBLE);
            // Showing the QR error section always resets its image to the network-fail icon.
            imgErrorQRcode.setImageResource(R.drawable.sdk_virtual_card_icon_ecard_net_fail);
        }
    }

    public void setErrText(String errText) {
        tvErrorTip.setText(errText);
    }

    public void setErrNetText(String errText) {
        tvErrorNetTip.setText(errText);
    }
}
