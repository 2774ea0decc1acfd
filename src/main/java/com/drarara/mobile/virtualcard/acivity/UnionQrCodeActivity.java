/*
 * Shows a refreshing UnionPay payment code for one card and waits for the payment to be confirmed.
 * initData reads the user and card from the intent built by open, colours the screen from the card
 * icon and masks the card number. It then starts a scheduled task that calls genCode and connects
 * a WebSocket that reports the completed payment. genCode posts a pay-code request, and on the UI
 * thread showQrCode draws the returned code with the UnionPay logo and broadcasts it within the
 * app, so an open QrCodeActivity shows the same code. Tapping the code opens that enlarged view,
 * tapping the tip restarts the schedule, and a payment success opens PaySuccessActivity and closes
 * this screen.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarara.conmon.base.BaseActivity;
import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.StatusBarColorHelper;
import cn.drarara.hce.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drarara.mobile.virtualcard.bean.ResUnionGetPayCode;
import com.drarara.mobile.virtualcard.bean.UnionGetPayCodeReq;
import com.drarara.mobile.virtualcard.bean.UnionPayTypeVo;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.business.ScheduleTask;
import com.drarara.mobile.virtualcard.utils.QRCodeUtil;
import com.drarara.mobile.virtualcard.utils.WebSocketUtil;

import okhttp3.Call;

public class UnionQrCodeActivity extends BaseActivity {
    /**
     * Broadcast action carrying each new code; QrCodeActivity registers for it through its
     * KEY_PARAM_BROADCAST_NAME extra.
     */
    public static final String GEN_CODE_BROADCAST_NAME = "GEN_CODE_BROADCAST_NAME";
    private TextView tv_back;
    private TextView tv_title, tv_pay_way_name, tv_tip;
    private ImageView iv_qr_code, iv_pay_way_icon;
    private UnionPayTypeVo unionPayWayBean;
    private UserInfoVo userInfoVo;
    /**
     * The current periodic task; startGenCode replaces it and stopGenCode stops it.
     */
    private ScheduleTask scheduleTask;
    /**
     * Latest code from the server, null until the first response; a tap passes it to
     * QrCodeActivity, which ignores an empty code.
     */
    private String qrCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_activity_union_qr_code;
    }

    @Override
    protected void initData() {
        userInfoVo = (UserInfoVo) getIntent().getSerializableExtra("user");
        unionPayWayBean = (UnionPayTypeVo) getIntent().getSerializableExtra("data");

        // Orange placeholder until the icon's colour is known.
        setBgColor(0xFFFF6E18);

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                iv_pay_way_icon.setImageBitmap(resource);
                try {
                    // The icon's dark vibrant swatch colours the status bar, navigation bar and
                    // root background, with 0xFFFF0000 as the fallback; a Palette error leaves the
                    // orange in place.
                    Palette palette = Palette.from(resource).generate();

                    int color = palette.getDarkVibrantColor(0xFFFF0000);

                    setBgColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Glide.with(this).asBitmap().load(unionPayWayBean.getIcon())
                .into(target);

        // Keeps the first and last four characters, e.g. "6222020012345678" becomes "6222 ****
        // 5678".
        String accNo = StringUtils.left(unionPayWayBean.getAccNo(), 4) + " **** " + StringUtils.right(unionPayWayBean.getAccNo(), 4);
        tv_pay_way_name.setText(unionPayWayBean.getIssInsName() + "(" + accNo + ")");

        startGenCode();

        WebSocketUtil.getDefault(userInfoVo, this).connect();
        // The socket is given this card's pay id, and its success callback passes the transaction
        // id on to openPaySuccessPage.
        WebSocketUtil.setPayid(unionPayWayBean.getPayid());
        WebSocketUtil.setUnionPaySuccessListener(new WebSocketUtil.UnionPaySuccessListener() {
            @Override
            public void success(String transactionId) {
                openPaySuccessPage(transactionId);
            }
        });
    }

    private void startGenCode() {
        // Each run of the task requests a fresh code; 10000 is the value handed to ScheduleTask.
        scheduleTask = new ScheduleTask(10000) {
            @Override
            public void runTask() {
                genCode();
            }
        };
        scheduleTask.start();
    }

    private void stopGenCode() {
        // Does nothing when no task has been started yet.
        if (scheduleTask != null) {
            scheduleTask.stop();
        }
    }

    private void openPaySuccessPage(String transactionId) {
        // Once the screen is finishing, later success callbacks are ignored, so only one success
        // page opens.
        if (isFinishing()) return;
        PaySuccessActivity.open(this, transactionId, 4);
        finish();
    }

    protected void showToast(final String toast) {
        // Posted to the UI thread because network callbacks call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnionQrCodeActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void genCode() {
        DeviceUtil.MobileInfo mobileInfo = DeviceUtil.getMobileInfo(this);
        String imei = mobileInfo.getIMEI();

        // The pay id is sent as a string, together with the customer code, session id and IMEI.
        UnionGetPayCodeReq req = new UnionGetPayCodeReq(userInfoVo.getCustomerCode(), userInfoVo.getSessionId(), String.valueOf(unionPayWayBean.getPayid()), imei);

        req.setMsisdn(userInfoVo.getMobile());
        // If reading device details fails here, the request is still sent without the remaining
        // fields.
        try {
            req.setAppVersion(mobileInfo.getAppVersion());
            req.setIccid(mobileInfo.getICCID());
            req.setImei(mobileInfo.getIMEI());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is req.toString(), posted to the third-party pay host plus the DRARARA path.
        OkHttpUtils.postString().url(VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA).content(req.toString()).build().execute(new JosnCallback<ResUnionGetPayCode>(ResUnionGetPayCode.class) {

            @Override
            public void onError(Call call, Exception e) {
                if (isFinishing()) return;
                showToast("获取二维码失败：" + e.getMessage());
            }

            @Override
            public void onResponse(final ResUnionGetPayCode data) {
                // Responses that arrive after the screen started finishing, or that have no body,
                // are dropped.
                if (isFinishing() || data == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Updates the bound mobile that the WebSocket uses before the code is
                        // drawn.
                        WebSocketUtil.setmBindMobile(data.getMobile());
                        showQrCode(data);
                    }
                });
            }
        });
    }

    public static void open(Context context, UserInfoVo userInfoVo, UnionPayTypeVo unionPayWayBean) {
        Intent intent = new Intent(context, UnionQrCodeActivity.class);
        intent.putExtra("user", userInfoVo);
        intent.putExtra("data", unionPayWayBean);
        context.startActivity(intent);
    }

    private void setBgColor(int color) {
        StatusBarColorHelper.setStatusColor(this, false, false, color);
        StatusBarColorHelper.setNavigationStyle(this, false, color);

        View layout_root = (findViewById(R.id.layout_root));
        layout_root.setBackgroundColor(color);
    }

    private void showQrCode(ResUnionGetPayCode data) {
        try {
            // Stored first so that a tap opens the enlarged view with this code.
            qrCode = data.getCode();

            Intent intent = new Intent(GEN_CODE_BROADCAST_NAME);
            // Restricting the broadcast to this package means only this app's receivers, such as
            // QrCodeActivity, get the code.
            intent.setPackage(getPackageName());
            intent.putExtra("code", data.getCode());
            sendBroadcast(intent);

            QRCodeUtil qrCodeUtil = new QRCodeUtil();

            int size = (int) getResources().getDimension(R.dimen.vc_maign_240dp);

            // The code is square at the vc_maign_240dp dimension in pixels; 0xFFFFFFFF is the same
            // int as the -1 that QrCodeActivity passes, so both screens call Create2DCode with
            // that value.
            Bitmap bitmap = qrCodeUtil.Create2DCode(data.getCode(), size, size, 0xFFFFFFFF, false);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.sdk_virtual_card_icon_unionpay_logo);
            if (logo != null) {
                bitmap = qrCodeUtil.addLogo(bitmap, logo);
            }

            iv_qr_code.setImageBitmap(bitmap);

            // Brightness is set to 255 each time a new code is shown.
            changeAppBrightness(255);
        } catch (Exception e) {
            // On failure a toast shows the message and the previous image stays.
            e.printStackTrace();
            showToast("生码失败：" + e.getMessage());
        }
    }

    @Override
    protected void initView() {
        try {
            Window window = getWindow();
            // FLAG_SECURE blocks screenshots of this window and its display on non-secure outputs.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("银联二维码");
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        iv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnionQrCodeActivity.this, QrCodeActivity.class);
                intent.putExtra("code", qrCode);
                intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, userInfoVo);
                intent.putExtra(QrCodeActivity.KEY_PARAM_BROADCAST_NAME, GEN_CODE_BROADCAST_NAME);
                // QrCodeActivity casts the pay-way extra to UnionPayWayBean, so the card is copied
                // into one; the copied type decides which branch its showQrCode takes.
                UnionPayTypeVo wayBean = new UnionPayWayBean();
                wayBean.setAccNo(unionPayWayBean.getAccNo());
                wayBean.setDefaultPay(unionPayWayBean.isDefaultPay());
                wayBean.setIcon(unionPayWayBean.getIcon());
                wayBean.setIssInsCode(unionPayWayBean.getIssInsCode());
                wayBean.setIssInsName(unionPayWayBean.getIssInsName());
                wayBean.setPayid(unionPayWayBean.getPayid());
                wayBean.setType(unionPayWayBean.getType());
                intent.putExtra(BaseVirtualActivity.KEY_PARAM_PAYWAY_DEFAULT, wayBean);
                startActivity(intent);
                overridePendingTransition(R.anim.zoomin_sdk_virtual_card, 0);
            }
        });

        iv_pay_way_icon = (ImageView) findViewById(R.id.iv_pay_way_icon);
        tv_pay_way_name = (TextView) findViewById(R.id.tv_pay_way_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        tv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the old task first keeps two tasks from running at once; the new task
                // starts requesting codes again.
                stopGenCode();
                startGenCode();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic requests so genCode does not keep firing after the screen is gone.
        stopGenCode();
    }
}
