/*
 * Shows a QR code image with a tip line below it. setImag puts in the bitmap and reveals the tip.
 * Taps on the image and on the tip go to the listener as clickShow and refreshQrCode, and are
 * ignored while no listener is set.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.R;

public class VirtualiCodeWidget extends AbsLinearLayout implements View.OnClickListener {
    private ImageView imgQrCode;
    private TextView tvQrCodeTip;
    private SetVirtualiCodeListener listener;

    /**
     * Exposes the image view so callers can work on it directly, outside setImag.
     */
    public ImageView getImageView() {
        return imgQrCode;
    }

    public VirtualiCodeWidget(Context context) {
        super(context);
    }

    public VirtualiCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_layout_qrcode;
    }

    @Override
    protected void initView() {
        imgQrCode = (ImageView) findViewById(R.id.imgQrCode);
        imgQrCode.setOnClickListener(this);
        tvQrCodeTip = (TextView) findViewById(R.id.tvQrCodeTip);
        tvQrCodeTip.setOnClickListener(this);
    }

    public void setListener(SetVirtualiCodeListener listener) {
        this.listener = listener;
    }

    public void setImag(Bitmap bm) {
        imgQrCode.setImageBitmap(bm);
        // The tip becomes visible here, so it appears together with the first bitmap.
        tvQrCodeTip.setVisibility(VISIBLE);
    }

    public void setTipText(String errText) {
        tvQrCodeTip.setText(errText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tap is forwarded only when a listener is set. Otherwise it is dropped.
        if (id == R.id.imgQrCode) {
            if (listener != null) {
                listener.clickShow();
            }
        } else if (id == R.id.tvQrCodeTip) {//重新刷新
            if (listener != null) {
                listener.refreshQrCode();
            }
        }
    }

    public interface SetVirtualiCodeListener {
        /**
         * 展示二维码
         */
        void clickShow();

        /**
         * 重新刷新二维码
         */
        void refreshQrCode();
    }
}
