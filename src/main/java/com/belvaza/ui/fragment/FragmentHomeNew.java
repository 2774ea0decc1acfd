/*
 * Builds and drives the home tab: the title bar, the campus-card panel, two banner pagers, two
 * grids of sub-apps, the recommended-position pager and the people section. On creation, initView
 * fills the screen from the cached index JSON, then reloads the index, banners and card balance
 * from the server through the shared RemoteAccessor, and caches each fresh index response for the
 * next start. The LoginUserResult taken from the bean factory decides which card panel shows and
 * what its buttons do; it is re-read after a returning activity and on the user-info broadcast.
 * Broadcast receivers and two BLE helpers report card money-claim results, which are written to
 * the local event log, and every registration made at the end of initView is undone in onDestroy.
 */
package com.belvaza.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.bean.BelvaZaLKInfoChildBean;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.im.httpentity.DefaultGroupResponseData;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.im.tencent.R;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.ecard.LoginEcardInfoRequest;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResponse;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.belvaza.rest.entities.ecard.NfcLkRequest;
import com.belvaza.rest.entities.ecard.NfcLkResponse;
import com.belvaza.rest.entities.ecard.NfcLkResult;
import com.belvaza.rest.entities.index.BannerInfo;
import com.belvaza.rest.entities.index.BannerMessageInfo;
import com.belvaza.rest.entities.index.HomeGetBannerReqData;
import com.belvaza.rest.entities.index.IndexInfoResponseData;
import com.belvaza.rest.entities.index.IndexInfoResult;
import com.belvaza.rest.entities.index.IndexReqData;
import com.belvaza.rest.entities.index.RecommendPosiInfo;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.rest.entities.index.TalentInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.third.fzinfolkble.BleResultReceiver;
import com.belvaza.ui.activity.SubAppActivity;
import com.belvaza.ui.activity.circleadapter.BannerViewPagerAdapter;
import com.belvaza.ui.activity.circleadapter.BannerViewPagerNewAdapter;
import com.belvaza.ui.activity.circleadapter.HomeRecommendPosPagerAdapter;
import com.belvaza.ui.activity.circleadapter.HomeSubAppAdapter;
import com.belvaza.ui.activity.circleadapter.HomeSubAppMoreAdapter;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.activity.ecard.EcardChargePayJineActivity;
import com.belvaza.ui.activity.ecard.showbanner.ChargeBannerManager;
import com.belvaza.ui.activity.guide.GuideOverlay;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.ViewPagerIndicator;
import com.belvaza.ui.widget.WrapContentHeightViewPager;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.core.AppBeanFactory;
import app.bbs.JsonCache;
import app.bbs.LogDao;
import app.ecard.EcardCheckHelper;
import fzinfolk.ble.wq.sdk.ui.entry.FzinfolkBleHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeNew extends BaseFragment implements OnClickListener {

    /**
     * Panel with balance and charge button, shown when the user's card is a line card;
     * bindEcardView is its alternative, shown when that card still needs binding.
     */
    private HomeEcarView ecardView;
    private HomeBindEcarView bindEcardView;
    private BannerViewPagerAdapter bannerAdapter;
    private WrapContentHeightViewPager bannerVp;
    private ViewPagerIndicator bannerIndicator;
    private ImageView navigationButton;
    private TextView titleText;
    private View layoutTitle;
    private RemoteAccessor remoteAccessor;
    private ViewPager recommendvp;
    private GridView subAppGrid, subAppMoreGrid;
    private HomeSubAppAdapter subAppAdapter;
    private HomeSubAppMoreAdapter subAppMoreAdapter;
    private ApplicationPreference preference;
    /**
     * Time of the last accepted pull-to-refresh in milliseconds; it stays 0 until the first manual
     * pull, so that first pull is never throttled.
     */
    private long lastRefreshTime;
    private TextView peopleText;
    private HomePeopleView peopleView;
    private LinearLayout bannersLayout;
    static final String TAG = FragmentHomeNew.class.getSimpleName();
    private LoginUserResult loginUserResult;
    private EcardCheckHelper ecardPayHelper;
    /**
     * Created by registerBleCallback and released in onDestroy through unregisterBleCallback.
     */
    private BleResultReceiver bleLkManager;
    private LogDao trackLogger;

    /**
     * Writes one event row through LogDao, keyed by the logged-in user's id, or by "0" when no
     * login bean is present. Nothing is written if trackLogger has not yet been created in
     * initView.
     */
    private void trackNfcEvent(String tag, String eventLabel, String page, String content) {
        if (trackLogger != null) {
            long uid = 0;
            if (loginUserResult != null) {
                uid = loginUserResult.getId();
            }
            trackLogger.insertLog(String.valueOf(uid), System.currentTimeMillis(), 5, tag, eventLabel, page, content);
        }
    }

    /**
     * Reports to the server how many claim entries were still pending in an NFC claim result;
     * handleNfcLog calls it only with a count above zero.
     */
    private void requestNfcLk(int lkcount) {
        NfcLkRequest request = new NfcLkRequest(lkcount);
        requestText(request, new TextTaskCallback<NfcLkResult>() {

            @Override
            protected ResponseData<NfcLkResult> createResponseData(String jsonBody) {
                return new NfcLkResponse();
            }

            @Override
            protected void success(NfcLkResult responseData) {
                TextUtils.isEmpty(responseData.getScore());
            }
        });
    }

    /**
     * Asks the pay helper to check the card only for line-card users. loginUserResult must already
     * be loaded, which initView does before this runs.
     */
    private void initPayHelper() {
        if (loginUserResult.getIsLineCard()) {
            if (ecardPayHelper != null) {
                ecardPayHelper.checkEcard(null);
            }
        }
    }

    private FzinfolkBleHelper wqBleManager;

    /**
     * Handles the JSON payload of an NFC claim broadcast. An empty payload returns before anything
     * is logged; otherwise the raw payload is logged first and then parsed. Any parse failure is
     * caught and printed, so a malformed payload never escapes the receiver.
     */
    private void handleNfcLog(String outId, String content) {
        TraceLog.verbose("----FragmentHome,保存NFC日志：内容----" + content);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            trackNfcEvent("", "NFC领款", "主页", content);
            BelvaZaLKInfoBean bean = JSON.parseObject(content, BelvaZaLKInfoBean.class);

            // Counts the child entries whose status is 0. For example, statuses 0, 1 and 0 give
            // lkcount 2, which leads to requestNfcLk(2); a list with no status-0 entries sends
            // nothing.
            if (bean.getLkMoneys() != null) {
                int lkcount = 0;

                for (BelvaZaLKInfoChildBean belvaZaLKInfoChildBean : bean.getLkMoneys()) {
                    if (belvaZaLKInfoChildBean.getStatus() == 0) {
                        lkcount++;
                    }
                }
                if (lkcount > 0) {
                    requestNfcLk(lkcount);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the last index response saved by loadIndexData, so the screen has content before the
     * network replies. Talent info is not applied here; the people section is filled only by a
     * fresh response. An empty or missing cache leaves the views as they are.
     */
    private void loadCachedIndex() {
        String cache = JsonCache.getInstance().getHomeJson();
        if (!TextUtils.isEmpty(cache)) {
            IndexInfoResult indexInfoResult = JSON.parseObject(cache, IndexInfoResult.class);
            if (indexInfoResult != null) {
                setSchoolInfo(indexInfoResult.getSchoolInfo());
                ((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(SchoolInfo.class, indexInfoResult.getSchoolInfo());
                setRecommendPositions(indexInfoResult.getRecommendPosiInfo());
                setSubApps(indexInfoResult.getSubApps());
            }
        }
    }

    /**
     * Replaces the top banner adapter only for a non-null, non-empty list. A null or empty list
     * leaves whatever banners are already showing.
     */
    private void setBanners(List<BannerInfo> bannerInfos) {
        if (bannerInfos != null && bannerInfos.size() > 0) {
            bannerAdapter = new BannerViewPagerAdapter(getActivity());
            bannerAdapter.setData(bannerInfos);
            bannerVp.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerVp);
            // With more than one page, the pager starts on position 1 rather than 0; the indicator
            // count is still the raw list size.
            if (bannerAdapter.getCount() > 1) {
                bannerVp.setCurrentItem(1);
            }
            bannerIndicator.setCount(bannerInfos.size());
        }
    }

    /**
     * All three receivers share one filter, so each of them is delivered all four actions and
     * picks out its own action in onReceive. They must be unregistered in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter userInfoFilter = new IntentFilter();
        userInfoFilter.addAction("com.belvaza.ui.activity.mysetting.userinfo_change");
        userInfoFilter.addAction(SystemApplication.REFRESH_ACTION);
        userInfoFilter.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS");
        userInfoFilter.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS");
        // From Android 13 (TIRAMISU) on, a receiver registered at runtime must state whether it is
        // exported; these are registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(userInfoReceiver, userInfoFilter, Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(systemReceiver, userInfoFilter, Context.RECEIVER_NOT_EXPORTED);
            getActivity().registerReceiver(nfcSuccessReceiver, userInfoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(userInfoReceiver, userInfoFilter);
            getActivity().registerReceiver(systemReceiver, userInfoFilter);
            getActivity().registerReceiver(nfcSuccessReceiver, userInfoFilter);
        }
    }

    /**
     * Request code passed when starting EcardBindActivity, and matched again in onActivityResult
     * to reload the index after a successful bind.
     */
    private static int bindRequestCode = 6;
    /**
     * Guard that keeps loadEcardBalance to one balance request in flight; it is cleared in the
     * success and failed callbacks.
     */
    private boolean ecardRequesting = false;

    /**
     * Null responses are ignored, so the panel keeps its previous values.
     */
    private void updateEcardInfo(LoginEcardInfoResult info) {
        if (info != null) {
            ecardView.setMoney(info);
            ecardView.setName(info);
        }
    }

    /**
     * Chooses which card panel to show from the login bean. A bound line card shows the balance
     * panel, wires its charge button and fetches the balance. An unbound line card shows the bind
     * panel instead. Users without a line card see neither panel. This runs again whenever the
     * login bean may have changed.
     */
    private void refreshEcardState() {
        if (loginUserResult.getIsLineCard() && loginUserResult.getBindCard()) {
            ecardView.setVisibility(View.VISIBLE);
            bindEcardView.setVisibility(View.GONE);
            // The charge button tries three options in order: the payUrl from the login bean, then
            // the built-in charge screen when recharge or third-party pay is enabled, and
            // otherwise a toast. The first two options go ahead only when the pay helper's cache
            // is empty; otherwise its error dialog is shown.
            ecardView.setGoChargeListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BehaviorAnalytics.onEcardAreaClick(getActivity(), "充值按钮");
                    if (!TextUtils.isEmpty(loginUserResult.getPayUrl())) {
                        if (ecardPayHelper.isCacheEmpty()) {
                            openUrl(loginUserResult.getPayUrl());
                        } else {
                            ecardPayHelper.showErrorDialog(getContext());
                        }
                    } else if (loginUserResult.isHasRecharge() || loginUserResult.isHaveThirdPay()) {
                        if (ecardPayHelper.isCacheEmpty()) {
                            new ChargeBannerManager().requestBanner();
                            AppUtils.startActivity(getActivity(), EcardChargePayJineActivity.class);
                        } else {
                            ecardPayHelper.showErrorDialog(getContext());
                        }
                    } else {
                        Toast.makeText(getContext(), "企业尚未开通此功能，敬请期待~", Toast.LENGTH_LONG).show();
                    }

                }
            });
            loadEcardBalance();
        } else if (loginUserResult.getIsLineCard() && !loginUserResult.getBindCard()) {
            ecardView.setVisibility(View.GONE);
            bindEcardView.setVisibility(View.VISIBLE);
            bindEcardView.setGoBingEcraListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    BehaviorAnalytics.onEcardAreaClick(getActivity(), "绑定校园卡");
                    Intent intent = new Intent(getActivity(), EcardBindActivity.class);
                    AppUtils.startActivityForResult(getActivity(), intent, bindRequestCode);
                }
            });
        } else if (loginUserResult.getIsLineCard() && !(loginUserResult.isHasRecharge() || loginUserResult.isHaveThirdPay())) {
            ecardView.setVisibility(View.VISIBLE);
            ecardView.setChargeButtonBackground();
            bindEcardView.setVisibility(View.GONE);
        } else {
            bindEcardView.setVisibility(View.GONE);
            ecardView.setVisibility(View.GONE);
        }

    }

    private WrapContentHeightViewPager messageBannerPager;
    private BannerViewPagerNewAdapter messageBannerAdapter;

    /**
     * Layout inflated by BaseFragment; the view ids used in initView are looked up in it.
     */
    @Override
    protected int getLayoutId() {
        return com.belvaza.enterprise.standard.R.layout.fragment_index_new;
    }

    /**
     * Runs the card-panel and pay-helper checks again each time the tab is lazily loaded, so they
     * follow the current login bean.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshEcardState();
        initPayHelper();
    }

    /**
     * The order of steps matters here. The login bean and remote accessor must be fetched before
     * the first network call and the card checks. swipeRefreshLayout must be assigned before
     * loadIndexData, because every callback of that request calls stopRefresh, which uses it.
     * Cached content is applied before the network requests so that the fresh data lands last.
     */
    @Override
    protected void initView() {
        layoutTitle = getViewById(R.id.layout_title);
        titleText = (TextView) getViewById(R.id.tv_title);
        titleText.setText(cmbapi.R.string.app_name);
        navigationButton = (ImageView) getViewById(com.belvaza.enterprise.standard.R.id.iv_navigation);
        navigationButton.setOnClickListener(this);
        ecardView = (HomeEcarView) getViewById(com.belvaza.enterprise.standard.R.id.view_home_ecard);
        ecardView.setOnClickListener(this);
        bindEcardView = (HomeBindEcarView) getViewById(com.belvaza.enterprise.standard.R.id.view_home_bing_ecard);
        subAppGrid = (GridView) getViewById(com.belvaza.enterprise.standard.R.id.gv_sub_app);
        subAppMoreGrid = (GridView) getViewById(com.belvaza.enterprise.standard.R.id.gv_sub_app_more);

        subAppGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In either grid, the last shown cell opens the full SubAppActivity list instead
                // of launching the app at that position; every other cell launches its own SubApp.
                if (position == subAppAdapter.getShowCount() - 1) {
                    SubAppActivity.start(getActivity());
                } else {
                    SubApp sApp = (SubApp) subAppAdapter.getItem(position);
                    AppLauncher appLauncher = new AppLauncher(getContext());
                    appLauncher.launchApp(sApp);
                }
            }
        });
        subAppMoreGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == subAppMoreAdapter.getShowCount() - 1) {
                    SubAppActivity.start(getActivity());
                } else {
                    SubApp sApp = (SubApp) subAppMoreAdapter.getItem(position);
                    AppLauncher appLauncher = new AppLauncher(getContext());
                    appLauncher.launchApp(sApp);
                }
            }
        });

        recommendvp = (ViewPager) getViewById(com.belvaza.enterprise.standard.R.id.vp_recommend_pos);
        peopleText = (TextView) getViewById(com.belvaza.enterprise.standard.R.id.tv_people);
        peopleView = (HomePeopleView) getViewById(com.belvaza.enterprise.standard.R.id.view_home_people);
        messageBannerPager = (WrapContentHeightViewPager) getViewById(com.belvaza.enterprise.standard.R.id.msg_banners);
        messageBannerAdapter = new BannerViewPagerNewAdapter(getActivity());
        messageBannerPager.setAdapter(messageBannerAdapter);
        messageBannerPager.startAutoScroll(5000);
        messageBannerPager.setViewPagerSpeed(300);
        messageBannerPager.setPageMargin(32);
        bannerVp = (WrapContentHeightViewPager) getViewById(com.belvaza.enterprise.standard.R.id.vp_banners);
        bannersLayout = (LinearLayout) getViewById(com.belvaza.enterprise.standard.R.id.vp_banners_layout);
        bannerAdapter = new BannerViewPagerAdapter(getActivity());
        bannerVp.setAdapter(bannerAdapter);
        bannerVp.startAutoScroll(5000);
        bannerVp.setViewPagerSpeed(300);
        bannerIndicator = (ViewPagerIndicator) getViewById(com.belvaza.enterprise.standard.R.id.vp_banners_indicator);

        preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        loginUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        trackLogger = new LogDao();
        ecardPayHelper = new EcardCheckHelper();
        // The navigation menu button is hidden unless the login bean enables home scan or a
        // virtual card.
        if (!loginUserResult.getAppHomeScan() && !loginUserResult.getVirtualCard()) {
            navigationButton.setVisibility(View.GONE);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findChildView(com.belvaza.enterprise.standard.R.id.fragment_home_scrollview);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(cn.drarara.hce.R.color.main_color));
        // A pull within 60 seconds of the last accepted pull is rejected with a toast. For
        // example, a pull 30000 ms after the previous one has an interval below 60000, so the
        // spinner is stopped and nothing loads.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                long interval = System.currentTimeMillis() - lastRefreshTime;
                if (lastRefreshTime != 0 && interval < 60000) {
                    stopRefresh();
                    Toast.makeText(getActivity(), "刷新过于频繁，请1分钟后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                loadIndexData();
            }
        });

        // Cached index first, then the card panel, then the network reloads of the index and the
        // banners.
        loadCachedIndex();
        refreshEcardState();
        loadIndexData();
        loadBanners();

        // Three fixed message entries, with types "1" to "3", fill the message pager.
        List< BannerMessageInfo > messageInfos = new ArrayList<>();
        BannerMessageInfo messageInfo1 = new BannerMessageInfo();
        messageInfo1.setType("1");
        messageInfo1.setTitle("您有一笔新交易消息通知");
        BannerMessageInfo messageInfo4 = new BannerMessageInfo();
        messageInfo4.setType("2");
        messageInfo4.setTitle("您有新的公告通知");
        BannerMessageInfo messageInfo3 = new BannerMessageInfo();
        messageInfo3.setType("3");
        messageInfo3.setTitle("您有新的应用通知");
        messageInfos.add(messageInfo1);
        messageInfos.add(messageInfo4);
        messageInfos.add(messageInfo3);
        setMessageBanners(messageInfos);



        // Two fixed banners are shown at once; a non-empty server response from loadBanners later
        // replaces this adapter.
        List< BannerInfo > bannerInfos = new ArrayList<>();
        BannerInfo bannerInfo1 = new BannerInfo();
        bannerInfo1.setImgUrl("https://images.example/campus/~/bannerPhoto/b3a7c5a4-5085-4395-8c8c-07a9ff1f257c.jpg");
        bannerInfo1.setUrl("appscheme://app.example?page=webBrowser&iosLaunchType=iosLaunchTypeModal&data=%7B%22url%22%3A%22http%3A%2F%2Fwww.company.example%22%7D");
        bannerInfos.add(bannerInfo1);
        BannerInfo bannerInfo2 = new BannerInfo();
        bannerInfo2.setImgUrl("https://images.example/campus/~/bannerPhoto/ba773707-aa48-4197-9c1a-9799175c6b3c.jpg");
        bannerInfo2.setUrl("appscheme://app.example?page=webBrowser&iosLaunchType=iosLaunchTypeModal&data=%7B%22url%22%3A%22http%3A%2F%2Fwww.company.example%22%7D");
        bannerInfos.add(bannerInfo2);
        setBanners(bannerInfos);

        // Registrations come last, once every view and helper they touch exists; onDestroy
        // releases each one.
        initPayHelper();
        registerReceivers();
        registerBleCallback();
        registerWqBleCallback();
    }

    /**
     * The login bean is re-read and the card panel refreshed after any returning activity,
     * whatever its result. Only a RESULT_OK for the bind request code or for request code 7 also
     * reloads the index.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        refreshEcardState();
        if (resultCode == Activity.RESULT_OK && requestCode == bindRequestCode) {
            loadIndexData();


        } else if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            loadIndexData();
        }
    }

    /**
     * Builds a new adapter on each call; a null list leaves the current adapter in place.
     */
    private void setMessageBanners(List< BannerMessageInfo > bannerInfos) {
        if (bannerInfos != null) {
            messageBannerAdapter = new BannerViewPagerNewAdapter(getActivity());
            messageBannerAdapter.setData(bannerInfos);
            messageBannerPager.setAdapter(messageBannerAdapter);
            if (messageBannerAdapter.getCount() > 1) {
                messageBannerPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Only the menu button and the balance panel register this fragment as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belvaza.enterprise.standard.R.id.iv_navigation:
                showHomeMenu();
                break;
            // Opens the card H5 page from the login bean in the in-app web view. Request code 0
            // still passes through onActivityResult, which refreshes the card panel.
            case com.belvaza.enterprise.standard.R.id.view_home_ecard:
                BehaviorAnalytics.onEcardAreaClick(getActivity(), "一卡通区域");
                Intent intent = new Intent(getContext(), JsMethodWebViewActivity.class);
                intent.putExtra("title", "员工卡");
                intent.putExtra("webpath", loginUserResult.getEcardH5Url());
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    /**
     * An empty or null talent list hides both the heading and the people view.
     */
    private void setPeopleInfo(List< TalentInfo > talentInfos) {
        if (talentInfos != null && talentInfos.size() > 0) {
            peopleText.setVisibility(View.VISIBLE);
            peopleView.setVisibility(View.VISIBLE);
            peopleView.setData(talentInfos);
        } else {
            peopleText.setVisibility(View.GONE);
            peopleView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the recommendation pager only when positions exist; otherwise it is removed from the
     * layout.
     */
    private void setRecommendPositions(List< RecommendPosiInfo > recommendPosiInfos) {
        if (recommendPosiInfos != null && recommendPosiInfos.size() > 0) {
            TraceLog.debug("获取到推荐位信息：" + recommendPosiInfos.size());
            HomeRecommendPosPagerAdapter adapter = new HomeRecommendPosPagerAdapter(getActivity(), recommendPosiInfos);
            recommendvp.setAdapter(adapter);
            recommendvp.setVisibility(View.VISIBLE);
        } else {
            recommendvp.setVisibility(View.GONE);
        }
    }

    /**
     * The school bean is stored even when it is null, so later readers see the latest value; the
     * title and the card marks change only for a non-null bean.
     */
    private void setSchoolInfo(SchoolInfo schoolInfo) {
        ((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(SchoolInfo.class, schoolInfo);
        if (schoolInfo != null) {
            titleText.setText(schoolInfo.getName());
            ecardView.setMark(schoolInfo);
            bindEcardView.setMark(schoolInfo);
        }
    }

    /**
     * Releases the BLE listeners first, then the three receivers registered in registerReceivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBleCallback();
        unregisterWqBleCallback();
        getActivity().unregisterReceiver(userInfoReceiver);
        getActivity().unregisterReceiver(systemReceiver);
        getActivity().unregisterReceiver(nfcSuccessReceiver);
    }

    /**
     * Reacts only to the user-info change action. It re-reads the login bean before the card panel
     * is refreshed, because the panel choice depends on that bean.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.belvaza.ui.activity.mysetting.userinfo_change")) {
                loginUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
                refreshEcardState();
            }
        }
    };

    /**
     * Refreshes the card panel from the login bean already held; the bean is not re-read.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SystemApplication.REFRESH_ACTION)) {
                refreshEcardState();
            }
        }
    };

    /**
     * Both claim-success and zero-charge-subsidy broadcasts carry their payload under the same
     * extras and go to the same handler.
     */
    private BroadcastReceiver nfcSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS")) {
                String outIds = intent.getStringExtra("KEY_RES_OUTID");
                String description = intent.getStringExtra("KEY_RES_DATA");
                handleNfcLog(outIds, description);
            } else if (intent.getAction().equals("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS")) {
                String outIds = intent.getStringExtra("KEY_RES_OUTID");
                String description = intent.getStringExtra("KEY_RES_DATA");
                handleNfcLog(outIds, description);
            }
        }
    };
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Safe to call when no refresh is showing; the network callbacks call it on every outcome.
     */
    void stopRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 设置GridView的默认样式  处理item显示不全的情况
     *
     * @param gridView
     * @param columnNumber 网格要显示的列数
     */
    public static void setGridHeight(GridView gridView, int columnNumber) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // A grid with no adapter keeps its layout height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Measures only the first item of each row and adds those heights. With 12 items and 3
        // columns, i takes the values 0, 3, 6 and 9, so four rows are summed. Both measure specs
        // are 0, so each item takes its unconstrained size.
        for (int i = 0, len = listAdapter.getCount(); i < len; i += columnNumber) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有项的高度
        }
        // 获取GridView的layoutParams
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // 设置GridView的高度
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Lays out the sub-apps as a first grid of 3 cells and a second grid of 9 cells. Empty slots
     * are filled with one shared placeholder SubApp. A null or empty list becomes 12 placeholders.
     */
    private void setSubApps(List< SubApp > subApps) {
        if (subApps == null || subApps.size() == 0) {
            subApps = new ArrayList<SubApp>();
            SubApp app = new SubApp();
            app.setName("敬请期待");
            for (int i = 0; i < 12; i++) {
                subApps.add(app);
            }
        }
        // Drops entries of type "1". The index steps back after each removal so that the element
        // shifted into that slot is still checked. loadIndexData caches its response before
        // calling here, so the cached JSON still holds these entries and they are filtered again
        // on each load.
        for (int i = 0; i < subApps.size(); i++) {
            SubApp app = subApps.get(i);
            if ("1".equals(app.getType())) {
                subApps.remove(app);
                i--;
            }
        }

        // Building the adapters needs a live activity, so a detached or finishing fragment stops
        // here.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            subAppAdapter = new HomeSubAppAdapter(getActivity());
            subAppMoreAdapter = new HomeSubAppMoreAdapter(getActivity());
            // Above 3 apps, the first three go to the top grid and the rest to the second grid.
            // Both are subList views of subApps, so padding newSubApp adds into subApps too.
            if (subApps.size() > 3) {
                List< SubApp > oldsubApp = subApps.subList(0, 3);
                List< SubApp > newSubApp = subApps.subList(3, subApps.size());
                subAppAdapter.addAll(oldsubApp);
                subAppAdapter.setShowCount(oldsubApp.size());
                subAppGrid.setAdapter(subAppAdapter);
                setGridHeight(subAppGrid, 3);
                // More than 9 remaining apps: all of them go to the adapter, which is told to show
                // 9. Otherwise the list is padded up to 9; for example, 5 remaining apps get 4
                // placeholders.
                if (newSubApp.size() > 9) {
                    subAppMoreAdapter.addAll(newSubApp);
                    subAppMoreAdapter.setShowCount(9);
                    subAppMoreGrid.setAdapter(subAppMoreAdapter);
                    setGridHeight(subAppMoreGrid, 3);
                } else {
                    SubApp app = new SubApp();
                    app.setName("敬请期待");
                    int countNeed = 9 - newSubApp.size();
                    for (int i = 0; i < countNeed; i++) {
                        newSubApp.add(app);
                    }
                    subAppMoreAdapter.setShowCount(9);
                    subAppMoreAdapter.addAll(newSubApp);
                    subAppMoreGrid.setAdapter(subAppMoreAdapter);
                    setGridHeight(subAppMoreGrid, 3);
                }
            } else {
                // With 3 or fewer apps, the top grid shows only the real ones. The list is padded
                // to 3 cells, and the second grid is filled with 9 placeholders.
                subAppAdapter.setShowCount(subApps.size());
                SubApp app = new SubApp();
                app.setName("敬请期待");
                int countNeed = 3 - subApps.size();
                for (int i = 0; i < countNeed; i++) {
                    subApps.add(app);
                }
                subAppAdapter.addAll(subApps);
                subAppGrid.setAdapter(subAppAdapter);
                setGridHeight(subAppGrid, 3);
                List< SubApp > newSubApp = new ArrayList<SubApp>();
                for (int i = 0; i < 9; i++) {
                    newSubApp.add(app);
                }
                subAppMoreAdapter.addAll(newSubApp);
                subAppMoreGrid.setAdapter(subAppMoreAdapter);
                setGridHeight(subAppMoreGrid, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure to start an activity, such as a scheme with no handler, is caught and printed.
     */
    private void openUrl(String url) {
        try {
            // The "http" prefix also matches https, so both open in the in-app web view. Any other
            // scheme is sent to the system as a data URI.
            if (url.startsWith("http")) {
                Intent intent = new Intent(getContext(), JsMethodWebViewActivity.class);
                intent.putExtra("webpath", url);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each BLE claim result is only logged, with the same label for the success and
     * zero-charge-subsidy cases.
     */
    private void registerBleCallback() {
        TraceLog.debug("----注册蓝牙ble领款回调");
        bleLkManager = new BleResultReceiver(getActivity());
        bleLkManager.register(new BleResultReceiver.ResultListener() {
            @Override
            public void onLkSuccess(String orderId, cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean bean) {
                trackNfcEvent("", "蓝牙ble领款", "主页", bean.toString());
            }

            @Override
            public void onZeroChargeSubsidy(String orderId, cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean bean) {
                trackNfcEvent("", "蓝牙ble领款", "主页", bean.toString());
            }
        });
    }

    /**
     * Same as registerBleCallback, but through the second BLE helper, whose results are logged
     * under their own label.
     */
    private void registerWqBleCallback() {
        TraceLog.debug("----注册蓝牙ble领款wq回调");
        wqBleManager = new FzinfolkBleHelper(getActivity());
        wqBleManager.register(new FzinfolkBleHelper.ResultListener() {
            @Override
            public void onLkSuccess(String orderNumber, com.drarara.mobile.ncp.ble.watchdata.util.task.bean.BelvaZaLKInfoBean bean) {
                trackNfcEvent("", "蓝牙ble领款wq", "主页", bean.toString());
            }

            @Override
            public void onZeroChargeSubsidy(String orderNumber, com.drarara.mobile.ncp.ble.watchdata.util.task.bean.BelvaZaLKInfoBean bean) {
                trackNfcEvent("", "蓝牙ble领款wq", "主页", bean.toString());
            }
        });
    }

    /**
     * Fetches the banner list as a JSON string. A parse failure is caught and only logged, and a
     * failed request leaves the current banners in place.
     */
    private void loadBanners() {
        HomeGetBannerReqData request = new HomeGetBannerReqData();
        remoteAccessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(), new TextTaskCallback<String>() {

            @Override
            protected ResponseData< String > createResponseData(String jsonBody) {
                TraceLog.info("获取首页Banner调用结果：" + jsonBody);
                return new DefaultGroupResponseData();
            }

            @Override
            protected void success(final String string) {
                TraceLog.info("获取首页Bannerdata：" + string);
                try {
                    // An empty array reaches setBanners(null), which keeps the banners already
                    // showing.
                    List< BannerInfo > banInfos = JSON.parseArray(string, BannerInfo.class);
                    if (!banInfos.isEmpty() && banInfos.size() > 0) {
                        setBanners(banInfos);
                    } else {
                        setBanners(null);
                    }
                } catch (Exception e) {
                    TraceLog.verbose("获取首页BannerError：" + e.getMessage());
                }

            }

            @Override
            protected void failed(String message) {
                TraceLog.verbose("获取首页Banner失败：" + message);
            }
        });

    }

    /**
     * Skips the call while a balance request is still in flight. A successful result is stored in
     * the bean factory before the panel is updated.
     */
    private void loadEcardBalance() {
        if (ecardRequesting) {
            TraceLog.verbose("--正在请求一卡通数据，此次不在重复请求。");
            return;
        }
        ecardRequesting = true;
        BaseLoginServiceRequest request = new LoginEcardInfoRequest();
        remoteAccessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(), new TextTaskCallback<LoginEcardInfoResult>() {
            @Override
            protected ResponseData< LoginEcardInfoResult > createResponseData(String jsonBody) {
                TraceLog.verbose("--一卡通余额接口S01004调用结果：" + jsonBody);
                return new LoginEcardInfoResponse();
            }

            @Override
            protected void failed(String message) {
                ecardRequesting = false;
                TraceLog.verbose("--一卡通余额接口S01004调用失败：" + message);
            }

            @Override
            protected void success(LoginEcardInfoResult responseData) {
                ecardRequesting = false;
                ((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginEcardInfoResult.class, responseData);
                updateEcardInfo(responseData);
            }
        });
    }

    /**
     * Loads the home index. Every callback stops the refresh spinner, since the request may have
     * been started by a pull. Unlike loadCachedIndex, a success also fills the people section.
     */
    private void loadIndexData() {
        BaseLoginServiceRequest request = new IndexReqData();
        remoteAccessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(), new TextTaskCallback<IndexInfoResult>() {
            @Override
            protected ResponseData< IndexInfoResult > createResponseData(String jsonBody) {
                TraceLog.verbose("--首页数据调用结果：" + jsonBody);
                stopRefresh();
                return new IndexInfoResponseData();
            }

            @Override
            public void error(RemoteAccessorException e) {
                stopRefresh();
                TraceLog.verbose("--获取首页数据出错：" + e.getMessage());
                super.error(e);
            }

            @Override
            protected void failed(String message) {
                stopRefresh();
                TraceLog.verbose("--获取首页数据失败：" + message);
                super.failed("获取首页数据失败：" + message);
            }

            @Override
            protected void success(IndexInfoResult responseData) {
                stopRefresh();
                // The response is cached before the sub-app list is filtered, so loadCachedIndex
                // reads the unfiltered data.
                JsonCache.getInstance().cacheHomeJson(JSON.toJSONString(responseData));
                setSchoolInfo(responseData.getSchoolInfo());
                setSubApps(responseData.getSubApps());
                setRecommendPositions(responseData.getRecommendPosiInfo());
                setPeopleInfo(responseData.getTalentInfo());

            }
        });
    }

    /**
     * Anchors the menu dialog at the top right of the window. Its y offset is set to the title
     * bar's height, so the menu opens just below the title.
     */
    private void showHomeMenu() {
        AlertDialog customDialog = new HomeMenuDialogView(getContext());
        Window dialogWindow = customDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        int[] location = new int[2];
        layoutTitle.getLocationInWindow(location);
        lp.y = layoutTitle.getHeight();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    // 在一卡通区域位置显示引导
    private void showGuide() {
        // Uses the panel's vertical position in the window as the overlay's offset.
        int[] location = new int[2];
        ecardView.getLocationInWindow(location);
        new GuideOverlay(getActivity(), location[1]).show(ecardView);
    }

    private void showMessage(String message) {
        CustomToast.showText(getContext(), message);
    }

    /**
     * 关闭BLE领款回调
     */
    private void unregisterBleCallback() {
        TraceLog.debug("----注销蓝牙ble领款回调");
        // Null-guarded so that onDestroy still runs when registration never happened.
        if (bleLkManager != null) {
            bleLkManager.unregister();
        }
    }

    /**
     * Same null guard, for the second BLE helper.
     */
    private void unregisterWqBleCallback() {
        TraceLog.debug("----注销蓝牙ble领款wq回调");
        if (wqBleManager != null) {
            wqBleManager.unregister();
        }
    }
}
