/*
 * Drives the home tab: it shows school info, a banner carousel, a paged grid of sub-apps and the
 * card balance area, and routes taps on them to other screens or to installed apps. Start-up runs
 * in initView: views are bound, card state is drawn from the LoginUserResult bean, cached index
 * JSON is rendered, then a server request re-renders and re-caches it through the same initData
 * path. Beans in BeanFactoryHelper carry the logged-in user, the school and the balance between
 * this fragment and other screens. loginUser is reloaded from there before the card area is
 * redrawn after broadcasts or returning screens. Broadcast receivers and a BLE result listener
 * feed payout events into the local log and upload a pending count.
 */
package com.belvaza.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoChildBean;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.utils.SdcardUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.request.RequestDownload;
import com.beldatix.mobile.client.result.ResultDownload;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAsyncTask;
import com.beldatix.remote.download.DownloadTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.ecard.LoginEcardInfoRequest;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResponse;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.ecard.NfcLkRequest;
import com.belvaza.rest.entities.ecard.NfcLkResponse;
import com.belvaza.rest.entities.ecard.NfcLkResult;
import com.belvaza.rest.entities.index.BannerInfo;
import com.belvaza.rest.entities.index.IndexInfoResponseData;
import com.belvaza.rest.entities.index.IndexInfoResult;
import com.belvaza.rest.entities.index.IndexReqData;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.rest.entities.index.SubAppClickLogReqData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.Register_InputPhoneNumActivity;
import com.belvaza.ui.activity.circleadapter.BannerViewPagerAdapter;
import com.belvaza.ui.activity.circleadapter.SubAppGridAdapter;
import com.belvaza.ui.activity.circleadapter.SubAppPagerAdapter;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.activity.ecard.EcardChargePayJineActivity;
import com.belvaza.ui.activity.ecard.showbanner.ChargeBannerManager;
import com.belvaza.ui.activity.guide.GuideOverlay;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.widget.AutoSizeTextView;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.ui.widget.MyScrollView;
import com.belvaza.ui.widget.ViewFlow;
import com.belvaza.ui.widget.ViewFlowIndicator;
import com.belvaza.ui.widget.ViewPagerIndicator;
import com.belvaza.ui.widget.WrapContentHeightViewPager;
import com.belvaza.third.fzinfolkble.BleResultReceiver;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.StartupTracer;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.bbs.JsonCache;
import app.bbs.LogDao;
import app.core.AppBeanFactory;
import app.ecard.EcardCheckHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the school motto, the charge image, the bind button and the card
 * layout, all wired in initViews.
 */
public class FragmentHome extends BaseFragment implements View.OnClickListener {
    static final String TAG3 = FragmentHome.class.getSimpleName();

    private String updatePath = null;

    /**
     * Request code for EcardBindActivity, used by openSubApp and by the bind button;
     * onActivityResult matches it to reload the index and show the guide.
     */
    private static int ecardBindRequestCode = 6;

    /**
     * Static, so the 1500 ms debounce in requestEcardBalance is shared by every instance of this
     * fragment and outlives any one of them.
     */
    private static long lastClickTime;

    /**
     * 下载apk相关
     */
    private Dialog downloadDialog;
    /**
     * Created in showDownloadDialog and handed to the download callback by downloadApp, so the
     * dialog must exist before the download starts.
     */
    private ProgressBar downloadProgressBar;
    /**
     * Kept so that both cancel paths of the download dialog can stop the running download.
     */
    private RemoteAsyncTask<ResultDownload> downloadTask;


    /**
     * Request code matched in onActivityResult to reload the index on success.
     */
    private static int refreshRequestCode = 7;

    /**
     * Singleton cache of the last index response as JSON; loadIndexFromServer writes it and
     * loadCachedIndex reads it at start-up.
     */
    private JsonCache cache = JsonCache.getInstance();

    private SchoolInfo schoolInfo;

    private List<BannerInfo> bannerInfos;

    /**
     * Filled from the index response, then stripped of type "1" entries in place by initData
     * before it is paged.
     */
    private List<SubApp> subApps;

    private MyScrollView scrollView;

    private ViewFlow viewFlow;

    private SubAppPagerAdapter subAppAdapter;

    private LoginUserResult loginUser;

    private AutoSizeTextView schoolNameText;

    private ImageView schoolImage, chargeImage;

    private TextView schoolMottoText, mainFareText, subFareText,
            unEcardText, ecardUnableNumberText, signTitleText,
            ecardErrorText;

    private TextView titleText;

    private Button bindButton;

    private ApplicationPreference preference;

    /**
     * Page size of the sub-app grid; buildSubAppPages cuts the list into chunks of this many.
     */
    private static int itemsPerPage = 8;

    private LinearLayout ecardUnableLayout, ecardAbleLayout, subFareLayout, ecardErrorLayout;

    WrapContentHeightViewPager bannerViewPager;

    ViewPagerIndicator bannerIndicator;

    BannerViewPagerAdapter bannerAdapter;

    /**
     * Checks the online card; its cache state decides the charge button in updateChargeButton.
     */
    EcardCheckHelper lineCardManager;

    private BleResultReceiver bleManager;

    /**
     * Writes a local log row with category 5, using user id 0 when no user is loaded. Returns
     * silently while logDao is null, as it is until initView creates it after registering the
     * receivers.
     */
    private void logEvent(String ip, String execEvent, String execAddress, String execContent) {
        if (logDao == null) {
            return;
        }
        long userId = 0L;
        if (loginUser != null) {
            userId = loginUser.getId();
        }
        logDao.insertLog(String.valueOf(userId), System.currentTimeMillis(), 5, ip, execEvent, execAddress,
                execContent);
    }

    /**
     * Sends the number of pending payouts found by saveNfcLog to the server.
     */
    private void uploadLkCount(int count) {
        requestText(new NfcLkRequest(count), new TextTaskCallback<NfcLkResult>() {

            @Override
            protected ResponseData<NfcLkResult> createResponseData(String path) {
                return new NfcLkResponse();
            }

            @Override
            protected void success(NfcLkResult responseData) {
                if(TextUtils.isEmpty(responseData.getScore())){
                    return;
                }
            }
        });
    }

    /**
     * 根据一卡通检测结果更新充值按钮状态
     */
    private void updateChargeButton() {
        //是否成功读到一卡通信息
        if (lineCardManager.isCacheEmpty()) {
            // Branch taken when lineCardManager reports an empty cache: the error strip is hidden,
            // and the charge image and bind button follow the user's recharge flags, usable when
            // either hasRecharge or haveThirdPay is set.
            ecardErrorLayout.setVisibility(View.GONE);
            chargeImage.setImageResource(R.drawable.btn_charge_useable);
            bindButton.setEnabled(true);
            //可以充值
            if (loginUser.isHasRecharge() || loginUser.isHaveThirdPay()) {
                chargeImage.setImageResource(R.drawable.btn_charge_useable);
                bindButton.setEnabled(true);
            } else {
                chargeImage.setImageResource(R.drawable.btn_charge_unable);
                bindButton.setEnabled(false);
            }
        } else {//获取一卡通信息失败
            // Otherwise the error strip is shown, charging is disabled, and tapping the strip
            // opens the helper's error dialog; the listener is set again on each call.
            ecardErrorLayout.setVisibility(View.VISIBLE);
            chargeImage.setImageResource(R.drawable.btn_charge_unable);
            bindButton.setEnabled(false);

            ecardErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lineCardManager.showErrorDialog(getActivity());
                }
            });
        }
    }

    /**
     * 首页实时监测onLine的一卡通
     */
    private void checkLineCardState() {
        // Reloads the user bean first because this runs from onLazyLoad, after other screens may
        // have replaced it. Only online-card accounts are checked, and both outcomes defer to
        // updateChargeButton, which reads the helper's cache rather than which callback fired.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        //改版账号，是否是在线卡
        if (loginUser.getIsLineCard()) {
            lineCardManager.checkEcard(new EcardCheckHelper.EcardCheckListener() {
                @Override
                public void onAvailable() {
                    updateChargeButton();
                }

                @Override
                public void onUnavailable() {
                    updateChargeButton();
                }
            });
        }
    }

    /**
     * Logs the raw payout JSON, then counts child entries whose status is 0. For example, statuses
     * 0, 1, 0 give a count of 2, which is uploaded, while a count of 0 sends nothing. Empty JSON
     * is ignored, and parse errors are printed and swallowed, so a malformed broadcast does not
     * propagate out of the receiver.
     */
    private void saveNfcLog(String nfcKey, String jsonStr) {
        TraceLog.verbose("----FragmentHome,保存NFC日志：内容----" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            logEvent("", "NFC领款", "主页", jsonStr);

            BelvaZaLKInfoBean belvaZaLKInfoBean = JSON.parseObject(jsonStr,
                    BelvaZaLKInfoBean.class);
            if (belvaZaLKInfoBean.getLkMoneys() != null) {
                int count = 0;
                for (BelvaZaLKInfoChildBean childBean : belvaZaLKInfoBean
                        .getLkMoneys()) {
                    if (childBean.getStatus() == 0) {
                        count++;
                    }
                }
                if (count > 0) {
                    uploadLkCount(count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadApp(SubApp subApp) {
        // Builds the package URL from the server URL and the app id, so id 42 gives the server URL
        // followed by ~/apk/p_42.apk; the saved file is named after the app.
        String url = preference.getServerUrl() + "~/apk/p_" + subApp.getId() + ".apk";
        String fileName = subApp.getName() + ".apk";
        RequestDownload request = new RequestDownload(null, url);
        DownloadTaskCallback callback = new DownloadTaskCallback();
        callback.setContext(getContext());
        callback.setProgressDialog(downloadDialog);
        callback.setProgressBar(downloadProgressBar);
        // The declared file size must parse as a long; a non-numeric value throws
        // NumberFormatException here before any download starts. The returned task is kept so the
        // dialog can cancel it.
        downloadTask = requestDownload(request, Long.parseLong(subApp.getAppFileSize()), fileName, callback);
    }

    /**
     * 加载缓存的IndexInfoResult数据
     */
    private void loadCachedIndex() {
        // Renders the last stored response so the page is filled before the server replies;
        // nothing happens when no JSON is cached. The school info is published as a bean, the same
        // way the server path does it.
        String infoJson = cache.getHomeJson();
        if (!TextUtils.isEmpty(infoJson)) {
            IndexInfoResult infoResult = JSON.parseObject(infoJson, IndexInfoResult.class);
            schoolInfo = infoResult.getSchoolInfo();
            ((AppBeanFactory) (BeanFactoryHelper.getInstance())).putBean(SchoolInfo.class, schoolInfo);
            bannerInfos = infoResult.getBannerInfo();
            subApps = infoResult.getSubApps();
            initData();
        }
    }

    private void registerReceivers() {
        /**注册广播接收器**/
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvaza.ui.activity.mysetting.userinfo_change");
        filter.addAction(SystemApplication.ACTION_ECARD_REFRESH);
        filter.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS");
        filter.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS");
        getActivity().registerReceiver(userInfoReceiver, filter);
        getActivity().registerReceiver(appReceiver, filter);
        getActivity().registerReceiver(nfcReceiver, filter);

        // Hands the three receivers to IndexActivity.
        IndexActivity.setHomeReceivers(userInfoReceiver, appReceiver, nfcReceiver);
    }

    private void initViews() {
        scrollView = (MyScrollView) getViewById(R.id.fragment_home_scrollview);
        schoolNameText = (AutoSizeTextView) getViewById(R.id.fragment_home_schoolName);
        schoolMottoText = getViewById(R.id.fragment_home_schoolMotto);
        schoolMottoText.setOnClickListener(this);
        mainFareText = getViewById(R.id.fragment_home_ecard_text_mianFare);
        subFareText = getViewById(R.id.fragment_home_ecard_text_subFare);
        ecardUnableNumberText = getViewById(R.id.fragment_home_ecard_unable_showNumber);
        unEcardText = getViewById(R.id.fragment_home_unecard);
        schoolImage = getViewById(R.id.fragment_home_schoolImage);
        chargeImage = getViewById(R.id.imgCharge);
        chargeImage.setOnClickListener(this);
        bindButton = getViewById(R.id.fragment_home_ecard_unable_bangding);
        bindButton.setOnClickListener(this);
        ecardUnableLayout = getViewById(R.id.fragment_home_ecard_unable);
        ecardAbleLayout = getViewById(R.id.fragment_home_ecard_able);
        ecardAbleLayout.setOnClickListener(this);
        subFareLayout = getViewById(R.id.fragment_home_ecard_line_subFare);
        // Starts invisible; showEcardBalance shows it or removes it once a balance arrives,
        // depending on whether an unclaimed amount is present.
        subFareLayout.setVisibility(View.INVISIBLE);

        titleText = getViewById(R.id.activity_head_text_title);
        titleText.setText(BaseApp.getInstance().getResources().getString(cmbapi.R.string.app_name));

        viewFlow = (ViewFlow) getViewById(R.id.viewflow);
        subAppAdapter = new SubAppPagerAdapter(getActivity());
        viewFlow.setAdapter(subAppAdapter, 0);
        // A grid tap records analytics, sends the click log and then opens the app; opening does
        // not wait for the log request.
        subAppAdapter.setOnSubAppClickListener(new SubAppGridAdapter.OnSubAppClickListener() {

            @Override
            public void onSubAppClick(SubApp subApp, View v) {
                BehaviorAnalytics.onNineGridClick(getActivity(), subApp.getName());
                logSubAppClick(subApp);
                openSubApp(subApp);
            }
        });

        // Posted so the scroll to the top runs after the current layout pass, when the content
        // height is known.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        bannerViewPager = getViewById(R.id.ViewPager);
        bannerAdapter = new BannerViewPagerAdapter(getActivity());
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.startAutoScroll(5000);
        // 设置滚动速度300米秒，
        bannerViewPager.setViewPagerSpeed(300);
        bannerIndicator = getViewById(R.id.ViewPagerIndicator);
        bannerIndicator.setViewPager(bannerViewPager);

        ecardErrorText = getViewById(R.id.tv_ecard_errmsg);
        ecardErrorLayout = getViewById(R.id.layout_ecard_error);
    }

    /**
     * Set to true after a successful balance response.
     */
    private boolean ecardLoaded;

    /**
     * 请求一卡通余额
     */
    private void requestEcardBalance() {
        // Calls less than 1500 ms after the last accepted one are dropped. With lastClickTime at
        // 10000, a call at 11000 returns, while one at 11600 goes through and becomes the new
        // reference. A difference of zero or less also passes the check.
        long time = System.currentTimeMillis();
        if (0 < (time - lastClickTime) && (time - lastClickTime) < 1500) {// 设置快速双击间隔为1500ms
            return;
        }
        lastClickTime = time;
        // The request goes out through RemoteAccessor, using LoginEcardInfoRequest's own method
        // name and JSON body.
        RemoteAccessor accessor = BeanFactoryHelper.getInstance()
                .getBean(RemoteAccessor.class);
        BaseLoginServiceRequest ecardRequest = new LoginEcardInfoRequest();
        TraceLog.debug("请求一卡通余额接口S01004");
        accessor.sendAsync(ecardRequest.getRequestMethod(), null,
                ecardRequest.toJsonString(),
                new TextTaskCallback<LoginEcardInfoResult>() {

                    @Override
                    protected ResponseData<LoginEcardInfoResult> createResponseData(
                            String path) {
                        TraceLog.debug("返回一卡通余额");
                        return new LoginEcardInfoResponse();
                    }

                    @Override
                    protected void failed(String status) {
                        TraceLog.debug("一卡通余额接口S01004调用失败："
                                + status);
                    }

                    // Publishes the balance as a bean before drawing it, so openSubApp can later
                    // attach it for apps that need a bound card.
                    @Override
                    protected void success(LoginEcardInfoResult responseData) {
                        ((AppBeanFactory) (BeanFactoryHelper.getInstance()))
                                .putBean(LoginEcardInfoResult.class,
                                        responseData);
                        showEcardBalance(responseData);
                        ecardLoaded = true;
                    }
                });
    }

    /**
     * Does nothing for a null or empty list, keeping the previous banners. The adapter is detached
     * and reattached around setBanners so the pager rebuilds its pages. With more than one page it
     * starts at position 1, and the indicator counts the raw banner list, so three banners give
     * three dots.
     */
    private void updateBanners() {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            bannerViewPager.setAdapter(null);
            bannerAdapter.setBanners(bannerInfos);
            bannerViewPager.setAdapter(bannerAdapter);
            if (bannerAdapter.getCount() > 1) {
                bannerViewPager.setCurrentItem(1);
            }
            bannerIndicator.setCount(bannerInfos.size());
        }
    }

    /**
     * 九宫格 viewflow按顺序填充
     */
    private void buildSubAppPages() {
        // Short lists become one page; longer ones are cut into chunks of itemsPerPage. For
        // example, 19 apps give pages of 8, 8 and 3, and the last page is added when i reaches the
        // final index. With exactly 16 apps the second page is added when it fills, and the fresh
        // empty page is dropped.
        List<List<SubApp>> subAppList = new ArrayList<List<SubApp>>();

        if (subApps != null && subApps.size() > 0) {
            if (subApps.size() <= itemsPerPage) {
                // The list itself becomes the page, not a copy.
                subAppList.add(subApps);
            } else {
                List<SubApp> page = new ArrayList<SubApp>();
                for (int i = 0; i < subApps.size(); i++) {
                    SubApp subApp = subApps.get(i);
                    page.add(subApp);
                    if (page.size() == itemsPerPage) {
                        subAppList.add(page);
                        page = new ArrayList<SubApp>();
                    } else {
                        if (i == subApps.size() - 1) {
                            subAppList.add(page);
                        }
                    }
                }
            }

            // Reached only when there are apps; a null or empty list leaves the previous pages and
            // indicator as they were.
            subAppAdapter.setPages(subAppList);
            ViewFlowIndicator indicator = (ViewFlowIndicator) getViewById(R.id.viewflowindic);
            indicator.setCount(subAppAdapter.getPages().size());
            viewFlow.setFlowIndicator(indicator);
            // The dots are shown only when there is more than one page.
            if (subAppAdapter.getPages().size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 更新校园信息
     */
    private void updateSchoolInfo() {
        if (schoolInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(schoolInfo.getIcon())) {
            ImageLoader.load(getActivity(), schoolInfo.getIcon()).setPlaceholder(R.drawable.icon_default_school).into(schoolImage);
        }
        // Falls back to a fixed motto when the server gives none.
        if (TextUtils.isEmpty(schoolInfo.getMotto())) {
            schoolMottoText.setText("花开堪折直须折，莫待无花空折枝");
        } else {
            schoolMottoText.setText(schoolInfo.getMotto());
        }
        if (TextUtils.isEmpty(schoolInfo.getName())) {
            schoolNameText.setText("");
        } else {
            schoolNameText.setText(schoolInfo.getName());
        }
    }

    /**
     * 查询用户绑卡情况，显示到首页
     */
    private boolean firstLoad = true;

    /**
     * The user flags select one of three states. An online, bound card shows the card area and
     * requests the balance. An online but unbound card shows the bind area with the bind button
     * enabled. Anything else shows the bind area with the not-online notice and the button
     * disabled.
     */
    private void updateEcardState() {
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        String key = loginUser.getBindEcardTitle();
        if (!TextUtils.isEmpty(key)) {
            ecardUnableNumberText.setText(key);
        }
        //在线卡 已绑卡
        if (loginUser.getIsLineCard() && loginUser.getBindCard()) {
            setViewVisible(ecardAbleLayout, true);
            setViewVisible(ecardUnableLayout, false);
            requestEcardBalance();
        }//在线卡 未绑卡
        else if (loginUser.getIsLineCard() && !loginUser.getBindCard()) {
            setViewVisible(ecardAbleLayout, false);
            setViewVisible(ecardUnableLayout, true);
            unEcardText.setVisibility(View.GONE);
            // The bind button and charge image are set only on the first call; later refreshes
            // leave them to updateChargeButton and the online-card check.
            if (firstLoad) {
                bindButton.setEnabled(true);
            }
        }//非在线卡
        else {
            setViewVisible(ecardAbleLayout, false);
            setViewVisible(ecardUnableLayout, true);
            unEcardText.setVisibility(View.VISIBLE);
            if (firstLoad) {
                bindButton.setEnabled(false);
            }
        }

        if (firstLoad) {
            if (loginUser.isHasRecharge() || loginUser.isHaveThirdPay()) {
                chargeImage.setImageResource(R.drawable.btn_charge_useable);
            } else {
                chargeImage.setImageResource(R.drawable.btn_charge_unable);
            }
        }

        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * 初始化数据到各个View
     */
    private void initData() {
        // Removes type "1" apps in place and steps the index back after each removal, so the
        // element that shifts into the same slot is not skipped. For A(1), B(1), C, both A and B
        // go and C stays at index 0. Size is read again on each pass, so the loop ends correctly
        // as the list shrinks.
        for (int i = 0; subApps != null && i < subApps.size(); i++) {
            SubApp subApp = subApps.get(i);
            if ("1".equals(subApp.getType())) {// 不显示类型为1的subapp
                subApps.remove(subApp);
                i = i - 1;
            }
        }
        // Must follow the removal so the pages and indicator count only the apps that are shown.
        buildSubAppPages();// 九宫格部分，viewflow滚动8个APP为一页
        updateBanners();
        updateSchoolInfo();
    }

    /**
     * 访问subApp， 如果是手机绑定则跳转到绑定手机界面。如果是员工卡，跳转到激活员工卡界面。
     *
     * @param subApp 九宫格应用
     */
    private void openSubApp(final SubApp subApp) {
        // 如果subapp需要绑定手机号并且客户没有绑定手机号，则跳转到绑定功能界面。
        if (subApp.isNeedMobile() && TextUtils.isEmpty(loginUser.getMobile())) {
            // The checks run in order, mobile before card, so an app that needs both sends the
            // user to phone binding first.
            Intent intent = new Intent();
            intent.setClass(getActivity(), Register_InputPhoneNumActivity.class);
            intent.putExtra("BUNDLE_KEY_BIND_MOBILE", true);
            startActivity(intent);
            showToast("此应用需要绑定手机号");
            return;
        }
        // 如果subapp需要绑定用户需要绑定校园卡，但是客户没有绑定校园卡，则跳转到绑定校园卡界面。
        if (subApp.isIsBindEcard() && !loginUser.getBindCard()) {
            // Started for a result so onActivityResult can reload the index and show the guide
            // after binding.
            Intent bindEcardIntent = new Intent(getContext(), EcardBindActivity.class);
            startActivityForResult(bindEcardIntent, ecardBindRequestCode);
            showToast("此应用需要绑定员工卡");
            return;
        }

        // Parsed once for the host and port passed to external apps in the type 2 and 4 branch.
        Uri uri = Uri.parse(preference.getServerUrl());

        // Types 3, 7 and 8 open in the in-app web view with title, path and version code.
        if ("3".equals(subApp.getType()) || "8".equals(subApp.getType()) || "7".equals(subApp.getType())) {
            Intent intent = new Intent(getActivity(), JsMethodWebViewActivity.class);
            intent.putExtra("title", subApp.getName());
            intent.putExtra("webpath", subApp.getPath());
            intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
            startActivity(intent);
            return;
        }
        if ("1".equals(subApp.getType())) {
            Class<?> c;
            try {
                // Type 1 paths are class names loaded by reflection; any failure, such as an
                // unknown class, only shows a toast.
                c = Class.forName(subApp.getPath());
                Intent intent = new Intent(getContext(), c);
                startActivity(intent);
            } catch (Exception e1) {
                showToast("此功能暂不支持");
            }
            return;
        }
        if ("2".equals(subApp.getType()) || "4".equals(subApp.getType())) {
            try {
                // Types 2 and 4 launch another installed app by package and class name. If
                // starting it throws, for example because the app is not installed, the catch
                // offers to download and install it.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(subApp.getPath(),
                        subApp.getFullClassName());
                intent.putExtra("server_ip", uri.getHost());
                // Uri.getPort returns -1 when the server URL has no explicit port, so the extra is
                // then the string "-1".
                intent.putExtra("server_port", String.valueOf(uri.getPort()));
                intent.putExtra("token", preference.getSession());
                intent.putExtra("session", preference.getSession());
                intent.putExtra("sn", subApp.getSn());
                // Card info and the user string are added only for apps that require a bound card;
                // the card info is the bean stored by requestEcardBalance.
                if (subApp.isIsBindEcard()) {
                    LoginEcardInfoResult loginEcardInfoResult = BeanFactoryHelper
                            .getInstance().getBean(
                                    LoginEcardInfoResult.class);
                    intent.putExtra("ecardInfo", JSON.toJSONString(
                            loginEcardInfoResult));
                }
                if (subApp.isIsBindEcard()) {
                    intent.putExtra("userInfoJsonObject", loginUser.toString());
                }
                intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("温馨提示");
                builder.setMessage("尚未安装该应用，是否现在下载并安装？");
                builder.setCancelable(false);
                builder.setPositiveButton("马上下载", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is created before downloadApp runs, because the
                        // download callback takes its dialog and progress bar fields.
                        dialog.dismiss();
                        showDownloadDialog();
                        downloadApp(subApp);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            return;
        } else if ("9".equals(subApp.getType())) {// web本机浏览器方式打开
            // Types 9 and 10 send an intent that carries only the path as data, with no explicit
            // target.
            Intent intent = new Intent();
            intent.setData(Uri.parse(subApp.getPath()));
            startActivity(intent);
        } else if ("10".equals(subApp.getType())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(subApp.getPath()));
            startActivity(intent);
        } else if ("12".equals(subApp.getType())) {// web webview内方式打开，不需要传用户信息等
            // Type 12 uses the web view with noParam set; a type not listed in any branch falls
            // through without opening anything.
            Intent intent = new Intent(getActivity(), JsMethodWebViewActivity.class);
            intent.putExtra("title", subApp.getName());
            intent.putExtra("webpath", subApp.getPath());
            intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
            intent.putExtra("noParam", true);
            startActivity(intent);
        }
    }

    /**
     * 记录九宫格app的点击日志
     */
    private void logSubAppClick(SubApp subApp) {
        // Fire-and-forget click report carrying the app id; both outcomes are only traced.
        SubAppClickLogReqData reqData = new SubAppClickLogReqData();
        reqData.setAppid(subApp.getId());
        requestText(reqData, new TextTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String path) {
                return new DefaultResponseData();
            }

            @Override
            protected void failed(String status) {
                TraceLog.error("------记录九宫格app点击日志失败："
                        + status);
            }

            @Override
            protected void success(DefaultResResult responseData) {
                TraceLog.verbose("------已记录九宫格app点击日志");
            }
        });
    }

    private void showDownloadDialog() {
        // Builds a determinate progress dialog and stores it and its bar in the fields that
        // downloadApp reads. Cancelling through the button or the back key stops downloadTask when
        // one exists; touches outside are ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("正在下载，请稍候...");
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.comp_progress, null);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        downloadProgressBar.setIndeterminate(false);
        builder.setView(view);
        builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
            }
        });

        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    /**
     * 执行引导程序
     */
    private void showGuide() {
        // Passes the card area's vertical window position to the overlay, which is anchored on the
        // unclaimed amount text; it is called after a successful bind.
        int[] location = new int[2];
        ecardAbleLayout.getLocationInWindow(location);

        GuideOverlay guideOverlay = new GuideOverlay(getActivity(),
                location[1]);
        guideOverlay.show(subFareText);
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    /**
     * 展示一卡通渲染
     *
     * @param loginEcardInfoResult
     */
    protected void showEcardBalance(LoginEcardInfoResult loginEcardInfoResult) {

        // Skips rendering unless both the main and subsidy amounts are present; a missing
        // unclaimed amount does not block it.
        if (loginEcardInfoResult == null
                || TextUtils.isEmpty(loginEcardInfoResult.getMainFare())
                || TextUtils.isEmpty(loginEcardInfoResult.getSubsidyFare())) {
            return;
        }

        // Displays the sum of the main and subsidy balances, not the main one alone: "12.5" plus
        // "3.456" gives 15.956, shown as "15.96". BigDecimal keeps the addition exact, and a
        // non-numeric string throws NumberFormatException.
        BigDecimal alltotal = new BigDecimal(loginEcardInfoResult.getMainFare()).add(new BigDecimal(
                loginEcardInfoResult.getSubsidyFare()));
        // 格式化一卡通余额为两位小数
        DecimalFormat df = new DecimalFormat("0.00");
        mainFareText.setText(TextUtils.isEmpty(loginEcardInfoResult.getMainFare()) ? "--.--" : df.format(alltotal));

        // The unclaimed amount is shown exactly as received, without formatting.
        if (!TextUtils.isEmpty(loginEcardInfoResult.getUnclaimedFare())) {
            subFareLayout.setVisibility(View.VISIBLE);
            subFareText.setText(loginEcardInfoResult.getUnclaimedFare());
        } else {
            subFareLayout.setVisibility(View.GONE);
            subFareText.setText("--.--");
        }
    }

    /**
     * 检查是否能够真正使用一卡通接口
     */
    @Override
    protected void onLazyLoad() {
        // Runs each time the base class triggers a lazy load, so the card area is redrawn and
        // online cards are checked again.
        super.onLazyLoad();
        updateEcardState();
        checkLineCardState();
    }

    /**
     * 从服务端加载首页信息
     */
    protected void loadIndexFromServer() {
        ((AppBaseActivity) getActivity()).requestRemoteText(new IndexReqData(), getContext(),
                new TextTaskCallback<IndexInfoResult>() {

                    @Override
                    protected ResponseData<IndexInfoResult> createResponseData(String path) {
                        return new IndexInfoResponseData();
                    }

                    @Override
                    protected void success(IndexInfoResult responseData) {
                        // Caches the raw response first, so the next start can render it through
                        // loadCachedIndex, then updates the fields and re-renders. The cast above
                        // requires the host activity to be an AppBaseActivity.
                        cache.cacheHomeJson(JSON.toJSONString(responseData));

                        schoolInfo = responseData.getSchoolInfo();
                        ((AppBeanFactory) (BeanFactoryHelper.getInstance())).putBean(SchoolInfo.class, schoolInfo);

                        bannerInfos = responseData.getBannerInfo();
                        subApps = responseData.getSubApps();

                        initData();
                    }
                }

        );
    }

    private LogDao logDao;

    @Override
    protected void initView() {
        StartupTracer.start(400);

        // Order matters here: the helper and the preference are needed by later calls, views are
        // bound before updateEcardState touches them, and the cached index is drawn before the
        // server request replaces it.
        lineCardManager = new EcardCheckHelper();

        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        initViews();
        updateEcardState();
        loadCachedIndex();
        loadIndexFromServer();
        updatePath = SdcardUtils.getStoragePath(getContext()) + "drarara/update/";

        registerReceivers();

        // Created after the receivers are registered; logEvent covers the gap by returning while
        // this is null.
        logDao = new LogDao();

        StartupTracer.end(400, "--------FragmentHome init------------");

        //注册蓝牙回调器

        TraceLog.debug("----注册蓝牙ble领款回调");
        // Registered here and unregistered in onDestroy; both BLE outcomes are logged under the
        // same event label.
        bleManager = new BleResultReceiver(getActivity());
        bleManager.register(new BleResultReceiver.ResultListener() {
            @Override
            public void onLkSuccess(String s, cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean belvaZaLKInfoBean) {
                logEvent("", "蓝牙ble领款", "主页", belvaZaLKInfoBean.toString());
            }

            @Override
            public void onZeroChargeSubsidy(String s, cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean belvaZaLKInfoBean) {
                logEvent("", "蓝牙ble领款", "主页", belvaZaLKInfoBean.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including cancelled ones and the web view's request code 0, refreshes the
        // user and the card state; only RESULT_OK with a known code reloads the index.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        updateEcardState();
        //绑卡返回
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ecardBindRequestCode) {
                loadIndexFromServer();
                // The guide follows a successful bind, once the card area is in place.
                showGuide();
            } else if (requestCode == refreshRequestCode) {
                loadIndexFromServer();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_ecard_able: { // 查看校园卡
                // Opens the card page URL from the user bean in the web view; its request code 0
                // only triggers the common refresh in onActivityResult.
                Intent intent = new Intent(getContext(), JsMethodWebViewActivity.class);
                intent.putExtra("title", "校园卡");
                intent.putExtra("webpath", loginUser.getEcardH5Url());
                startActivityForResult(intent,0);
            }
            break;
            case R.id.fragment_home_ecard_unable_bangding: {// 绑定校园卡
                BehaviorAnalytics.onEcardAreaClick(getActivity(), bindButton.getText().toString());
                AppUtils.startActivityForResult(getActivity(), new Intent(getActivity(), EcardBindActivity.class), ecardBindRequestCode);
            }
            break;

            case R.id.fragment_home_schoolMotto:
                BehaviorAnalytics.onEcardAreaClick(getActivity(), "校训区域");
                // Toggles the motto: a single line expands to at most five lines, and anything
                // else collapses back to one.
                if (schoolMottoText.getLineCount() == 1) {
                    schoolMottoText.setSingleLine(false);
                    schoolMottoText.setMaxLines(5);
                } else {
                    schoolMottoText.setSingleLine(true);
                }
                break;
            case R.id.imgCharge:
                BehaviorAnalytics.onEcardAreaClick(getActivity(), "充值按钮");
                // Logged with category 2 before the recharge check, so refused taps are recorded
                // too.
                logDao.insertLog(String.valueOf(loginUser!=null?loginUser.getId():0), System.currentTimeMillis(), 2, "", "点击充值", "FragmentHome", null);

                // Either flag enables charging; the banner request starts before the payment
                // screen opens.
                if (loginUser.isHasRecharge() || loginUser.isHaveThirdPay()) {
                    ChargeBannerManager m = new ChargeBannerManager();
                    m.requestBanner();
                    AppUtils.startActivity(getActivity(), EcardChargePayJineActivity.class);
                } else {
                    Toast.makeText(getContext(), "企业尚未开通此功能，敬请期待~", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TraceLog.debug("----注销蓝牙ble领款回调");
        // Pairs with the registration in initView.
        bleManager.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the school icon on each resume once school info exists; before the first index
        // load it returns early.
        if (schoolInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(schoolInfo.getIcon())) {
            ImageLoader.load(getActivity(), schoolInfo.getIcon()).setPlaceholder(R.drawable.icon_default_school).into(schoolImage);
        }
    }

    /**
     * 用户信息修改广播接收器
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context,
                              Intent intent) {

            // Reloads the user bean before redrawing so the changed user data is used.
            if (intent.getAction().equals(
                    "com.belvaza.ui.activity.mysetting.userinfo_change")) {
                loginUser = BeanFactoryHelper.getInstance()
                        .getBean(LoginUserResult.class);
                updateEcardState();
            }
        }
    };

    private BroadcastReceiver appReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Redraws on card refresh broadcasts; updateEcardState reloads loginUser itself, so no
            // reload is needed here.
            if (intent.getAction().equals(
                    SystemApplication.ACTION_ECARD_REFRESH)) {
                updateEcardState();
            }
        }
    };

    private BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both payout broadcasts carry their JSON in KEY_RES_DATA and are handled alike by
            // saveNfcLog.
            if (intent.getAction().equals(
                    "cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS")) {
                String nfcKey = intent
                        .getStringExtra("KEY_RES_OUTID");
                String jsonStr = intent.getStringExtra("KEY_RES_DATA");
                saveNfcLog(nfcKey, jsonStr);
            } else if (intent.getAction().equals(
                    "cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS")) {
                String nfcKey = intent
                        .getStringExtra("KEY_RES_OUTID");
                String jsonStr = intent
                        .getStringExtra("KEY_RES_DATA");
                saveNfcLog(nfcKey, jsonStr);
            }
        }
    };


    /**
     * Built once and reused across calls.
     */
    private MessageDialog signDialog;

    protected void showSignSuccessDialog(NfcLkResult result) {
        // The view is inflated only on the first call; later calls reuse it and change only the
        // title.
        if (signDialog == null) {
            signDialog = new MessageDialog(getActivity());
            signDialog.setLayoutBackground(R.color.transparent);
            View signView = getActivity().getLayoutInflater()
                    .inflate(R.layout.dialog_layout_signsuccess, null);
            signDialog.setCustomView(signView);
            signDialog.setDismissable(false);
            TextView signTextView = (TextView) signView.findViewById(R.id.tvDialogSign);
            signTitleText = (TextView) signView.findViewById(R.id.tvTitle);
            Button btnOk = (Button) signView.findViewById(R.id.btnOk);
            signTitleText.setText(SystemApplication.getRandomWord());
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
        }
        // On every call the title shows the result's score, replacing the random word set during
        // construction.
        signTitleText.setText(result.getScore());
        signDialog.show();
    }
}
