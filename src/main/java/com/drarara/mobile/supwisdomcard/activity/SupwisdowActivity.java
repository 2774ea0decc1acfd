/*
 * Shows a campus virtual card screen: it caches the card user passed in the launch intent and
 * fills the header views. It starts the card-emulation service when supported and draws a payment
 * QR code that a repeating timer refreshes through the presenter. A second timer polls for payment
 * results and opens the success screen once per new result id. Presenter callbacks (QR token, scan
 * check, suspend, pay result) come back through the contract view methods, which update views,
 * cache card state and navigate. A relogin broadcast and a successful suspend both mark the cached
 * card disabled and close the screen.
 */
package com.drarara.mobile.supwisdomcard.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.ResHceCapecToken;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.common.timer.BaseTimer;
import cn.drarara.hce.common.timer.CommTimerTask;
import cn.drarara.hce.service.CapecHostApduService;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.HceSupportUtils;
import cn.drarara.hce.util.IOUtils;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.view.WanXaioCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.WriterException;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.supwisdomcard.bean.CircleTransform;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomSuspend;
import com.drarara.mobile.supwisdomcard.contract.SupwisdowContract;
import com.drarara.mobile.supwisdomcard.presenter.SupwisdowPresenter;
import com.drarara.mobile.supwisdomcard.utils.EncodingHandler;
import com.drarara.mobile.supwisdomcard.utils.PreferUtilSW;
import com.drarara.mobile.supwisdomcard.utils.SupwisdomVirtualCardHelper;
import com.drarara.mobile.supwisdomcard.widget.MainPopupWindow;
import com.drarara.mobile.virtualcard.acivity.BaseVirtualActivity;
import com.drarara.mobile.virtualcard.bean.PayResultBean;

public class SupwisdowActivity extends BaseVirtualActivity<SupwisdowPresenter> implements SupwisdowContract.View, View.OnClickListener {


    /**
     * Optional boolean intent extra; when absent, hceSupport keeps its default of false.
     */
    public static final String KEY_PARAM_HCE_SUPPORT = "KEY_PARAM_HCE_SUPPORT";
    /**
     * Key shared by the extra given to the big QR screen and the extra carried by the refresh
     * broadcast, so both receive the QR content under the same name.
     */
    public static final String BIG_QR_KEY = "big_qrCode_Content";

    private ImageButton title_btnBarBack;
    private TextView title_tvBarTitle;
    private ImageButton title_btnBarMenu;

    private ImageView ivUserHeader;
    private TextView tvSchoolName;
    private TextView tvUserName;
    private ImageView ivErCode;
    private TextView tv_code;

    private ImageButton ibtnErCodeRefresh;
    private LinearLayout ll_to_nfc;
    private LinearLayout ll_to_scanning;
    private LinearLayout ll_viewErrorNetwork, ll_refresh, ll_to_ailipay;
    private Button btnSetNetwork;

    private UserInfoVo userInfo;
    private PreferUtilSW preferUtil;

    private CommTimerTask commTimerTask; // 二维码刷新定时器
    private CommTimerTask payResultTimerTask; // 支付结果轮询定时器

    private boolean hceSupport;

    private boolean notiQrCodeRefresh;// look大二维码，是否刷新小二维码。

    /**
     * Content of the QR code most recently rendered; it stays null until the first successful
     * token response, and that is what the big QR screen receives.
     */
    private String bigQrCodeContent;

    /**
     * Static so a host can set it before this activity exists; it stays set for the whole process,
     * across instances.
     */
    private static WanXaioCallback mData; // 回调数据
    private MainPopupWindow mainPopupWindow;

    /**
     * Matched in onActivityResult to pick out results coming back from the scanner.
     */
    private final int REQUESTCODE_ZBAR = 1009; // 扫描二维码的code

    /**
     * Guards unregisterReceiver in onDestroy, which throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private boolean reloginReceiverRegistered;


    /**
     * Action of the broadcast that pushes a refreshed QR code while the big QR screen is open.
     */
    public static String action = "broadcast.action";

    public String INTENT_RELOGIN = "belvaza.security.relogin";

    /**
     * 重新登录广播，需要关闭自己
     */
    private BroadcastReceiver mReloginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The card is marked disabled and written to the cache before finishing, so later
            // reads of the cache see the disabled state.
            if (intent.getAction().equals(INTENT_RELOGIN)) {
                userInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                preferUtil.saveHceSupwisdomUserInfoCache(userInfo.getCustomerCode(), userInfo.getOutId(), userInfo);
                SupwisdowActivity.this.finish();
            }
        }
    };


    /**
     * 设置回调
     */
    public static void getBelvaZaDataCallbakck(WanXaioCallback data) {
        SupwisdowActivity.mData = data;
    }

    /**
     * Called from initData only after a valid userInfo has been read, which is why registration is
     * tracked by a flag.
     */
    private void initReloginRecivier() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_RELOGIN);
        registerReceiver(mReloginReceiver, intentFilter);
        reloginReceiverRegistered = true;
    }

    /**
     * Online always allows the code; offline allows it only within one hour of qrLastTime.
     * Example: 30 minutes ago gives 1,800,000 ms ≤ 3,600,000 ms, so it is shown; 61 minutes ago
     * gives 3,660,000 ms, so it is hidden.
     */
    private boolean isShowQrCode(long qrLastTime) {
        if (IOUtils.networkIsAvailable(this)) {
            return true;
        } else {
            return System.currentTimeMillis() - qrLastTime <= 60 * 60 * 1000;
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hce_layout_supwisdom_activity;
    }

    @Override
    public void getPayResultData(PayResultBean bean) {

        // Results with any non-zero code are ignored without feedback.
        if (bean.getCode() == 0) {
            // The last handled result id is persisted so repeated polls returning the same result
            // open the success screen only once. For example, id "a" polled twice is saved and
            // opened the first time, then skipped.
            String msgId = preferUtil.getString("pay_result_msgid", "");
            String id = null;
            // A parse failure or a missing field leaves id null, and the blank check below then
            // skips the result.
            try {
                JSONObject jsons = JSON.parseObject(bean.getData());
                if (jsons != null) {
                    id = jsons.getString("id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 不为空的时候
            if (StringUtils.isNotBlank(id)) {
                if (!id.equals(msgId)) { //如果id不一样
                    preferUtil.saveString("pay_result_msgid", id);
                    // The data is parsed again here to pull out its "json" field for the success
                    // screen.
                    com.drarara.mobile.virtualcard.acivity.PaySuccessActivity.open(this,
                            JSON.parseObject(bean.getData()).getString("json"), 4);
                }
            }

        }
    }

    @Override
    public void getSupwisdomQrScan(ResSupwisdomQrScan scan) {
        hideLoading();
        // Code 0 opens the confirm screen with the user and scan result; one specific code gets a
        // fixed message; any other code shows the server's message.
        if (scan.getRetcode() == -11113) {
            showToast("不支持此二维码！");
        } else if (scan.getRetcode() == 0) {
            Intent intent = new Intent(SupwisdowActivity.this, PayConfirmActivity.class);
            intent.putExtra(BaseVirtualActivity.KEY_PARAM_USERINFO, userInfo);
            intent.putExtra("key_extra_qrscan", scan);
            startActivity(intent);
        } else {
            showToast(scan.getRetmsg());
        }
    }

    @Override
    public void getSupwisdowCodeData(final ResHceCapecToken resHceCapecToken) {

        // The view updates below must run on the main thread, whatever thread delivers the token.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 轮询
                try {
                    if (resHceCapecToken.getResultCode() == 0) {

                        String qrCode = resHceCapecToken.getKey();
                        // Only version "2.0" cards apply the offline time window; other versions
                        // always show the code when the token succeeds.
                        if (!TextUtils.isEmpty(userInfo.getVersion()) && userInfo.getVersion().equals("2.0")) {
                            if (!isShowQrCode(userInfo.getTime())) {
                                ll_refresh.setVisibility(View.GONE);
                                ivErCode.setVisibility(View.GONE);
                                ll_viewErrorNetwork.setVisibility(View.VISIBLE);
                                // Returning here skips drawing and the broadcast, so the error
                                // view replaces the hidden code.
                                return;
                            } else {
                                ll_refresh.setVisibility(View.VISIBLE);
                                ivErCode.setVisibility(View.VISIBLE);
                                ll_viewErrorNetwork.setVisibility(View.GONE);
                            }
                        } else {
                            ll_refresh.setVisibility(View.VISIBLE);
                            ivErCode.setVisibility(View.VISIBLE);
                            ll_viewErrorNetwork.setVisibility(View.GONE);
                        }
                        Bitmap result = null;
                        // Stored before encoding, so the big QR screen gets the latest content
                        // even if drawing the bitmap fails.
                        bigQrCodeContent = qrCode;
                        // 计算合适的尺寸
                        int smallerDimension = getScreenWidth() * 3 / 4;

                        try {
                            // On WriterException result stays null and the previous bitmap remains
                            // in ivErCode.
                            result = EncodingHandler.createQRCode(qrCode, smallerDimension);
                            //亮度调至最大
                            changeAppBrightness(255);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        if (result != null) {
                            ivErCode.setImageBitmap(result);
                        }
                        LogUtil.d("SupwisdowActivity", "二维码展示成功--------------------notiQrCodeRefresh = " + notiQrCodeRefresh);
                        // The flag is true only between opening the big QR screen and the next
                        // onResume, so refreshes are broadcast only while that screen is in front;
                        // setPackage keeps delivery inside this app.
                        if (notiQrCodeRefresh) {
                            LogUtil.d("SupwisdowActivity", "发送广播成功--------------------notiQrCodeRefresh = " + notiQrCodeRefresh);
                            Intent intent = new Intent(action);
                            intent.setPackage(getPackageName());
                            intent.putExtra(BIG_QR_KEY, qrCode);
                            sendBroadcast(intent);
                        }

                    } else {
                        showToast(resHceCapecToken.getResultMessage());
                    }

                } catch (Exception e) {
                    // Any failure while rendering falls back to the normal code layout rather than
                    // the error view.
                    ll_refresh.setVisibility(View.VISIBLE);
                    ivErCode.setVisibility(View.VISIBLE);
                    ll_viewErrorNetwork.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void getSuspendSupwisdowData(ResSupwisdomSuspend suspend) {
        // mainPopupWindow is set by the menu click, which is the only place that calls
        // suspendSupwisdow, so it exists when this result arrives.
        mainPopupWindow.dismiss();
        hideLoading();
        // On success the card is disabled and cached, the card-emulation service is stopped when
        // the device supports it, and the screen closes.
        if (suspend.getRetcode() == 0) {
            userInfo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            preferUtil.saveHceSupwisdomUserInfoCache(userInfo.getCustomerCode(), userInfo.getOutId(), userInfo);
            if (HceSupportUtils.checkSupport4Hce(SupwisdowActivity.this)) {
                SupwisdomVirtualCardHelper.stopHCEService(SupwisdowActivity.this, 5);
            }
            showToast("已暂停，再次使用需要重新激活！");
            finish();
        } else {
            showToast(suspend.getRetmsg());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    protected void initData() {
        super.initData();
        preferUtil = new PreferUtilSW(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_PARAM_USERINFO)) {
            if (intent.hasExtra(KEY_PARAM_HCE_SUPPORT)) {
                hceSupport = intent.getBooleanExtra(KEY_PARAM_HCE_SUPPORT, false);
            }
            try {
                // A failed cast is caught and leaves userInfo null, which is then handled by
                // finishing.
                userInfo = (UserInfoVo) intent.getSerializableExtra(KEY_PARAM_USERINFO);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo == null) {
                showToast("未取到必要参数，可能您启动参数设置有误！");
                finish();
                return;
            }
            // The cache is keyed by customer code and outId.
            preferUtil.saveHceSupwisdomUserInfoCache(userInfo.getCustomerCode(), userInfo.getOutId(), userInfo);

            // The emulation service receives the card info as userInfo's string form.
            if (hceSupport) {
                // 更新默认支付
                HceCoreUtil.setDefaultPaymentCategory(this);
                Intent carHCEServiceIntent = new Intent(this, CapecHostApduService.class);
                carHCEServiceIntent.putExtra(CapecHostApduService.CARD_INFO, userInfo.toString());
                startService(carHCEServiceIntent);
            }

            tvSchoolName.setText(userInfo.getCustomerName());
            tvUserName.setText(userInfo.getUserName());
            // Shows the last four characters of outId. Example: "A1234567" gives "4567"; an id
            // shorter than four characters is shown whole.
            if (!TextUtils.isEmpty(userInfo.getOutId())) {
                if (userInfo.getOutId().length() >= 4) {
                    tv_code.setText(userInfo.getOutId().substring(userInfo.getOutId().length() - 4, userInfo.getOutId().length()));
                } else {
                    tv_code.setText(userInfo.getOutId());
                }
            }
            // The ailipay entry is shown only when a URL is present; its click also needs mData.
            if (!TextUtils.isEmpty(userInfo.getAilipayUrl())) {
                ll_to_ailipay.setVisibility(View.VISIBLE);
            } else {
                ll_to_ailipay.setVisibility(View.GONE);
            }

            // The same drawable serves as placeholder and error image, and the logo is cropped by
            // CircleTransform.
            if (StringUtils.isNotBlank(userInfo.getCustomerLogo())) {
                int placeholderId = R.drawable.hce_drawable_default_my;
                Glide.with(SupwisdowActivity.this)
                        .load(userInfo.getCustomerLogo())
                        .apply(RequestOptions.placeholderOf(placeholderId))
                        .apply(RequestOptions.errorOf(placeholderId))
                        .apply(RequestOptions.bitmapTransform(new CircleTransform(SupwisdowActivity.this)))
                        .into(ivUserHeader);
            }

            stopScreenshot(true);
            changeAppBrightness(255);
            initReloginRecivier();

            commTimerTask = new CommTimerTask(this, 60.0f, new CommTimerTask.CommTimerCallback() {
                @Override
                public void inBackground() {
                    // Each tick requests a fresh code token, which arrives in
                    // getSupwisdowCodeData.
                    presenter.getSupwisdowCode(userInfo);
                }
            });

            payResultTimerTask = new CommTimerTask(this, 0.5f, new CommTimerTask.CommTimerCallback() {
                @Override
                public void inBackground() {
                    // Each tick polls for a payment result, which arrives in getPayResultData.
                    presenter.payResultTimerTask(userInfo);
                }
            });
            payResultTimerTask.scheduleTask();
        } else {
            showToast("未取到必要参数，可能您启动方式不对！");
            finish();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        title_btnBarBack = (ImageButton) findViewById(R.id.btnBarBack_sdk_virtual_card);
        title_btnBarBack.setOnClickListener(this);
        title_tvBarTitle = (TextView) findViewById(R.id.tvBarTitle_sdk_virtual_card);
        title_btnBarMenu = (ImageButton) findViewById(R.id.btnBarRight_sdk_virtual_card);
        title_btnBarMenu.setVisibility(View.VISIBLE);
        title_btnBarMenu.setOnClickListener(this);

        ivUserHeader = (ImageView) findViewById(R.id.ivUserHeader);
        ivUserHeader.setImageResource(R.drawable.hce_drawable_default_my);
        tvSchoolName = (TextView) findViewById(R.id.tvSchoolName);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        ivErCode = (ImageView) findViewById(R.id.ivErCode);
        ivErCode.setOnClickListener(this);
        ibtnErCodeRefresh = (ImageButton) findViewById(R.id.ibtnErCodeRefresh);
        ibtnErCodeRefresh.setOnClickListener(this);
        tv_code = (TextView) findViewById(R.id.tv_code);
        ll_to_nfc = (LinearLayout) findViewById(R.id.ll_to_nfc);
        ll_to_nfc.setOnClickListener(this);
        ll_to_scanning = (LinearLayout) findViewById(R.id.ll_to_scanning);
        ll_to_scanning.setOnClickListener(this);

        ll_viewErrorNetwork = (LinearLayout) findViewById(R.id.viewErrorNetwork);
        btnSetNetwork = (Button) findViewById(R.id.btnSetNetwork);
        btnSetNetwork.setOnClickListener(this);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ll_to_ailipay = (LinearLayout) findViewById(R.id.ll_to_ailipay);
        ll_to_ailipay.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_ZBAR) { // 二维码返回
            // Cancelled scans or results without a "result" extra are ignored silently.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("result")) { // 成功的时候，并且不为空
                String qrScan = data.getExtras().getString("result");
                // The format is checked locally before any request; only supported codes reach the
                // presenter.
                if (HceCoreUtil.checkQrCodeSupportSupwisdom(qrScan)) {
                    showLoading();
                    presenter.supwisdomQrScan(userInfo, qrScan);
                } else {
                    showToast("不支持此二维码！");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibtnErCodeRefresh) {
            // Rescheduling the timer triggers a fresh code; it is null when initData finished
            // early.
            if (commTimerTask != null) {
                commTimerTask.scheduleTask();
            }
        } else if (view.getId() == R.id.ll_to_nfc) {
            // Passes hceSupport on as "isSupport".
            Intent intent = new Intent(SupwisdowActivity.this, SupwidowNFCAcivity.class);
            if (hceSupport) {
                intent.putExtra("isSupport", true);
            } else {
                intent.putExtra("isSupport", false);
            }
            startActivity(intent);
        } else if (view.getId() == R.id.ll_to_scanning) {
            try {
                Intent intent = new Intent();
                // The scanner is started by class name, so a missing activity throws; the
                // exception is caught and the click has no effect.
                intent.setClassName(SupwisdowActivity.this, "com.belvaza.ui.activity.ScanBracodeActivity");
                intent.putExtra("virtualcard", "supwidow");
                intent.putExtra("no_check", true);
                this.startActivityForResult(intent, REQUESTCODE_ZBAR); // 启动扫描
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.btnBarBack_sdk_virtual_card) {
            finish();
        } else if (view.getId() == R.id.btnBarRight_sdk_virtual_card) {
            // A new popup is built on each click; confirming it starts the suspend request, whose
            // result is handled in getSuspendSupwisdowData.
            mainPopupWindow = new MainPopupWindow(this);
            mainPopupWindow.show(userInfo, view);
            mainPopupWindow.setOnDialogConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    presenter.suspendSupwisdow(userInfo);
                }
            });
        } else if (view.getId() == R.id.btnSetNetwork) {
            try {
                Intent intent;
                // Wireless settings are opened on SDK levels above GINGERBREAD_MR1 except for one
                // manufacturer, which gets the general settings page.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !Build.MANUFACTURER.equals("Meizu")) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.d("跳转网络设置报错==" + e.getMessage());
            }
        } else if (view.getId() == R.id.ll_to_ailipay) {
            // Without a callback set through getBelvaZaDataCallbakck, this click does nothing.
            if (mData != null) {
                mData.openUrl(SupwisdowActivity.this, userInfo.getAilipayUrl());
            }
        } else if (view.getId() == R.id.ivErCode) {
            // Opens the big code with the last rendered content and sets the flag so later
            // refreshes are broadcast to it.
            Intent intent = new Intent(SupwisdowActivity.this, SupwisdomBigQrCodeActivity.class);
            intent.putExtra(BIG_QR_KEY, bigQrCodeContent);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin_sdk_virtual_card, 0);
            notiQrCodeRefresh = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VirtualCardOpenApi.callLoadingAdvertInterface(4, this);
    }

    @Override
    public void onDestroy() {
        // Timers are null when initData exited early, hence the checks before destroying them.
        super.onDestroy();
        if (commTimerTask != null) {
            commTimerTask.destroy();
        }

        if (payResultTimerTask != null) {
            payResultTimerTask.destroy();
        }

        // 启动参数缺失时未注册过广播
        if (reloginReceiverRegistered) {
            unregisterReceiver(mReloginReceiver);
            reloginReceiverRegistered = false;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here means the big QR screen is no longer in front, so broadcasting stops, and
        // the code refresh is rescheduled.
        notiQrCodeRefresh = false;
        if (commTimerTask != null) {
            commTimerTask.scheduleTask();
        }
    }

    @Override
    protected SupwisdowPresenter createPresenter() {
        // The base class keeps this instance in the presenter field used by the timer callbacks
        // and click handlers.
        return new SupwisdowPresenter();
    }

    @Override
    protected boolean isTransparentStatus() {
        // Both status-bar hooks are read by the base activity to choose its status-bar styling.
        return true;
    }

    @Override
    protected boolean isChangeStatusBasr() {
        return false;
    }
}
