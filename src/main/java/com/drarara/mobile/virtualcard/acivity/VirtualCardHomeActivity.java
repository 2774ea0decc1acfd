/*
 * Runs the virtual card home screen: it shows a payment QR code, keeps it refreshed, and reacts to
 * card-status, pay-way, sync and payment-result replies. initData validates the passed user info,
 * caches it, builds the code, error and tip widgets inside fl_code, starts the pay-result poller,
 * and creates the QR refresh timer without starting it. The first onResume calls
 * getVirtualCardSet, and the S06001 status reply then decides whether to schedule commTimerTask,
 * show the tip widget, or send the user to PwdActivity or face recognition. State is shared
 * through the user info from getUserInfo, the pay way stored by setPayWay, the flags
 * s06001Success, updateVCardInfo, isVirtual and retry, and static callbacks that callers install
 * before launch.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.R;
import cn.drarara.hce.bean.ResHceCapecToken;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.common.timer.CommTimerTask;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.DrararaVirtualCardHelper;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.view.WanXaioCallback;
import cn.drarara.hce.view.BelvaZaLogCallback;
import cn.drarara.hce.widget.MyDialogBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.drarara.mobile.Constant;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.openapi.WithholdInterface;
import com.drarara.mobile.v8.presenter.VirtualCardHomePresenterV8;
import com.drarara.mobile.virtualcard.adapter.PayTypeListAdapter;
import com.drarara.mobile.virtualcard.bean.PayResultBean;
import com.drarara.mobile.virtualcard.bean.PaySuccessItem;
import com.drarara.mobile.virtualcard.bean.ResPopMen;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.bean.ResUnionGetCustomerPayType;
import com.drarara.mobile.virtualcard.bean.ResUnionGetUserPayType;
import com.drarara.mobile.virtualcard.bean.ResUpdateVCardInfo;
import com.drarara.mobile.virtualcard.bean.UnionPayTypeVo;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.bean.WithholdPayWayInfo;
import com.drarara.mobile.virtualcard.bean.WithholdPayWayRecommend;
import com.drarara.mobile.virtualcard.business.CodeSwitchAnim;
import com.drarara.mobile.virtualcard.business.DraraRaVirtualCardBusiness;
import com.drarara.mobile.virtualcard.business.QRCode;
import com.drarara.mobile.virtualcard.business.QRUtils;
import com.drarara.mobile.virtualcard.contract.VirtualCardHomeContract;
import com.drarara.mobile.virtualcard.dialog.PayWayDialog;
import com.drarara.mobile.virtualcard.interfaceView.GetEcardServiceStatus;
import com.drarara.mobile.virtualcard.interfaceView.OpenFaceRecognition;
import com.drarara.mobile.virtualcard.interfaceView.PopMenOnClickLisenter;
import com.drarara.mobile.virtualcard.interfaceView.QueryOpenStatus;
import com.drarara.mobile.virtualcard.interfaceView.SetSelectPayWayListener;
import com.drarara.mobile.virtualcard.presenter.VirtualCardHomePresenter;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;
import com.drarara.mobile.virtualcard.utils.PayWayBeanUtils;
import com.drarara.mobile.virtualcard.utils.PreferUtilVC;
import com.drarara.mobile.virtualcard.utils.QRCodeUtil;
import com.drarara.mobile.virtualcard.utils.BelvazaUtil;
import com.drarara.mobile.virtualcard.utils.WebSocketUtil;
import com.drarara.mobile.virtualcard.widget.CustomDialog;
import com.drarara.mobile.virtualcard.widget.DialogPayWay;
import com.drarara.mobile.virtualcard.widget.MenuItemWidget;
import com.drarara.mobile.virtualcard.widget.PopMenDialog;
import com.drarara.mobile.virtualcard.widget.VirtualiAliCodeWidget;
import com.drarara.mobile.virtualcard.widget.VirtualiCodeFailWidget;
import com.drarara.mobile.virtualcard.widget.VirtualiCodeWidget;
import com.belvaza.baidu_tts.TtsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * onClick covers only the back, menu, NFC, scan and Alipay views; the other buttons get their own
 * listeners in initView. The presenter type is picked once in createPresenter.
 */
public class VirtualCardHomeActivity extends BaseVirtualActivity<VirtualCardHomePresenter> implements VirtualCardHomeContract.View, View.OnClickListener {
    @SuppressLint("StaticFieldLeak")
    public static VirtualCardHomeActivity mInstance;
    public static final String INTENT_FRIRT_LOGIN = "intent_frirt_login";
    private static final String TAG = VirtualCardHomeActivity.class.getSimpleName() + "_virtual_card";
    public static String KEY_PARAM_FROM = "KEY_PARAM_FROM";
    private static final String MENU_NAME_UNION_PAY = "我的银行卡";
    /**
     * Action of the package-scoped broadcast that carries the current code in the "code" extra.
     * showOffCode always sends it, while showQrCode sends it only while notiQrCodeRefresh is set.
     * clickShow also hands this name to QrCodeActivity under KEY_PARAM_BROADCAST_NAME.
     */
    public final static String action = "broadcast.action";
    /**
     * Sent by sendBroadcastToBelvaZa after a successful sync, with virtualcar_is_update_snr set to
     * true.
     */
    public final static String action2 = "virtualcarupdate.action";
    private static final String INTENT_RELOGIN = "belvaza.security.relogin";
    private static final String QR = "测试";
    private static BelvaZaLogCallback logCall;
    private static WanXaioCallback mWanXaioCallback;
    private static GetEcardServiceStatus statusback;
    private ImageButton btnBarBack, btnBarRight;
    private LinearLayout viewUnionPayTip;
    private QRCodeUtil qrCodeUtil;
    private FrameLayout fl_code;
    private VirtualiCodeWidget codeWidget;
    private VirtualiCodeFailWidget errWidget;
    private VirtualiAliCodeWidget aliTipWidget;
    /**
     * Latest code string. It is written by getQrCode, showQrCode and showOffCode, and clickShow
     * opens the enlarged view only when it is not blank.
     */
    private String key26;
    private TextView tvStudentName, tvCompanyName;
    private ImageView imgPayWayIcon;
    private LinearLayout layout_union_pay;
    private MenuItemWidget menu_add_bank_card;
    private LinearLayout ll_to_nfc, ll_to_scan, ll_to_alipay;
    private UnionPayWayBean mPayWayDefault;
    private DialogPayWay dialogPayWay;
    private UserInfoVo info;
    //程序主动刷新二维码，手动计时
    private CommTimerTask commTimerTask ;

    //支付结果轮询任务
    private CommTimerTask payResultTimerTask;
    private boolean isShowAliCode = false;
    /**
     * Lets statusErr be toasted only on the first Alipay-style code drawn by createQrCode;
     * onDestroy sets it back to true.
     */
    private boolean isFristStatusTip = true;
    /**
     * Set to true by refreshQrCodeOrUpdateVCardInfo and to false by forceRefreshQrCode. When a
     * code request fails or returns an empty key, true allows one sync through
     * asynUpdateVCardInfo, while false goes straight to the error view.
     */
    private boolean updateVCardInfo = false;
    /**
     * True once an S06001 reply has result code 0 or -200. handleRefreshQrCode re-queries the
     * status while it is false and only refreshes the code once it is true.
     */
    private boolean s06001Success = false;
    /**
     * onResume sets it to false, so the first 10007 reply after a resume re-queries the status and
     * sets it to true. A second 10007 then takes the local path: password page when disabled, one
     * code fetch when asn > 0, otherwise the error view.
     */
    private boolean retry = true;
    /**
     * True means a "not opened" status reply only shows the tip widget through setVirtualStatus.
     * openVirtual sets it to false so the next reply goes on to setVirtualOpen, and the face err
     * callback sets it back to true.
     */
    private boolean isVirtual = true;
    /**
     * Makes onResume run getVirtualCardSet only once per instance.
     */
    private boolean firstResume = true;
    private boolean isUpDateUser;
    /**
     * Set after clickShow opens the enlarged code and cleared by onResume and onClick. While it is
     * true, showQrCode broadcasts each new code on action.
     */
    private boolean notiQrCodeRefresh;
    private boolean isGuideCode;
    private boolean okFace;
    /**
     * Set by both switch-type listeners, so the next code drawn by showCodeImage animates once;
     * showCodeImage then clears it.
     */
    private boolean showSwitchAnim = false;
    /**
     * showSuccTip, showErrorTip and showErrorQr are stored by asynUpdateVCardInfo and read when
     * updateVCardInfo gets the reply. cancelFace blocks setVirtualOpen after the face dialog is
     * cancelled, until openVirtual clears it. refreshQrcode is set in getVirtualCardSet and passed
     * to s06001Timeout.
     */
    private boolean showSuccTip, showErrorTip, showErrorQr, cancelFace,refreshQrcode;

    //是否弹出我的银行卡选项
    private boolean customerPayTypeSuccess;
    /**
     * Same retry rule as customerPayTypeSuccess: while false, showQrCode calls popMenTask again.
     */
    private boolean popMenuSuccess;
    /**
     * Filled by the GetEcardServiceStatus listener set up in setBelvazaEcardService. createQrCode
     * toasts it once for an Alipay-style code.
     */
    private String statusErr;
    private Button btn_repayment;
    private TextView btn_switch_type;
    private TextView tv_tip;
    private TextView tv_type_card;
    private ImageView iv_offline_enable;
    private LinearLayout layout_repayment_notice;
    private LinearLayout layout_repayment_tip;
    private View layout_qrcode_loading;
    private View layout_type_switch;
    private MyDialogBuilder mStopVirtualCardDialogBuilder;

    private PayTypeListAdapter payTypeAdapter;


    /**
     * 重新登录broadcast
     */
    private BroadcastReceiver mReloginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in initReloginRecivier and unregistered in onDestroy. On the relogin
            // action it disables the card in memory, marks it as first use, stops the card
            // business and closes the screen.
            if (intent.getAction().equals(INTENT_RELOGIN)) {
                //登录过期 虚拟卡暂停
                getUserInfo().setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
                getUserInfo().setFirstUsing(true);
                DraraRaVirtualCardBusiness virtualCardBusiness = new DraraRaVirtualCardBusiness(VirtualCardHomeActivity.this);
                virtualCardBusiness.stop(getUserInfo());
                showToast("登录超时，请重新登录");
                finish();
            }
        }
    };

    /**
     * Starts the payment-result poller, not a QR timer. It is built with 0.5f and scheduled at
     * once, and each inBackground tick asks the presenter for a result that arrives in
     * getPayResult. Ticks are skipped while the card is disabled, so no polling happens before the
     * card is opened.
     */
    private void QrCodeTimerTask() {
        payResultTimerTask = new CommTimerTask(this, 0.5f, new CommTimerTask.CommTimerCallback() {
            @Override
            public void inBackground() {
                if (getUserInfo().getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) return;
                presenter.payResultTimerTask(getUserInfo());
            }
        });
        payResultTimerTask.scheduleTask();
    }


    //显示我的银行卡选项
    @Override
    public void getCustomerPayType(ResUnionGetCustomerPayType unionPayData) {
        String tips = "获取用户支付的 方式" + unionPayData.toString();
        LogUtil.d(TAG, tips);
        if (unionPayData.getResultCode() == 0) {
            customerPayTypeSuccess = true;
            boolean unionpay = unionPayData.isUnionpay();
            boolean alipay = unionPayData.isAlipay();
            boolean wechatpay = unionPayData.isWechatpay();
            String msg1 = "客户开通支付方式查询 unionpay:";
            String msg2 = "|alipay:";
            String msg3 = "|wechatpay:";
            LogUtil.d(TAG, msg1 + unionpay + msg2 + alipay + msg3 + wechatpay);
            if (unionpay || alipay || wechatpay) {
                if (!isFinishing()) {
                    getUserPayType();
                }
                ResPopMen.DataBean unionPayMenu = createBankPayWayMenu();
                if (!isFinishing()) {
                    if (mensDialog == null) {
                        initPopMenus(null);
                        mensDialog.addAdapterItem(unionPayMenu);
                    } else if (!mensDialog.containsItem(unionPayMenu)) {
                        mensDialog.addAdapterItem(unionPayMenu);
                    }
                }
            }
        } else {
            customerPayTypeSuccess = false;
        }
    }

    @Override
    public void getPopMenData(ResPopMen result) {
        if (result == null) return;
        if (result.getCode_() == 0) {
            popMenuSuccess = true;
            List<ResPopMen.DataBean> dataList = result.getData();
            if (dataList != null && dataList.size() > 0) {
                List<ResPopMen.DataBean> newData = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    ResPopMen.DataBean dataBean = dataList.get(i);
                    if (dataBean != null && "1".equals(dataBean.getType())) {
                        if ("同步信息".equals(dataBean.getTitle()) || "暂停使用".equals(dataBean.getTitle())) {
                            newData.add(dataBean);
                        }
                    }
                }
                initPopMenus(newData);
            } else {
                btnBarRight.setVisibility(View.GONE);
            }
        } else {
            popMenuSuccess = false;
        }
    }


    /**
     * 用户的银联支付方式
     */
    @Override
    public void getUnionGetUserPaype(ResUnionGetUserPayType result) {
        LogUtil.d(TAG, "获取用户支付的 方式  具体数据" + result.toString());
        if (result.getResultCode() == 0) {
            showUnionPayWay(result);
        } else {
            if (dialogPayWay != null) dialogPayWay.setTv_add_bankcard(false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_activity_virtual_code_new;
    }

    @Override
    protected boolean isChangeStatusBasr() {
        return false;
    }

    @Override
    protected boolean isTransparentStatus() {
        return true;
    }

    @Override
    protected VirtualCardHomePresenter createPresenter() {
        if ("datalook".equals(VirtualCardOpenApi.getBaseInfoInterface().getECardVersion())) {
            return new VirtualCardHomePresenterV8();
        }
        return new VirtualCardHomePresenter();
    }

    private PopMenDialog mensDialog;


    /**
     * 菜单
     */
    private void initPopMenus(List<ResPopMen.DataBean> datas) {
        if (mensDialog == null) {
            mensDialog = new PopMenDialog(VirtualCardHomeActivity.this, R.style.sdk_virtual_card_style_dialog, datas);
        } else {
            if (datas != null && datas.size() > 0) {
                if (mensDialog.getItemsSize() == 0) {
                    mensDialog.addAdapterItems(datas);
                } else if (mensDialog.getItemsSize() == 1) {
                    ResPopMen.DataBean bankPayWayMenu = createBankPayWayMenu();
                    if (mensDialog.containsItem(bankPayWayMenu)) {
                        mensDialog.setAdapterItems(datas);
                        mensDialog.addAdapterItem(bankPayWayMenu);
                    } else {
                        mensDialog.addAdapterItems(datas);
                    }
                }
            }
        }
        // The listener is reattached on every call. update runs a sync that shows both the success
        // and the error tips without the QR error view, stopVirtual opens the confirm dialog, and
        // openUrl does nothing.
        mensDialog.setMlistener(new PopMenOnClickLisenter() {

            @Override
            public void openUrl(String url) {
            }

            @Override
            public void update() {
                showLoading();
                asynUpdateVCardInfo(true, true, false);
            }

            @Override
            public void stopVirtual() {
                stopVirtualCard();
            }
        });
    }

    /**
     * Builds a fresh bean on each call. Its type "0" keeps it apart from the type "1" entries that
     * getPopMenData keeps, and its title and URL are what containsItem lookups compare against.
     */
    private ResPopMen.DataBean createBankPayWayMenu() {
        ResPopMen.DataBean unionPayMenu = new ResPopMen.DataBean();
        unionPayMenu.setTitle(MENU_NAME_UNION_PAY);
        unionPayMenu.setType("0");
        String url = VirtualCardConfig.getUrlBankcardlist();
        unionPayMenu.setUrl(url);
        return unionPayMenu;
    }

    /**
     * Returns true once getCustomerPayType has put the bank-card entry into the menu, and false
     * when no menu exists yet.
     */
    public boolean supportUnionpay() {
        if (mensDialog == null) {
            return false;
        }
        ResPopMen.DataBean unionPayMenu = createBankPayWayMenu();
        return mensDialog.containsItem(unionPayMenu);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public void isShowProgressAnimation(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        final Intent intent = getIntent();
        if (intent != null) {
            info = (UserInfoVo) intent.getSerializableExtra(KEY_PARAM_USERINFO);
            LogUtil.d(TAG, "用户数据" + info);
            isUpDateUser = intent.getBooleanExtra(KEY_PARAM_FROM, false);
        } else {
            showToast("未取到必要参数，可能您启动参数设置有误！");
            finish();
        }
        // finish() does not end this method, so this return is what keeps the later steps from
        // running with a null info.
        if (info == null) {
            showToast("未取到必要参数，可能您启动参数设置有误！");
            finish();
            return;
        }
        stopScreenshot(true);
        mInstance = this;
        //保存到缓存
        createUserInfoVo(info);
        // Sets a default pay way first, because setPayWay also updates the header text and the
        // cached pay way that later steps read.
        setPayWay(PayWayBeanUtils.DefaultPayWayBean());
        qrCodeUtil = new QRCodeUtil();
        if (!TextUtils.isEmpty(getUserInfo().getAilipayUrl())) {
            ll_to_alipay.setVisibility(View.VISIBLE);
        } else {
            ll_to_alipay.setVisibility(View.GONE);
        }
        // When launched with KEY_PARAM_FROM true, the customer data is synced right away.
        if (isUpDateUser) {
            presenter.updateCustomerData(getUserInfo());
        }
        addListWidget();
        DraraRaVirtualCardBusiness virtualCardBusiness = new DraraRaVirtualCardBusiness(this);
        // A stored "drararaCode" type is switched once on entry.
        if ("drararaCode".equalsIgnoreCase(virtualCardBusiness.getCurrentCodeType(getUserInfo()))) {
            virtualCardBusiness.switchCardType(getUserInfo());
        }
        showSwitchText();
        // Order matters here. The menu load and the pay-result poller start first, then the
        // relogin receiver is registered. The QR timer is only created at this point, not
        // scheduled; the status replies that follow the first onResume schedule it.
        presenter.popMenTask();
        QrCodeTimerTask();
        initReloginRecivier();
        // statusback is used without a null check, so getBelvaZaEcardServiceCallbakck must be
        // called before this screen starts.
        setBelvazaEcardService();
        setQrCodeTimer();
        setDefaultCustomer();
    }

    @Override
    protected void initView() {
        super.initView();
        btnBarBack = (ImageButton) findViewById(R.id.btnBarBack_sdk_virtual_card);
        btnBarBack.setOnClickListener(this);
        btnBarRight = (ImageButton) findViewById(R.id.btnBarRight_sdk_virtual_card);
        btnBarRight.setOnClickListener(this);
        viewUnionPayTip = (LinearLayout) findViewById(R.id.viewUnionPayTip);
        fl_code = (FrameLayout) findViewById(R.id.fl_code);
        tvStudentName = (TextView) findViewById(R.id.tvStudentName);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        imgPayWayIcon = (ImageView) findViewById(R.id.imgPayWayIcon);
        layout_union_pay = (LinearLayout) findViewById(R.id.layout_union_pay);
        menu_add_bank_card = (MenuItemWidget) findViewById(R.id.menu_add_bank_card);
        menu_add_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HceCoreUtil.unionPayOpenCardFront(VirtualCardHomeActivity.this, getUserInfo());
            }
        });

        ll_to_nfc = (LinearLayout) findViewById(R.id.ll_to_nfc);
        ll_to_nfc.setOnClickListener(this);
        ll_to_scan = (LinearLayout) findViewById(R.id.ll_to_scan);
        ll_to_scan.setOnClickListener(this);
        ll_to_alipay = (LinearLayout) findViewById(R.id.ll_to_alipay);
        ll_to_alipay.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_type_card = (TextView) findViewById(R.id.tv_type_card);
        btn_switch_type = (TextView) findViewById(R.id.btn_switch_type);
        btn_switch_type.setVisibility(View.GONE);
        btn_switch_type.setOnClickListener(new View.OnClickListener() {
            //防连续多次点击
            long preTime = 0;

            @Override
            public void onClick(View view) {
                long time = Calendar.getInstance().getTimeInMillis();
                // Drops taps that come less than 1000 ms after the last accepted one, and ignored
                // taps leave preTime unchanged. Example: taps at 5000, 5600 and 6100 ms run, are
                // dropped, and run again.
                if (time - preTime < 1000) {
                    return;
                }
                preTime = time;
                // The presenter switches the type first, so that handleRefreshQrCode and
                // showSwitchText see the new type. The animation flag is set last, so the next
                // code drawn animates.
                presenter.switchCodeType(getUserInfo());
                handleRefreshQrCode();
                showSwitchText();
                showSwitchAnim = true;
            }
        });
        layout_type_switch = findViewById(R.id.layout_type_switch);
        layout_type_switch.setVisibility(View.GONE);
        layout_type_switch.setOnClickListener(new View.OnClickListener() {
            //防连续多次点击
            long preTime = 0;

            @Override
            public void onClick(View view) {
                long time = Calendar.getInstance().getTimeInMillis();
                if (time - preTime < 1000) {
                    return;
                }
                preTime = time;
                presenter.switchCodeType(getUserInfo());
                handleRefreshQrCode();
                showSwitchText();
                showSwitchAnim = true;
            }
        });
        iv_offline_enable = (ImageView) findViewById(R.id.iv_offline_enable);
        layout_repayment_notice = (LinearLayout) findViewById(R.id.layout_repayment_notice);
        layout_repayment_notice.setVisibility(View.GONE);
        layout_repayment_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRepaymentPage();
            }
        });
        layout_repayment_tip = (LinearLayout) findViewById(R.id.layout_repayment_tip);
        // An empty listener still makes the view clickable, so taps on it are consumed here.
        layout_repayment_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_repayment = (Button) findViewById(R.id.btn_repayment);
        btn_repayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRepaymentPage();
            }
        });
        layout_qrcode_loading = findViewById(R.id.layout_qrcode_loading);
    }


    private void setDefaultCustomer() {
        // Applies the stored pay way when there is one, and otherwise falls back to the default
        // bean.
        UnionPayWayBean temp = getPayWayDefault();
        if (temp != null) {
            setPayWay(temp);
        } else {
            setPayWay(PayWayBeanUtils.DefaultPayWayBean());
        }
    }

    /**
     * 银联二维码查询 用户支付的方式
     */
    public void getUserPayType() {
        if (presenter != null) {
            presenter.getCustomerUnionPayType(getUserInfo());
        }
    }

    /**
     * Clears the list before adding rows, so repeated replies do not duplicate banks. Each row
     * keeps its own UnionPayTypeVo and opens UnionQrCodeActivity with it.
     */
    private void showUnionPayWay(ResUnionGetUserPayType result) {
        LinearLayout llUnionPayList = (LinearLayout) findViewById(R.id.layout_union_pay_list);
        llUnionPayList.removeAllViews();
        for (final UnionPayTypeVo temp : result.getPayTypes()) {
            MenuItemWidget item = new MenuItemWidget(this);
            item.setImage(temp.getIcon());
            // Builds the row label from the first and last four characters of the account number
            // that StringUtils returns, with " **** " between them.
            String accNo = StringUtils.left(temp.getAccNo(), 4) + " **** " + StringUtils.right(temp.getAccNo(), 4);
            item.setTitle(temp.getIssInsName() + "(" + accNo + ")");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnionQrCodeActivity.open(VirtualCardHomeActivity.this, getUserInfo(), temp);
                }
            });
            llUnionPayList.addView(item);
        }
    }

    /**
     * 支付方式选择弹窗
     */
    private void initPayWayDialog() {
        if (dialogPayWay == null) {
            dialogPayWay = new DialogPayWay(this, R.style.sdk_virtual_card_BottomDialog, getUserInfo());
        }
        payTypeAdapter = new PayTypeListAdapter(this);
        dialogPayWay.setOnclick(new SetSelectPayWayListener() {
            @Override
            public void onAddBankCard() {
                boolean openResult = HceCoreUtil.unionPayOpenCardFront(VirtualCardHomeActivity.this, getUserInfo());
                LogUtil.d(TAG, "银联全渠道支付开通（打开银联开通WebView）result:" + openResult);
            }

            @Override
            public void onUnionPayWay(UnionPayWayBean bean) {
                if (payTypeAdapter != null) {
                    payTypeAdapter.setChecked(bean);
                }
                isShowWidget(true, false, false);
                setPayWay(bean);
                refreshQrCodeOrUpdateVCardInfo();
            }

            @Override
            public void onVirtualiPayWay() {
                LogUtil.d("测试", "虚拟卡状态==" + (int) getUserInfo().getCardStatus());
                if (payTypeAdapter != null) {
                    payTypeAdapter.setChecked(null);
                }
                if (presenter != null) {
                    isVirtual = true;
                    setPayWay(PayWayBeanUtils.DefaultPayWayBean());
                    if (presenter != null) {
                        presenter.getVirtualCardStatus(getUserInfo());
                    }
                }
            }

            @Override
            public void onAliPayWay() {
            }
        });
    }

    /**
     * 代扣支付方式弹窗
     */
    private void showPayWayDialog() {
        List<WithholdPayWayInfo> payWayList = new ArrayList<>();
        WithholdPayWayInfo campusCard = new WithholdPayWayInfo();
        campusCard.setLogoResId(R.drawable.sdk_virtual_card_icon_belvaza);
        campusCard.setPayWayName(getUserInfo().getUserName() + "的校园卡(" + getUserInfo().getOutId() + ")");
        payWayList.add(campusCard);
        WithholdPayWayRecommend recommend;
        // Withhold pay ways and the recommendation are shown only when fast pay is open and the
        // current code type is "drararaCode"; otherwise the campus card is the only entry and
        // recommend is null.
        if (fastPayOpenStatus && "drararaCode".equals(new DraraRaVirtualCardBusiness(this).getCurrentCodeType(getUserInfo()))) {
            if (withholdPayWayInfoList != null) {
                payWayList.addAll(withholdPayWayInfoList);
            }
            // A new recommendation object is passed even when withholdPayWayRecommend is null; in
            // that case its URL and message are simply left unset.
            recommend = new WithholdPayWayRecommend();
            if (withholdPayWayRecommend != null) {
                recommend.setUrl(withholdPayWayRecommend.getUrl());
                recommend.setMsg(withholdPayWayRecommend.getMsg());
            }
        } else {
            recommend = null;
        }
        PayWayDialog payWayDialog = new PayWayDialog(this);
        payWayDialog.setPayWayInfoList(payWayList);
        payWayDialog.setAddAndRecommend(recommend);
        payWayDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any click handled here stops later codes from being broadcast until clickShow sets the
        // flag again.
        notiQrCodeRefresh = false;
        if (v.getId() == R.id.btnBarBack_sdk_virtual_card) {
            this.finish();
        } else if (v.getId() == R.id.btnBarRight_sdk_virtual_card) {
            if (mensDialog != null) mensDialog.show();
        } else if (v.getId() == R.id.ll_to_nfc) {
            Intent it = new Intent(VirtualCardHomeActivity.this, VirtualCard_NFC.class);
            it.putExtra(KEY_PARAM_USERINFO, getUserInfo());
            this.startActivity(it);
        } else if (v.getId() == R.id.ll_to_scan) {
            // The scan screen is started by class name. If no such activity can be resolved,
            // startActivity throws, and the exception is only logged.
            try {
                Intent intent = new Intent();
                intent.setClassName(this, "com.belvaza.ui.activity.ScanBracodeActivity");
                intent.putExtra("virtualcard", "virtualcard");
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.ll_to_alipay) {
            // The Alipay link needs mWanXaioCallback set through setBelvaZaDataCallbakck.
            if (mWanXaioCallback != null) {
                mWanXaioCallback.openUrl(this, getUserInfo().getAilipayUrl());
            }
        }
    }

    /**
     * 虚拟卡跳转列表
     */
    private void addListWidget() {
        if (codeWidget == null) {
            codeWidget = new VirtualiCodeWidget(this);
            addView(codeWidget);
            codeWidget.setListener(new VirtualiCodeWidget.SetVirtualiCodeListener() {
                @Override
                public void clickShow() {
                    // Opens the enlarged code only when a code exists. It passes the current pay
                    // way and the broadcast action, and sets notiQrCodeRefresh so later refreshes
                    // reach that screen.
                    if (StringUtils.isNotBlank(key26)) {
                        Intent it = new Intent(VirtualCardHomeActivity.this, QrCodeActivity.class);
                        it.putExtra("code", key26);
                        it.putExtra(KEY_PARAM_USERINFO, getUserInfo());
                        it.putExtra(KEY_PARAM_PAYWAY_DEFAULT, mPayWayDefault);
                        it.putExtra("KEY_PARAM_BROADCAST_NAME", action);
                        VirtualCardHomeActivity.this.startActivity(it);
                        overridePendingTransition(R.anim.zoomin_sdk_virtual_card, 0);
                        notiQrCodeRefresh = true;
                    }
                }

                @Override
                public void refreshQrCode() {
                    handleRefreshQrCode();
                }
            });
        }
        if (errWidget == null) {
            errWidget = new VirtualiCodeFailWidget(this);
            addView(errWidget);
        }
        if (aliTipWidget == null) {
            aliTipWidget = new VirtualiAliCodeWidget(this);
            addView(aliTipWidget);
            aliTipWidget.setListener(new VirtualiAliCodeWidget.OpenAliCodeListener() {
                @Override
                public void openVirtual() {
                    // Clears cancelFace and sets isVirtual to false, so the status reply runs
                    // setVirtualOpen instead of only showing the tip widget.
                    if (presenter != null) {
                        isVirtual = false;
                        cancelFace = false;
                        presenter.getVirtualCardStatus(getUserInfo());
                    }
                }

                @Override
                public void openAliCode() {
                }
            });
        }
        if (info.isFirstShowAlipaycode()) {
            isShowWidget(false, false, true);
        } else {
            isShowWidget(true, false, false);
        }
    }

    private void handleRefreshQrCode() {
        // Stops the refresh timer for an Alipay code being shown. Otherwise it re-queries the
        // status until an S06001 reply has succeeded, and after that it schedules a refresh with
        // sync allowed.
        if (getPayWayDefault().isAlipaycode() && isShowAliCode) {
            commTimerTask.stopTask();
        } else {
            if (!s06001Success) {
                getVirtualCardSet();
            } else {
                refreshQrCodeOrUpdateVCardInfo();
                LogUtil.d("测试","handleRefreshQrCode==refreshQrCodeOrUpdateVCardInfo");
            }
        }
    }


    private void addView(View view) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_code.addView(view, lp);
    }

    /**
     * The flags stand for the code widget, the error widget and the tip widget, in that order.
     * Each call in this class passes exactly one true, so only one widget is visible at a time.
     */
    private void isShowWidget(boolean b1, boolean b2, boolean b3) {
        if (codeWidget != null) {
            if (b1) {
                codeWidget.setVisibility(View.VISIBLE);
            } else {
                codeWidget.setVisibility(View.GONE);
            }
        }
        if (errWidget != null) {
            if (b2) {
                errWidget.setVisibility(View.VISIBLE);
            } else {
                errWidget.setVisibility(View.GONE);
            }
        }
        if (aliTipWidget != null) {
            if (b3) {
                aliTipWidget.setVisibility(View.VISIBLE);
            } else {
                aliTipWidget.setVisibility(View.GONE);
            }
        }
    }

    //设置二维码定时刷新
    private void setQrCodeTimer() {
        // Each tick requests a code for the stored pay way, or for the default bean when none is
        // stored; getQrCode receives the reply.
        commTimerTask = new CommTimerTask(this, 60, new CommTimerTask.CommTimerCallback() {
            @Override
            public void inBackground() {
                //如果选中银联，则使用银联二维码
                if (getPayWayDefault() == null) {
                    if (presenter != null) {
                        presenter.getQrCode(getUserInfo(), PayWayBeanUtils.DefaultPayWayBean(), false);
                    }
                } else {
                    if (presenter != null) presenter.getQrCode(getUserInfo(), getPayWayDefault(), false);
                }
            }
        });
    }

    private void setVirtualStatus() {
        // Posted to the UI thread because status replies call it. It shows the tip widget in its
        // virtual-card mode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示hce卡状态的二维码页面
                isShowWidget(false, false, true);
                if (aliTipWidget != null) {
                    aliTipWidget.setIsVirtualShow(true);
                }
            }
        });
    }

    /**
     * Does nothing while cancelFace is set. With face recognition on, it hands callbacks to
     * faceback, which must have been installed through getOpenFaceRecognitionCallbakck. Without
     * face recognition, it saves the card as disabled and opens the password page for request
     * 1001.
     */
    private void setVirtualOpen(UserInfoVo info) {
        if (cancelFace) return;
        if (info.isUseFaceRecognition()) {
            okFace = false;
            faceback.setface(new OpenFaceRecognition() {
                @Override
                public void getFaceRecognition() {
                    // On face success it opens the card through S06002 with 1 on the UI thread;
                    // the reply is handled by getVirtualS06002.
                    final UserInfoVo info = getUserInfo();
                    if (presenter != null) {
                        LogUtil.i(TAG, "人脸识别 成功==" + info.toString());
                        okFace = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.openVirtualS06002(info, 1);
                                showLoading();
                            }
                        });
                    } else {
                        LogUtil.i(TAG, "人脸识别 成功==presenter=null");
                    }

                }

                @Override
                public void err(String msg) {
                    isVirtual = true;
                }

                @Override
                public void usePwdHalf() {
                    toPwdActivity(getUserInfo());
                }

                @Override
                public void usePwd() {
                    UserInfoVo info = getUserInfo();
                    // The full password route uses request 1003 and the vc_key_param_isface extra.
                    // onActivityResult switches to the Alipay pay way when it returns RESULT_OK.
                    Intent intent = new Intent(VirtualCardHomeActivity.this, PwdActivity.class);
                    intent.putExtra(KEY_PARAM_USERINFO, info);
                    intent.putExtra("vc_key_param_isface", true);
                    startActivityForResult(intent, 1003);
                }

                @Override
                public void cancle() {
                    cancelFace = true;
                }
            });
        } else {
            info.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
            toPwdActivity(info);
        }
    }

    @Override
    public void getVirtualCardStatus(final ResS06001 result) {
        LogUtil.d(TAG, "获取 S06001 虚拟卡状态 数据" + result.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRepaymentStatus();
            }
        });
        if (result.getResultCode() == 0 || result.getResultCode() == -200) {
            s06001Success = true;
            int virtualCardstatus = result.getVirtualcardstatus();
            final UserInfoVo info = getUserInfo();
            // Code -200 in either field, or a status of 0, is treated as "not opened". isVirtual
            // then chooses between only showing the tip widget and starting the open flow.
            if (result.getResultCode() == -200 || virtualCardstatus == -200) {//开通虚拟卡
                if (isVirtual) {
                    setVirtualStatus();
                } else {
                    //人脸识别
                    setVirtualOpen(info);
                }
            } else if (virtualCardstatus == 0) {//   开通虚拟卡
                if (isVirtual) {
                    setVirtualStatus();
                } else {
                    //人脸识别
                    setVirtualOpen(info);
                }
            } else {
                // A card still disabled locally takes the same open path even though the server
                // reports another status.
                if (info.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
                    if (isVirtual) {
                        setVirtualStatus();
                    } else {
                        //人脸识别
                        setVirtualOpen(info);
                    }
                } else {
                    // Example: code 0 with status 1 and the card enabled locally. The card is
                    // saved as enabled, a refresh is scheduled with sync allowed, and the pay-type
                    // query makes the bank menu entry appear.
                    info.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
                    getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
                    refreshQrCodeOrUpdateVCardInfo();
                    LogUtil.d("测试","getVirtualCardStatus==refreshQrCodeOrUpdateVCardInfo");
                    // 免密状态判断其他支付方式是否开通
                    if (getUserInfo() != null && presenter != null) {
                        presenter.getCustomerPayType(getUserInfo());
                    }
                }
            }
        } else if (result.getResultCode() == -300) {
            UserInfoVo info = getUserInfo();
            info.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
            runMainToast("该校园卡不存在或已注销！[06001]");
            finish();
        } else if (result.getResultCode() == -400) {
            UserInfoVo info = getUserInfo();
            info.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
            runMainToast("系统暂停该卡类型虚拟卡支付[06001]");
            finish();
        } else if (result.getResultCode() == -500) {
            UserInfoVo info = getUserInfo();
            info.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
            runMainToast("系统设置只允许绑定副卡");
            finish();
        } else if (result.getResultCode() == -501) {
            UserInfoVo info = getUserInfo();
            info.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
            runMainToast("系统设置只允许绑定主卡");
            finish();
        } else if (result.getResultCode() == -30) {
            UserInfoVo info = getUserInfo();
            info.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getPreferUtil().saveHceCapUserInfoCache(info.getCustomerCode(), info.getOutId(), info);
            runMainToast(Constant.getErrMessage(result.getResultCode()));
            finish();
        } else if (result.getResultCode() == 10003) {
            s06001Timeout(refreshQrcode);
        } else if (result.getResultCode() == 10007) {
            s06001Success = false;
            if (retry) {
                final UserInfoVo info = getUserInfo();
                if (info.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
                    toPwdActivity(info);
                } else {
                    long asn = info.getAsn();
                    // asn > 0 allows one direct code fetch with true as the last argument; when
                    // there is no asn, the error view is shown.
                    if (asn > 0) {
                        //有免密码二维码 刷新一次 二维码
                        if (presenter != null) presenter.getQrCode(getUserInfo(), null, true);
                    } else {
                        showQrErrorView();
                    }
                }
            } else {
                if (presenter != null) presenter.getVirtualCardStatus(getUserInfo());
                retry = true;
            }
        } else if (result.getEcardCode() != 0) {
            s06001Success = false;
            final UserInfoVo info = getUserInfo();
            long asn = info.getAsn();
            ResHceGetDraraRaKey draraRaKeyCache = HceCoreUtil.getDraraRaKeyCache(this, info.getCustomerCode(), asn);
            if (draraRaKeyCache != null) {
                forceRefreshQrCode();
                LogUtil.d("测试","s6001状态 forceRefreshQrCode"+(result.getEcardCode()!=0));
            } else {
                toPwdActivity(getUserInfo());
            }
        } else {
            s06001Success = false;
            final UserInfoVo info = getUserInfo();
            if (info.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
                toPwdActivity(info);
            } else {
                long asn = info.getAsn();
                ResHceGetDraraRaKey draraRaKeyCache = HceCoreUtil.getDraraRaKeyCache(this, info.getCustomerCode(), asn);
                if (draraRaKeyCache != null) {
                    forceRefreshQrCode();
                    LogUtil.d("测试","s6001状态==其他");
                } else {
                    if (asn > 0) {//有免密码二维码 刷新一次 二维码
                        if (presenter != null) presenter.getQrCode(getUserInfo(), null, true);
                    } else {
                        runMainToast("获取服务器信息遇到问题，请稍后再试！[06001]");
                        showQrErrorView();
                    }
                }
            }
        }
    }

    /**
     * Forces a refresh only when refreshqrcode is set, but the log line and the timeout toast run
     * either way because the if has no braces. showErrorTip is set to true at entry and cleared
     * after the cached-key toast, so that branch toasts once per call. With no cached key, asn > 0
     * fetches a code once, and otherwise the toast is followed by the error view.
     */
    private void s06001Timeout(boolean refreshqrcode) {
        showErrorTip = true;
        s06001Success = false;
        final UserInfoVo info = getUserInfo();
        if (info.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
            toPwdActivity(info);
        } else {
            long asn = info.getAsn();
            ResHceGetDraraRaKey draraRaKeyCache = HceCoreUtil.getDraraRaKeyCache(this, info.getCustomerCode(), asn);
            if (draraRaKeyCache != null) {
                if (refreshqrcode)
                forceRefreshQrCode();
                LogUtil.d("测试","s6001状态连接服务器超时");
                if (showErrorTip) runMainToast("连接服务器超时！[06001]");
                showErrorTip = false;
            } else {
                if (asn > 0) {//有免密码二维码 刷新一次 二维码
                    if (presenter != null) presenter.getQrCode(getUserInfo(), null, true);
                } else {
                    if (showErrorTip) runMainToast("连接服务器超时！[06001]");
                    showQrErrorView();
                }
            }
        }
    }

    private void showQrErrorView() {
        showQrCodeErrorView();
    }

    /**
     * Posted to the UI thread. It shows only the error widget and uses the network text and flag
     * when the device reports no connection, and the plain error text otherwise.
     */
    private void showQrCodeErrorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isShowWidget(false, true, false);
                if (!DeviceUtil.checkNetWorkStatus(VirtualCardHomeActivity.this)) {
                    errWidget.setErrNetText("无法连接到网络，请稍后重试");
                    errWidget.setErrNetWork(true);
                } else {
                    errWidget.setErrText("无法连接到网络，请稍后重试");
                    errWidget.setErrNetWork(false);
                }
            }
        });
    }

    //刷新二维码或者同步信息
    private void refreshQrCodeOrUpdateVCardInfo() {
        updateVCardInfo = true;
        if (commTimerTask != null) {
            commTimerTask.scheduleTask();
        }
    }

    private void forceRefreshQrCode() {
        updateVCardInfo = false;
        if (commTimerTask != null) {
            commTimerTask.scheduleTask();
        }
    }

    //同步用户信息
    private void asynUpdateVCardInfo(boolean showSuccTip, boolean showErrorTip, boolean showErrorQr) {
        this.showSuccTip = showSuccTip;
        this.showErrorTip = showErrorTip;
        this.showErrorQr = showErrorQr;
        if (getUserInfo() != null && presenter != null) {
            presenter.updateCustomerData(getUserInfo());
        }
    }

    @Override
    public void updateVCardInfo(ResUpdateVCardInfo result) {
        hideLoading();
        LogUtil.d(TAG, "获取 更新用户数据==" + result.toString());
        if (result.getResultCode() == 0) {
            String outid = result.getOutid();
            String userName = result.getUserName();
            getUserInfo().setUserName(userName);
            getUserInfo().setOutId(outid);
            getUserInfo().setAsn(result.getAsn());
            getPreferUtil().saveHceCapUserInfoCache(result.getCustomerCode(), result.getOutid(), getUserInfo());
            sendBroadcastToBelvaZa();
            forceRefreshQrCode();
            LogUtil.d("测试", "同步成功");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showSuccTip && !isFinishing()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(VirtualCardHomeActivity.this);
                        builder.setMessage("信息同步成功");
                        builder.setImgName(R.drawable.sdk_virtual_card_btn_icon_success);
                        builder.setIsAutoClose(true);
                        builder.create().show();
                    }
                }
            });
            if (getUserInfo() != null && presenter != null) {
                presenter.getCustomerPayType(getUserInfo());
            }
        } else {
            if (showErrorQr) {
                showQrErrorView();
            }
            LogUtil.v(TAG, "####updateVCardInfo code:" + result.getResultCode() + " |msg:" + result.getResultMessage());
            if (showErrorTip) {
                if (DeviceUtil.checkNetWorkStatus(this) && HceCoreUtil.getDraraRaKeyCache(this,
                        getUserInfo().getCustomerCode(), getUserInfo().getAsn()) == null) {
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrorToHelperDialog("信息同步失败", getUserInfo().getSessionId());
                            }
                        });
                    }
                } else {
                    runMainToast(result.getResultMessage());
                }
            } else {
                runMainToast(result.getResultMessage());
            }
        }
    }

    //通知一卡通更新信息
    private void sendBroadcastToBelvaZa() {
        Intent intent = new Intent(action2);
        Bundle bundle = new Bundle();
        bundle.putBoolean("virtualcar_is_update_snr", true);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        LogUtil.v(TAG, "#### 发送本地广播更新一卡通信息");
    }

    @Override
    public void getVirtualS06002(ResS06002 result) {
        String info = "开通虚拟卡结果==" + result;
        LogUtil.d(TAG, info);
        hideLoading();
        if (result.getResultCode() == 0 || result.getResultCode() == 101) {
            LogUtil.d(TAG, "开通虚拟卡用户数据1==" + getUserInfo().toString());
            if (result.getResultCode() == 101) { // 重新开通
                LogUtil.i(TAG, "####S06002请求成功 newAsn：" + result.getAsn());
                try {
                    long asn = Long.valueOf(result.getAsn());
                    getUserInfo().setAsn(asn); // 重新赋值
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            getUserInfo().setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
            getUserInfo().setFirstUsing(false);
            openHceService(getUserInfo());
            LogUtil.d(TAG, "开通虚拟卡用户数据2==" + getUserInfo().toString());
            openVirtualCard(getUserInfo());
        } else {
            showToast(result.getResultMessage());
        }
    }

    /**
     * Caches the info, syncs it, resets to the default pay way, and shows the tip widget.
     */
    private void openVirtualCard(UserInfoVo result) {
        LogUtil.d(TAG, "开通虚拟卡用户数据==" + result.toString());
        createUserInfoVo(result);
        if (presenter != null) presenter.updateCustomerData(result);
        setPayWay(PayWayBeanUtils.DefaultPayWayBean());
        setVirtualStatus();
    }

    /**
     * 打开并启动HCE服务
     *
     * @param info
     */
    private void openHceService(UserInfoVo info) {
        // Arguments are passed to startHCEService in this order: the session id, then asn, then
        // the values held in sessionid (mobile), classCode (user name), customerCode (outId),
        // ecardNo (customerid), customerid (customer code) and deptName (customer name), then the
        // card types.
        long asn = info.getAsn();
        String classCode = info.getUserName();
        String customerCode = info.getOutId();
        String customerid = info.getCustomerCode();
        String deptName = info.getCustomerName();
        String ecardNo = info.getCustomerid();
        String sessionid = info.getMobile();
        DrararaVirtualCardHelper.startHCEService(VirtualCardHomeActivity.this, info.getSessionId(), asn, sessionid,
                classCode, customerCode, ecardNo, customerid, deptName, info.getVirtualCardTypes());
    }

    //初始化点击后的状态
    private void initPayWayItmeChecked() {
        UnionPayWayBean temp = getPayWayDefault();
        if (temp != null && temp.getPayWayPosition() != -1) {
            //银联二维码状态
            openWebSocket();
            if (dialogPayWay != null) {
                dialogPayWay.setViewStatus(false, false);
            }
        } else {
            if (temp == null) {
                temp = PayWayBeanUtils.DefaultPayWayBean();
                setPayWayDefault(temp);
                getPreferUtil().saveHceCapUnionPayWayCache(getUserInfo().getMobile(), temp);
            }
            if (dialogPayWay != null) {
                dialogPayWay.setViewStatus(true, false);
            } //虚拟卡或支付宝二维码状态
        }
        setPayWay(temp);
    }

    private void openWebSocket() {
        WebSocketUtil.getDefault(getUserInfo(), this).connect();
    }

    /**
     * Hides both repayment views and recomputes the switch row; any exception is only logged.
     */
    private void setRepaymentStatus() {
        try {
            layout_repayment_notice.setVisibility(View.GONE);
            layout_repayment_tip.setVisibility(View.GONE);
            showSwitchText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the repayment page opens. The next onResume re-reads the status on a new thread and
     * then updates the repayment views.
     */
    private boolean reCheckRepaymentStatus = false;

    private void openRepaymentPage() {
        if (getUserInfo() == null) {
            return;
        }
        BelvazaUtil.openBelvaZaWebView(this, getUserInfo().getRepaymentUrl());
        reCheckRepaymentStatus = true;
    }


    @Override
    public void showOffCode(String offCode, final String errMsg) {
        //仅一码通二码合一状态下执行此方法
        if (!"drararaCode".equals(new DraraRaVirtualCardBusiness(this).getCurrentCodeType(getUserInfo()))) {
            return;
        }
        if (getPayWayDefault() != null && !"virtualpay".equals(getPayWayDefault().getType())) {
            return;
        }
        key26 = offCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(offCode)) {
                    errWidget.setErrText(errMsg);
                    isShowWidget(false, true, false);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = new QRCode().gen(offCode);
                        showCodeImage(bitmap);
                        codeWidget.setTipText(getResources().getString(R.string.sdk_virtual_card_qrcode_tip));
                        isShowWidget(true, false, false);
                        changeAppBrightness(255);
                        Intent it = new Intent(action);
                        it.setPackage(getPackageName());
                        it.putExtra("code", key26);
                        sendBroadcast(it);
                    } catch (Exception e) {
                        errWidget.setErrText("生成二维码失败");
                        isShowWidget(false, true, false);
                    } finally {
                        layout_qrcode_loading.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //生成二维码图片，银联码加logo
    private void createQrCode(String code, boolean union, boolean alipayCode) {
        // Shows the right bar button for every code except an Alipay one. The unionpay logo is
        // added only for a bank pay way (position other than -1) on a union code. Errors while
        // building the bitmap are only logged.
        try {
            if (!alipayCode) {
                btnBarRight.setVisibility(View.VISIBLE);
            }
            int size = (int) getResources().getDimension(R.dimen.vc_maign_240dp);
            Bitmap bitmap = qrCodeUtil.Create2DCode(code, size, size, -1, alipayCode);
            if (mPayWayDefault != null && mPayWayDefault.getPayWayPosition() != -1 && union) {
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.sdk_virtual_card_icon_unionpay_logo);
                if (logo != null) {
                    bitmap = qrCodeUtil.addLogo(bitmap, logo);
                }
            }
            showCodeImage(bitmap);
            if (alipayCode && isFristStatusTip) {
                showToast(statusErr);
                isFristStatusTip = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the switch flag set, the bitmap is applied inside the animation's update callback and
     * the flag is cleared at once, so only one code change animates.
     */
    private void showCodeImage(final Bitmap bitmap) {
        if (showSwitchAnim) {
            new CodeSwitchAnim().start(codeWidget.getImageView(), new CodeSwitchAnim.OnUpdateDataListener() {
                @Override
                public void updateData() {
                    codeWidget.getImageView().setImageBitmap(bitmap);
                }
            });
            showSwitchAnim = false;
        } else {
            codeWidget.setImag(bitmap);
        }
    }

    /**
     * showAlipaycode is not read. A non-empty key retries any failed menu or pay-type load, draws
     * the code, broadcasts it when notiQrCodeRefresh is set, and shows the code widget. An empty
     * key with a non-zero payid resets to the campus pay way and schedules a refresh with sync
     * allowed. An empty key without one syncs once if updateVCardInfo is set and a network exists,
     * and otherwise shows the error view.
     */
    private void showQrCode(final String key, final boolean union, boolean showAlipaycode, final boolean alipayCode) {
        key26 = key;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (!TextUtils.isEmpty(key)) {
                    codeWidget.setTipText(getResources().getString(R.string.sdk_virtual_card_qrcode_tip));
                    if (!popMenuSuccess && presenter != null) {
                        presenter.popMenTask();
                    }
                    if (!customerPayTypeSuccess && presenter != null && !getUserInfo().isFirstShowAlipaycode()) {
                        presenter.getCustomerPayType(getUserInfo());
                    }
                    createQrCode(key, union, alipayCode);
                    changeAppBrightness(255);
                    if (notiQrCodeRefresh) {
                        Intent it = new Intent(action);
                        it.setPackage(getPackageName());
                        it.putExtra("code", key);
                        sendBroadcast(it);
                    }
                    layout_qrcode_loading.setVisibility(View.GONE);
                    errWidget.setErrText("无法更新二维码，请稍后重试");
                    isShowWidget(true, false, false);
                } else {
                    UnionPayTypeVo temp = payWayDefault;
                    if (temp != null && temp.getPayid() != 0) { //处理银联码
                        LogUtil.d(TAG, "handle-银联码");
                        setPayWay(PayWayBeanUtils.DefaultPayWayBean());
                        refreshQrCodeOrUpdateVCardInfo();
                        LogUtil.d("测试", "showQrCode==refreshQrCodeOrUpdateVCardInfo");
                    } else { //处理校园码
                        LogUtil.d(TAG, "handle-校园码");
                        if (updateVCardInfo && DeviceUtil.checkNetWorkStatus(VirtualCardHomeActivity.this)) {
                            asynUpdateVCardInfo(false, false, true);
                        } else {
                            showQrCodeErrorView();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void getQrCode(ResHceCapecToken result) {
        LogUtil.d(TAG, "获取 二维码数据==" + result);
        if (result.getResultCode() == 0) {
            if (result.isUnion()) { // 银联码刷新
                WebSocketUtil.setPayid(getPayWayDefault().getPayid());
                WebSocketUtil.setmBindMobile(result.getBindMobile());
                // 设置代理 等待成功回调
                WebSocketUtil.setUnionPaySuccessListener(new WebSocketUtil.UnionPaySuccessListener() {
                    @Override
                    public void success(String payData) {
                        openPaySuccessPage(payData);
                    }
                });
            }
            key26 = result.getKey();
            showQrCode(key26, result.isUnion(), info.isShowAlipaycode(), false);
            LogUtil.v(TAG, "#######getQrCode##################### 校园卡二维码key26：" + key26);
        } else {
            UnionPayTypeVo temp = payWayDefault;
            if (temp != null && temp.getPayid() != 0) { //处理银联码
                LogUtil.d(TAG, "handle-银联码");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPayWay(PayWayBeanUtils.DefaultPayWayBean()); //重置为校园码
                    }
                });
                refreshQrCodeOrUpdateVCardInfo();
                LogUtil.d("测试","showQrCode==refreshQrCodeOrUpdateVCardInfo");
            } else { //处理校园码
                LogUtil.d(TAG, "handle-校园码");
                if (updateVCardInfo && DeviceUtil.checkNetWorkStatus(this)) {
                    asynUpdateVCardInfo(false, false, true);
                } else {
                    showQrCodeErrorView();
                }
            }
        }
    }

    //支付结果轮询回调
    @Override
    public void getPayResult(PayResultBean result) {
        LogUtil.d(TAG, "查询支付结果轮询" + result.toString());
        try {
            if (result.getCode() == 0) {
                JSONObject resultJson = JSON.parseObject(result.getData());
                String msgId = resultJson.getString("id");
                String tempMsgId = getPreferUtil().getString("pay_result_msgid");
                LogUtil.v(TAG, "#######getPayResult temp_msg_id:" + tempMsgId + " |--msgId:" + msgId);
                if (!msgId.equals(tempMsgId)) {
                    getPreferUtil().saveString("pay_result_msgid", msgId);
                    String data1 = result.getData();
                    String opfare = null;
                    int isPullSubKey;
                    if (resultJson.containsKey("ispullsubkey")) {
                        isPullSubKey = resultJson.getIntValue("ispullsubkey");
                    } else if (resultJson.containsKey("json")) {
                        JSONObject json = resultJson.getJSONObject("json");
                        isPullSubKey = json.containsKey("ispullsubkey") ? json.getIntValue("ispullsubkey") : 0;
                        if (json.containsKey("opfare")) {
                            opfare = json.getString("opfare");
                        }
                    } else {
                        isPullSubKey = 0;
                    }
                    if (isPullSubKey == 1) {
                        asynUpdateVCardInfo(false, false, false);
                        return;
                    }
                    LogUtil.v(TAG, "####显示反扫结果通知 data1:" + data1);
                    openPaySuccessPage(resultJson.getString("json"));
                    virtualCardSuccessTip(opfare);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //支付成功震动及语音播报
    private void virtualCardSuccessTip(String opfare) {
        // Vibrates once for 1000 ms after no delay, with -1 meaning no repeat. Speech runs only
        // when voiceContent is set, with each "*" replaced by opfare; for example "X*Y" with
        // "3.50" is spoken as "X3.50Y". Errors are only logged.
        try {
            LogUtil.d(TAG, "####语音播报  data1==:" + opfare);
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0L, 1000L}, -1);
            if (!TextUtils.isEmpty(getUserInfo().getVoiceContent())) {
                TtsUtils.getInstance(this).init();
                LogUtil.d(TAG, "createPayResultTimerTask--" + getUserInfo().getVoiceContent().replace("*", opfare));
                TtsUtils.getInstance(this).speak(getUserInfo().getVoiceContent().replace("*", opfare));
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "createPayResultTimerTask--" + e.toString());
        }
    }

    /**
     * These static setters must be called before the screen is launched. The values stay in place
     * across instances until they are replaced.
     */
    public static void getBelvaZaLogDataCallbakck(BelvaZaLogCallback logCallbakcks) {
        VirtualCardHomeActivity.logCall = logCallbakcks;
    }

    public static void setBelvaZaDataCallbakck(WanXaioCallback callbakckss) {
        VirtualCardHomeActivity.mWanXaioCallback = callbakckss;
    }

    public static void getBelvaZaEcardServiceCallbakck(GetEcardServiceStatus statusbacks) {
        VirtualCardHomeActivity.statusback = statusbacks;
    }

    private void setBelvazaEcardService() {
        // Uses statusback without checking it, and only records the error text for createQrCode to
        // show later.
        statusback.getEardService(new GetEcardServiceStatus.Listener() {
            @Override
            public void getErrTip(String errStr) {
                statusErr = errStr;
            }
        });
    }


    /**
     * The pay way is stored in mPayWayDefault and through setPayWayDefault, and payWayDefault is
     * cached under the user's mobile number. The switch row is hidden first. Position -1 shows the
     * campus card header, and showSwitchText may then show the switch row again. Any other
     * position shows the bank name, the masked account and the Glide-loaded icon, but only while
     * the screen is not finishing.
     */
    public void setPayWay(UnionPayWayBean unionPayWayBean) {
        mPayWayDefault = unionPayWayBean;
        setPayWayDefault(unionPayWayBean);
        setRepaymentStatus();
        getPreferUtil().saveHceCapUnionPayWayCache(getUserInfo().getMobile(), payWayDefault);
        layout_type_switch.setVisibility(View.GONE);
        LogUtil.d(TAG, "===setPayWay-pos=" + unionPayWayBean.getPayWayPosition());
        if (unionPayWayBean.getPayWayPosition() == -1) {
            imgPayWayIcon.setImageResource(R.drawable.sdk_virtual_card_icon_belvaza);
            tvCompanyName.setText(getUserInfo().getCustomerName());
            tvStudentName.setText(getUserInfo().getUserName() + "(" + getUserInfo().getOutId() + ")");
            viewUnionPayTip.setVisibility(View.INVISIBLE);
            btnBarRight.setVisibility(View.VISIBLE);
            showSwitchText();
        } else {
            if (!isFinishing()) {
                viewUnionPayTip.setVisibility(View.VISIBLE);
                String accNo = StringUtils.left(unionPayWayBean.getAccNo(), 4) + " **** " + StringUtils.right(unionPayWayBean.getAccNo(), 4);
                tvStudentName.setText(unionPayWayBean.getIssInsName() + "(" + accNo + ")");
                tvCompanyName.setText(getUserInfo().getCustomerName());
                Glide.with(this)
                        .load(unionPayWayBean.getIcon())
                        .into(imgPayWayIcon);
            }
        }
    }


    /**
     * A type of 1 forces the card to enabled before the info is stored and cached under its
     * customer code and outid. When the screen was opened with KEY_PARAM_FROM, INTENT_FRIRT_LOGIN
     * is also broadcast.
     */
    private void createUserInfoVo(UserInfoVo temp) {
        if (temp.getType() == 1) {
            temp.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
        }
        setUserInfo(temp);
        getPreferUtil().saveHceCapUserInfoCache(temp.getCustomerCode(), temp.getOutId(), temp);
        if (isUpDateUser) {
            Intent intent = new Intent();
            intent.setAction(INTENT_FRIRT_LOGIN);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {//免密虚拟卡
            if (resultCode == RESULT_OK) {
                setPayWay(PayWayBeanUtils.DefaultPayWayBean());
                setVirtualStatus();
                isVirtual = true;
            } else if (resultCode == 1001) {
                UserInfoVo infos = (UserInfoVo) data.getSerializableExtra("info");
                createUserInfoVo(infos);
                if (presenter != null) presenter.updateCustomerData(infos);
                setPayWay(PayWayBeanUtils.DefaultPayWayBean());
            }
        } else if (requestCode == 1003) {//密码虚拟卡
            if (resultCode == RESULT_OK) {
                setPayWay(PayWayBeanUtils.AlitPayWayBean());
            } else if (resultCode == 1001) {
                UserInfoVo infos = (UserInfoVo) data.getSerializableExtra("info");
                createUserInfoVo(infos);
                if (presenter != null) presenter.updateCustomerData(infos);
                setPayWay(PayWayBeanUtils.DefaultPayWayBean());
            }
        } else if (requestCode == HceCoreUtil.REQCODE_OPENWANXIAOWEB) {
            if (!getUserInfo().isFirstShowAlipaycode() && presenter != null) {
                presenter.getCustomerPayType(getUserInfo());
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VirtualCardOpenApi.callLoadingAdvertInterface(4, this);
        QRUtils.init();
    }

    @Override
    public void onDestroy() {
        // Both timers are destroyed before super.onDestroy, so no more ticks call the presenter
        // from a closing screen.
        if (commTimerTask != null) commTimerTask.destroy();
        if (payResultTimerTask != null) payResultTimerTask.destroy();
        super.onDestroy();
        try {
            unregisterReceiver(mReloginReceiver);
        } catch (IllegalArgumentException e) {
            // 参数缺失提前结束时未注册
            e.printStackTrace();
        }
        isFristStatusTip = true;
    }

    /**
     * Uses request 1001, which onActivityResult treats as the path that opens the card without a
     * password.
     */
    private void toPwdActivity(UserInfoVo info) {
        Intent intent = new Intent(VirtualCardHomeActivity.this, PwdActivity.class);
        intent.putExtra(KEY_PARAM_USERINFO, info);
        VirtualCardHomeActivity.this.startActivityForResult(intent, 1001);
    }


    @Override
    public void v8OffLinePayResult(String errorMsg, final String data1, List<PaySuccessItem> datas) {
        if (TextUtils.isEmpty(errorMsg)) {
            PaySuccessActivity.open(this, data1, datas, 4);
            finish();
        } else {
            showToast(errorMsg);
        }
    }


    /**
     * Without a cached key, or with a disabled card, it only sets refreshQrcode so that a later
     * timeout still refreshes. With a cached key and an enabled card it draws a code from the
     * cache right away, without sync. In every case the status is queried at the end.
     */
    private void getVirtualCardSet() {
        final UserInfoVo info = getUserInfo();
        ResHceGetDraraRaKey draraRaKeyCache = HceCoreUtil.getDraraRaKeyCache(this, info.getCustomerCode(), info.getAsn());
        if (draraRaKeyCache == null) {
            LogUtil.d(TAG, "过期--customerCode：");
            refreshQrcode = true; //刷新二维码避免二维码一直等待
        } else {
            LogUtil.d(TAG, "未过期--customerCode：");
            if (info.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
                refreshQrcode = true; //刷新二维码避免二维码一直等待
            } else {
                forceRefreshQrCode();
                LogUtil.d("测试","未过期-- forceRefreshQrCode");
            }
        }
        if (presenter != null) presenter.getVirtualCardStatus(getUserInfo());
    }


    private void runMainToast(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(info);
            }
        });
    }

    /**
     * Set by the withhold listener in onResume and read by showPayWayDialog. It stays false and
     * the two lists stay null until a load succeeds.
     */
    private boolean fastPayOpenStatus = false;
    private List<WithholdPayWayInfo> withholdPayWayInfoList = null;
    private WithholdPayWayRecommend withholdPayWayRecommend = null;


    /**
     * 停止使用虚拟卡的提醒和操作
     */
    private void stopVirtualCard() {
        if (null == mStopVirtualCardDialogBuilder) {
            mStopVirtualCardDialogBuilder = MyDialogBuilder.getInstance(this);
        } else if (mStopVirtualCardDialogBuilder.isShowing()) mStopVirtualCardDialogBuilder.dismiss();
        mStopVirtualCardDialogBuilder.setCancelable(true);
        mStopVirtualCardDialogBuilder.withDividerLineShow(true);
        mStopVirtualCardDialogBuilder.withContent("确定暂停使用虚拟卡？");
        mStopVirtualCardDialogBuilder.showAtCenter(true);
        mStopVirtualCardDialogBuilder.withNegativetion("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopVirtualCardDialogBuilder.dismiss();
                if (presenter != null) {
                    presenter.stopVirtualCard(getUserInfo(), 0);
                }
                VirtualCardHomeActivity.this.showLoading();
            }
        });
        mStopVirtualCardDialogBuilder.withOppotion("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopVirtualCardDialogBuilder.dismiss();
            }
        });
        mStopVirtualCardDialogBuilder.show();
    }

    @Override
    public void stopVirtualCard(ResS06002 result) {
        hideLoading();
        LogUtil.d(TAG, "获取 关闭虚拟卡数据==" + result.toString());
        if (result.getResultCode() == 0 || result.getResultCode() == 101) {
            getUserInfo().setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
            getUserInfo().setFirstUsing(false);//是否是虚拟卡首次进行支付
            getPreferUtil().saveHceCapUserInfoCache(getUserInfo().getCustomerCode(), getUserInfo().getOutId(),
                    getUserInfo());

            //结束HCE服务
            DrararaVirtualCardHelper.stopHCEService(VirtualCardHomeActivity.this, 5);
            HceCoreUtil.removeHceDraraRaKeyCache(this, getUserInfo().getCustomerCode(), getUserInfo().getAsn());

            DraraRaVirtualCardBusiness virtualCardBusiness = new DraraRaVirtualCardBusiness(this);
            virtualCardBusiness.stop(getUserInfo());
            finish();
        } else {
            showToast(result.getResultMessage());
        }
    }

    private void initReloginRecivier() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_RELOGIN);
        registerReceiver(mReloginReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notiQrCodeRefresh = false;
        if (getUserInfo() != null) {
            retry = false;
            if (firstResume) {
                firstResume = false;
                getVirtualCardSet();
            }
            if (reCheckRepaymentStatus) {
                reCheckRepaymentStatus = false;
                new Thread() {
                    @Override
                    public void run() {
                        NetHceDataUtils.getVirtualCardStatus(VirtualCardHomeActivity.this, getUserInfo());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRepaymentStatus();
                            }
                        });
                    }
                }.start();
            }
        }
        if (VirtualCardOpenApi.getWithholdInterface() != null) {
            VirtualCardOpenApi.getWithholdInterface().loadPayWayList(new WithholdInterface.OnLoadPayWayListListener() {
                @Override
                public void success(boolean fastPayOpenStatus, List<WithholdPayWayInfo> withholdPayWayInfoList, WithholdPayWayRecommend withholdPayWayRecommend) {
                    VirtualCardHomeActivity.this.fastPayOpenStatus = fastPayOpenStatus;
                    VirtualCardHomeActivity.this.withholdPayWayInfoList = withholdPayWayInfoList;
                    VirtualCardHomeActivity.this.withholdPayWayRecommend = withholdPayWayRecommend;
                }

                @Override
                public void fail(String errMessage) {
                    VirtualCardHomeActivity.this.showToast(errMessage);
                }
            });
        }
    }

    /**
     * Closes this screen after launching the success page, so onDestroy stops both timers.
     */
    private void openPaySuccessPage(String data) {
        PaySuccessActivity.open(this, data, 4);
        finish();
    }

    /**
     * Switching is hidden for a card status of -1, repayment status 2, or fewer than 2 card types.
     * With "drararaCode" the offline label and icon show instead of the refresh button.
     */
    private void showSwitchText() {
        layout_type_switch.setVisibility(View.GONE);
        iv_offline_enable.setVisibility(View.GONE);
        if (getUserInfo().getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {  //未开通虚拟卡
            return;
        }
        // The repayment status is read using the customer code and outid from the info field.
        int repaymentStatus = new PreferUtilVC(VirtualCardHomeActivity.this).getRepaymentStatus(info.getCustomerCode(), info.getOutId());
        //暂停状态 不允许切换二码合一
        if (repaymentStatus == 2) {
            return;
        }
        List<String> virtualCardTypes = getUserInfo().getVirtualCardTypes();
        if (virtualCardTypes == null || virtualCardTypes.size() < 2) {
            return;
        }
        layout_type_switch.setVisibility(View.VISIBLE);

        if ("drararaCode".equalsIgnoreCase(new DraraRaVirtualCardBusiness(this).getCurrentCodeType(getUserInfo()))) {
            tv_type_card.setText("付款码（离线）");
            btn_switch_type.setVisibility(View.GONE);
            tv_tip.setText("终端断网离线，扫码仍可支付");
            iv_offline_enable.setVisibility(View.VISIBLE);
        } else {
            tv_type_card.setText("付款码");
            btn_switch_type.setVisibility(View.VISIBLE);
            tv_tip.setText("支付失败，点击刷新重试");
            iv_offline_enable.setVisibility(View.GONE);
        }
    }


    /**
     * setVirtualOpen uses this without checking it, so getOpenFaceRecognitionCallbakck must be
     * called before the face-recognition open path can run.
     */
    private static QueryOpenStatus faceback;

    public static void getOpenFaceRecognitionCallbakck(QueryOpenStatus statusback) {
        VirtualCardHomeActivity.faceback = statusback;
    }
}
