/*
 * Shows a prompt asking the user to turn on one of two features, the virtual card or the campus
 * code. setIsVirtualShow swaps the image, title, both tips and the button text, and remembers
 * which mode is on screen. onClick then reports the matching open action to the listener. The
 * panel starts in virtual-card mode after initView.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

public class VirtualiAliCodeWidget extends AbsLinearLayout implements View.OnClickListener {
    private ImageView imgQrCode;
    private TextView tv_name, tv_tip, tv_tip1, tv_alipay_open;
    private OpenAliCodeListener listener;
    /**
     * True means virtual-card mode and false means campus-code mode. Only setIsVirtualShow changes
     * it.
     */
    private boolean isShowVirtual;

    public VirtualiAliCodeWidget(Context context) {
        super(context);
    }

    public VirtualiAliCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_layout_ali_tip;
    }

    @Override
    protected void initView() {
        imgQrCode = (ImageView) findViewById(R.id.imgQrCode);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);

        tv_alipay_open = (TextView) findViewById(R.id.tv_alipay_open);

        tv_alipay_open.setOnClickListener(this);
        // Defaults to virtual-card mode until a caller switches it.
        setIsVirtualShow(true);
    }

    public void setListener(OpenAliCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_alipay_open) {
            if (listener != null) {
                // The button reports the action matching the mode on screen. Nothing happens when
                // no listener is set.
                if (isShowVirtual) {
                    listener.openVirtual();
                } else {
                    listener.openAliCode();
                }
            }
        }
    }

    public void setIsVirtualShow(boolean isVirtual) {
        // Both branches set the same five views, so switching modes leaves no text or image from
        // the other mode behind.
        this.isShowVirtual = isVirtual;
        if (isVirtual) {
            imgQrCode.setBackgroundResource(R.drawable.sdk_virtual_card_open_tip);
            tv_name.setText("开启虚拟卡");
            tv_tip.setText("你尚未开启虚拟卡码(含付款)功能，开启后即可在支持虚拟卡码的场景下便捷消费和核验身份。");
            tv_tip1.setText("(消费将使用校园卡余额支付)");
            tv_alipay_open.setText("开启虚拟卡");
        } else {
            imgQrCode.setBackgroundResource(R.drawable.sdk_virtual_card_ali_tip);
            tv_name.setText("开启校园码");
            tv_tip.setText("你尚未开启校园码(含付款)功能，开启后即可在支持校园码的场景下便捷消费和核验身份。");
            tv_tip1.setText("(消费将使用支付宝支付)");
            tv_alipay_open.setText("开启校园码");
        }
    }

    public interface OpenAliCodeListener {
        /**
         * 打开校园码
         */
        void openAliCode();

        /**
         * 打开虚拟卡
         */
        void openVirtual();
    }
}
