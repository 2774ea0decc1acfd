/*
 * Shows a QR code full-size, redrawing it from the intent's "big_qrCode_Content" and from any
 * later broadcast on SupwisdowActivity.action that carries new content. The bitmap is half the
 * screen width, scaled by 1.7, and shown at full app brightness with screenshots blocked. The
 * receiver registered in initData is unregistered in onDestroy, and the last bitmap is recycled
 * there. Tapping the code or pressing back closes the screen with a zoom-out animation.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.drarara.conmon.mvp.IPresenter;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.util.StringUtils;

import com.drarara.mobile.supwisdomcard.utils.EncodingHandler;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;

/* 展示大二维码界面
*/
public class SupwisdomBigQrCodeActivity extends BaseVirtualActivity  implements View.OnClickListener {

    private String big_qrCodeContent;

    private ImageView imgQRcode;

    private Bitmap mQrBitmap;
    private String TAG = SupwisdomBigQrCodeActivity.class.getSimpleName();

    /**
     * Returns a new bitmap scaled by s on both axes with filtering. The source bitmap is left as
     * it is.
     */
    private Bitmap ImageScale(Bitmap b, float s) {
        Matrix matrix = new Matrix();
        matrix.postScale(s, s);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }
    /**
     * 创建二维码 根据字符串和宽高创建
     */
    private void createQrCode(String content,float scale){
        LogUtil.d(TAG,"createQrCode");
        try{
            if (StringUtils.isNotBlank(content)) {
                // For example, a 1080-pixel-wide screen gives a 540-pixel code, and a scale of 1.7
                // turns it into about 918 pixels.
                int size = (int) (getScreenWidth() * 0.5f);
                mQrBitmap = EncodingHandler.createQRCode(content, size);

                // Scaling is skipped when scale is exactly 1.0, which saves creating a copy.
                if (scale != 1.0f) {
                    mQrBitmap = ImageScale(mQrBitmap, scale);
                }
                imgQRcode.setImageBitmap(mQrBitmap);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            LogUtil.d(TAG,"createQrCode "+ex.getMessage());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_suowindom_activity_big_qr_code;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent bigQrDataIntent = getIntent();
        if (bigQrDataIntent != null) {
            big_qrCodeContent = bigQrDataIntent.getStringExtra("big_qrCode_Content");
            Log.i(TAG, "####big_qrCodeContent received");
            if(StringUtils.isNotBlank(big_qrCodeContent)){
                createQrCode(big_qrCodeContent,1.7f);
                // Brightness is raised only when a code was actually drawn.
                changeAppBrightness(255);
            }
        }

        // Also repeated in onResume, so screenshot blocking is set again each time the screen
        // returns to the front.
        stopScreenshot(true);

        IntentFilter filter = new IntentFilter(SupwisdowActivity.action);
        // On API 33 and later a receiver's export state must be declared; it is registered as not
        // exported, so only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        imgQRcode = (ImageView)findViewById(R.id.imgQRcode);
        imgQRcode.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the zoom-out animation in place of the default exit transition, matching onClick.
        overridePendingTransition(0, R.anim.zoomout_sdk_virtual_card);
    }

    @Override
    public void onClick(View v) {
        finish();
        //动画逆过程
        overridePendingTransition(0, R.anim.zoomout_sdk_virtual_card);
    }


    /**
     * Redraws the code from broadcasts; broadcasts with no extras or with blank content are
     * ignored, so the current code stays.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            if(data != null){
                String content = data.getString("big_qrCode_Content");
                LogUtil.d(TAG,"SupwisdomBigQrCodeActivity 接收到广播 大二维码big_qrCodeContent == " + content);
                if(StringUtils.isNotBlank(content)){
                    createQrCode(content,1.7f);
                }
            }
        }
    };



    @Override
    public void onDestroy() {
        // Unregistered here because initData registered it once; the bitmap is then recycled and
        // the field is cleared.
        unregisterReceiver(broadcastReceiver);

        if (mQrBitmap != null) {
            mQrBitmap.recycle();
        }
        mQrBitmap = null;
        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopScreenshot(true);
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
