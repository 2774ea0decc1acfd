/*
 * Shows a payment code full-size and keeps it current. initData reads the user, the default pay
 * way and a first code from the launching intent, then listens for broadcasts that carry newer
 * codes. Each code goes through showQrCode, which either uses the QRCode generator or uses
 * QRCodeUtil with an optional logo and a 1.3 scale, and draws the result into the single image
 * view. Screenshots are blocked in initData and again on every resume, and tapping the image
 * closes the screen with a zoom-out animation.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.StringUtils;

import com.google.zxing.WriterException;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.business.DraraRaVirtualCardBusiness;
import com.drarara.mobile.virtualcard.business.QRCode;
import com.drarara.mobile.virtualcard.utils.QRCodeUtil;

public class QrCodeActivity extends BaseVirtualActivity implements View.OnClickListener {
    private static final String TAG = QrCodeActivity.class.getSimpleName();
    /**
     * Intent extra naming the broadcast action whose "code" extras replace the shown code;
     * UnionQrCodeActivity passes its GEN_CODE_BROADCAST_NAME here.
     */
    public static final String KEY_PARAM_BROADCAST_NAME = "KEY_PARAM_BROADCAST_NAME";
    /**
     * Kept after initData so showQrCode and showDraraRaCode can branch on its type and Alipay
     * flag; when it is null, every code goes to showDraraRaCode.
     */
    private UnionPayWayBean payWay;
    private ImageView imgQRcode;
    private QRCodeUtil qRCodeUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtual_card_activity_qr_code;
    }

    @Override
    protected void initData() {
        super.initData();
        qRCodeUtil = new QRCodeUtil();
        Intent intent = getIntent();
        if (intent != null) {
            setUserInfo((UserInfoVo) intent.getSerializableExtra(KEY_PARAM_USERINFO));
            payWay = (UnionPayWayBean) intent.getSerializableExtra(KEY_PARAM_PAYWAY_DEFAULT);
            setPayWayDefault(payWay);
            showQrCode(intent.getStringExtra("code"));
        }
        stopScreenshot(true);
        String broadcastName = getIntent().getStringExtra(KEY_PARAM_BROADCAST_NAME);
        IntentFilter intentFilter = new IntentFilter(broadcastName);
        // From Android 13, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this
        // receiver; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        imgQRcode = (ImageView) findViewById(R.id.imgQRcode);
        imgQRcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(0, R.anim.zoomout_sdk_virtual_card);
    }

    /**
     * Returns a new filtered bitmap resized by the same factor on both axes; a 540-pixel code at
     * scale 1.3 comes out 702 pixels square.
     */
    private Bitmap ImageScale(Bitmap bm, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bit = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return bit;
    }

    /**
     * Runs for each broadcast matching the registered action; a missing bundle is ignored, and
     * showQrCode drops an empty "code".
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String code = bundle.getString("code");
                showQrCode(code);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering before super pairs with the registration in initData, so the receiver does
        // not outlive the activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void createQrCode(String url, float scale, boolean isAliPayCode) {
        LogUtil.d(TAG, "createQrCode");
        LogUtil.d(TAG, isAliPayCode);
        try {
            if (StringUtils.isNotBlank(url)) {
                // The code is square at half the screen width before any scaling, e.g. 540 pixels
                // on a 1080-pixel-wide screen.
                int width = (int) ((getScreenWidth()) * 0.5f);
                int height = (int) ((getScreenWidth()) * 0.5f);
                Bitmap bitmap = qRCodeUtil.Create2DCode(url, width, height, -1, isAliPayCode);
                UnionPayWayBean payWayDefault = getPayWayDefault();
                // The UnionPay logo is overlaid only when a default pay way exists and its
                // position is not -1.
                if (payWayDefault != null && payWayDefault.getPayWayPosition() != -1) {
                    LogUtil.d(TAG, "payWayDefault-pos：" + payWayDefault.getPayWayPosition());
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.sdk_virtual_card_icon_unionpay_logo);
                    if (logo != null) {
                        bitmap = qRCodeUtil.addLogo(bitmap, logo);
                    }
                }
                if (scale != 1.0f) {
                    bitmap = ImageScale(bitmap, scale);
                }
                imgQRcode.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "createQrCode " + e.getMessage());
        }
    }

    private void showDraraRaCode(String code) {
        // For the "drararaCode" type (compared case-insensitively) the QRCode generator draws the
        // image directly, with no logo or scaling; any other type falls back to createQrCode at
        // 1.3.
        if ("drararaCode".equalsIgnoreCase(new DraraRaVirtualCardBusiness(this).getCurrentCodeType(getUserInfo()))) {
            try {
                QRCode qRCode = new QRCode();
                Bitmap drararaBarcode = qRCode.gen(code);
                imgQRcode.setImageBitmap(drararaBarcode);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            createQrCode(code, 1.3f, payWay != null && payWay.isAlipaycode());
        }
    }

    private void showQrCode(String code) {
        // Null or empty codes change nothing, for example a tap in UnionQrCodeActivity before its
        // first code arrived.
        if (TextUtils.isEmpty(code)) return;
        if (payWay == null) {
            showDraraRaCode(code);
            return;
        }
        // Type values other than the three below leave the image untouched.
        if ("virtualpay".equals(payWay.getType())) {
            showDraraRaCode(code);
        } else if ("alipay".equals(payWay.getType())) {
            createQrCode(code, 1.3f, payWay.isAlipaycode());
        } else if ("unionpay".equals(payWay.getType())) {
            createQrCode(code, 1.3f, payWay.isAlipaycode());
        }
    }

    @Override
    protected IPresenter createPresenter() {
        // This screen creates no presenter.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so the screenshot block is applied again each time the screen returns
        // to the foreground.
        stopScreenshot(true);
    }
}
