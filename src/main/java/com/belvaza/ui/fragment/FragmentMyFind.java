/*
 * Shows a web page in a fragment, with a toolbar, JavaScript bridge objects and a session cookie.
 * initView binds the views, reads the URL from the arguments, sets a cookie holding the encoded
 * session and tags the user agent. It then configures the WebView and loads the URL with login and
 * device query parameters, unless the device is offline. Links followed inside the page never load
 * in this WebView: setupWebView's PageWebViewClient hands them to another activity or to system
 * intents. A broadcast receiver that reloads the current page is registered in initView and
 * unregistered in onDestroyView. Lifecycle callbacks forward pause, resume, activity results and
 * teardown to bridge objects created in initJsInterfaces, so initView must have run before any of
 * them.
 */
package com.belvaza.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pulltorefresh.PtrClassicFrameLayout;
import com.pulltorefresh.PtrFrameLayout;
import com.pulltorefresh.PtrHandler;
import com.umeng.socialize.net.utils.Base64;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.ui.BaseActivity;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.utils.Compatibility;
import com.beldatix.common.utils.ObjectUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.web.DefaultWebChromeClient;
import com.beldatix.web.JsExecutable;
import com.beldatix.web.support.AuthenticateJsExecutor;
import com.beldatix.web.support.DefaultJsExecutor;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.share.ShareActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.share.ShareService;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.MiscUtils;
import com.belvaza.utils.TraceLog;
import com.belvaza.utils.config.ServerConfig;
import com.belvaza.web.api.BLEJsExecutor;
import com.belvaza.web.api.CallbackJsExecutor;
import com.belvaza.web.api.CameraJsExecutor;
import com.belvaza.web.api.ChatJsExecutor;
import com.belvaza.web.api.CreditsJsExecutor;
import com.belvaza.web.api.Html5JsExecutor;
import com.belvaza.web.api.ImageViewJsExecutor;
import com.belvaza.web.api.JsMethodWebViewActivity;
import com.belvaza.web.api.LocaltionJsExecutor;
import com.belvaza.web.api.Menu1JsExecutor;
import com.belvaza.web.api.MenuJsExecutor;
import com.belvaza.web.api.NetworkStatusJsExecutor;
import com.belvaza.web.api.NfcJsExecutor;
import com.belvaza.web.api.PayWayJsExecutor;
import com.belvaza.web.api.PluginMsgPushJsExecutor;
import com.belvaza.web.api.ScanBarcodeJsExecutor;
import com.belvaza.web.api.SelectImage1JsExecutor;
import com.belvaza.web.api.SelectImageJsExecutor;
import com.belvaza.web.api.ShakeJsExecutor;
import com.belvaza.web.api.ShareJsExecutor;
import com.belvaza.web.api.TitleJsExecutor;
import com.belvaza.web.jsapi.EcardPayJsMethod;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

/**
 * The lint suppression covers setJavaScriptEnabled(true) in setupWebView, which every bridge
 * object registered there depends on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FragmentMyFind extends BaseFragment {
    /**
     * Bound in initViews and used by every other method, so nothing here works before initView.
     */
    protected WebView webView;
    /**
     * Stays null unless setWebChromeClient supplied one before setupWebView; in that case
     * TitleChromeClient is created here and activity titles follow page titles.
     */
    protected WebChromeClient webChromeClient;
    /**
     * When a caller supplies its own client, PageWebViewClient is not installed. The progress bar,
     * toolbar state and the onLoadStarted and onLoadFinished hooks then no longer run.
     */
    protected WebViewClient webViewClient;
    private LinearLayout toolbarLayout;
    private LinearLayout menuLayout;
    private ImageView menuIcon;
    private TextView menuText;
    private ImageButton goBackButton, goForwardButton, refreshButton, openOtherButton;
    /**
     * Only stored and returned by the setter and getter; the toolbar's visibility is decided from
     * HIDE_TOOLS_ARG in initViews instead.
     */
    private boolean toolsHidden = false;
    private View.OnClickListener toolbarClickListener = new ToolbarClickListener();
    /**
     * 通过createJsExecutors创建的JsExecutor
     */
    private List<JsExecutable> jsExecutors;
    private ProgressBar progressBar;
    private TextView titleText;
    /**
     * Holds the raw "URL" argument, without the query parameters appendCommonParams adds;
     * onPageFinished compares finished page URLs against it.
     */
    private String url;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout noNetworkLayout;
    /**
     * These executors are kept as fields because lifecycle methods call them directly. bleExecutor
     * stays null below KitKat, and onDestroy checks for that.
     */
    private AuthenticateJsExecutor authExecutor;
    private MenuJsExecutor menuExecutor;
    private Menu1JsExecutor menu1Executor;
    private ShakeJsExecutor shakeExecutor;
    private CallbackJsExecutor callbackExecutor;
    private BLEJsExecutor bleExecutor;
    private EcardPayJsMethod ecardPayMethod;

    /**
     * Optional argument; while it is empty, onPageFinished never sets urlMatched.
     */
    private String remindMark;

    /**
     * 是否匹配了Url
     */
    private boolean urlMatched;
    /**
     * 隐藏工具条的参数名称
     */
    public static final String HIDE_TOOLS_ARG = "arg_hide_tools";

    /**
     * 刷新webView的action
     */
    public static final String REFRESH_WEBVIEW_ACTION = "ACTION_REFRESH_WEBVIEW";

    /**
     * An English locale keeps day and month names in the cookie expiry the same on every device
     * language.
     */
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM dd yyyy hh:mm:ss z", Locale.ENGLISH);

    /**
     * Builds the initial page URL by adding login and device parameters. Host and port come from
     * the configured server URL; Uri.getPort gives -1 when that URL names no port, so "port=-1" is
     * sent then. Customer id comes from the LoginUserResult bean and the token from the stored
     * session. Values are appended exactly as returned. HashMap iteration order is unspecified, so
     * parameter order can differ between runs.
     */
    private String appendCommonParams(String url) {
        LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        Uri u=Uri.parse(preference.getServerUrl());
        Map<String,String>params=new HashMap<>();
        params.put("ip",u.getHost());
        params.put("port",String.valueOf(u.getPort()));
        params.put("customerId",String.valueOf(loginUser.getCustomId()));
        params.put("token",preference.getSession());
        params.put("versioncode",String.valueOf(AppUtils.getVersionCode(getContext())));
        params.put("systemType","Android");
        params.put("UAinfo","belvaza");
        StringBuilder sb=new StringBuilder(url);
        if(url.contains("?")){
            sb.append("&");
        }else{
            sb.append("?");
        }
        Set<String> keySet = params. keySet();
        // 在用iterator 的时候，需要定义一个index，来判断，从第二条开始，要加&
        int index = 0;
        for (String key : keySet) {
            // The first key needs no separator because the "?" or "&" was already appended above.
            if (index > 0) {
                sb. append("&");
            }
            sb. append(key);
            sb.append("=");
            sb.append(params.get(key));
            // 累加
            index++;
        }
        return sb.toString();
    }
    /**
     * Turns the toolbar menu into a share button when the page URL carries an "ncpsharebutton"
     * query parameter; only its presence counts, not its value. Otherwise the menu stays as
     * onLoadStarted left it. getQueryParameterNames throws on non-hierarchical URIs, which is why
     * onLoadFinished wraps this call.
     */
    private void handleShareButton(String url)
    {
        final Uri uri = Uri.parse(url);
        final Set<String> queryNames = uri.getQueryParameterNames();
        if (queryNames.contains("ncpsharebutton")) {
            menuIcon.setImageResource(R.drawable.explorer_btn_share);
            menuText.setVisibility(View.GONE);
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int iconRes = R.drawable.icon_default_picture;
                    // Missing or empty "ncptitle"/"ncpcontent" values fall back to fixed default
                    // texts in the next two lines.
                    String tmpTitle = queryNames.contains("ncptitle") ? uri.getQueryParameter("ncptitle") : "";
                    String tmpContent = queryNames.contains("ncpcontent") ? uri.getQueryParameter("ncpcontent") : "";
                    String title = TextUtils.isEmpty(tmpTitle) ? "嗨，我在玩校发现了一个好东西，你也来看看吧" : tmpTitle;
                    String content = TextUtils.isEmpty(tmpContent) ? "来自玩校App的分享" : tmpContent;
                    // The shared link is the page URL passed through stripLoginParams, so the
                    // shared address differs from the loaded one.
                    ShareService.ShareBean shareBean = new ShareService.ShareBean(title, content,
                            JsMethodWebViewActivity.stripLoginParams(url), iconRes);
                    Intent intent = ShareActivity.createIntentWithData(getContext(), shareBean);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Exposes each native bridge to page scripts under its binder name and gives it the hosting
     * activity. The order is the auth and default executors, then the createJsExecutors list, then
     * the e-card pay method. It must run after initViews, because several executors take the title
     * and menu views. It must also run before loadUrl, so the bridges exist when page scripts
     * first run.
     */
    private void initJsInterfaces() {
        authExecutor = new AuthenticateJsExecutor(webView);
        webView.addJavascriptInterface(authExecutor, authExecutor.getBinderName());
        DefaultJsExecutor defaultExecutor = new DefaultJsExecutor(webView);
        defaultExecutor.setContext(getActivity());
        webView.addJavascriptInterface(defaultExecutor, defaultExecutor.getBinderName());
        authExecutor.setContext(getActivity());
        // onLoadStarted, onPause, onResume and onDestroy rely on createJsExecutors assigning
        // menuExecutor, menu1Executor, shakeExecutor and callbackExecutor; an override must keep
        // those assignments.
        jsExecutors = createJsExecutors(webView, getActivity());
        if (jsExecutors != null) {
            for (JsExecutable exec : jsExecutors) {
                webView.addJavascriptInterface(exec, exec.getBinderName());
                setJsContext(exec, getActivity());
            }
        }
        ecardPayMethod = new EcardPayJsMethod(getActivity(),webView);
        webView.addJavascriptInterface(ecardPayMethod, ecardPayMethod.getBindName());
    }

    /**
     * The order matters. Views are bound first because later steps use them. parseArguments sets
     * url before setWebCookie uses it. The cookie and user agent are set before setupWebView
     * starts the first load.
     */
    @Override
    protected void initView() {
        initViews();
        parseArguments();
        setWebCookie(url);
        // Appends " Belvaza/" and the app version code to the stock user agent; a version code of
        // 42 gives "… Belvaza/42".
        String webViewUA=webView.getSettings().getUserAgentString()+" Belvaza/"+AppUtils.getVersionCode(getContext());
        webView.getSettings().setUserAgentString(webViewUA);
        TraceLog.verbose("设置webviewUA："+webViewUA);
        setupWebView();
        IntentFilter filter=new IntentFilter();
        filter.addAction(REFRESH_WEBVIEW_ACTION);
        // Registered on the activity, so onDestroyView must unregister it with that same activity.
        getActivity().registerReceiver(refreshReceiver,filter);//注册刷新
        // From Lollipop the WebView blocks mixed content by default; compatibility mode lets HTTPS
        // pages load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Requires a non-blank "URL" argument and throws IllegalArgumentException otherwise. The
     * remind mark is optional and may be null.
     */
    private void parseArguments() {
        String argUrl = getArguments().getString("URL");
        if (StringUtils.isBlank(argUrl)) {
            throw new IllegalArgumentException("URL is required!");
        }
        url = argUrl;
        remindMark = getArguments().getString("EXTRA_REMIND_MARK_KEY");
    }

    private void initViews() {
        webView = (WebView) findChildView(R.id.webview);
        // This id comes from a different R class than the other views, and ToolbarClickListener
        // switches on that same id.
        goBackButton = (ImageButton) findChildView(com.belvaza.common.lib.R.id.go_back);
        goForwardButton = (ImageButton) findChildView(R.id.go_forward);
        refreshButton = (ImageButton) findChildView(R.id.refresh);
        progressBar = (ProgressBar) findChildView(R.id.loading);
        openOtherButton = (ImageButton) findChildView(R.id.open_other);
        toolbarLayout = (LinearLayout) findChildView(R.id.profile_toolbar);
        noNetworkLayout= (LinearLayout) findChildView(R.id.showNoNetWork_layout);
        titleText = (TextView) findChildView(R.id.activity_head_text_title);
        titleText.setText("发现");
        menuLayout = (LinearLayout) findChildView(R.id.layout_menu);
        menuIcon = (ImageView) findChildView(R.id.iv_menu);
        menuText = (TextView) findChildView(R.id.tv_menu);
        refreshLayout = (PtrClassicFrameLayout) findChildView(R.id.store_house_ptr_frame);
        // Pull-to-refresh is switched off: checkCanDoRefresh always returns false, so
        // onRefreshBegin is never reached by pulling.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        // Only the int 1 hides the toolbar; a missing argument defaults to 0 and shows it.
        if (getArguments().getInt(HIDE_TOOLS_ARG, 0) == 1) {
            toolbarLayout.setVisibility(View.GONE);
        } else {
            toolbarLayout.setVisibility(View.VISIBLE);
        }

        bindClickListeners();
    }

    /**
     * Matches the exact host or any subdomain of it; a host that only ends in the same letters
     * without the dot does not match. A malformed URL raises MalformedURLException, an
     * IOException, so host stays "" and the result is false.
     */
    private boolean isBaiduUrl(String urlString) {
        URL url = null;
        String host = "";
        try {
            url = new URL(urlString);
            host = url.getHost();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return host.equals("baidu.com") || host.endsWith(".baidu.com");
    }

    /**
     * 发送广播，刷新发现页的WebView
     */
    public static void refreshWebView() {
        // Sent through the application object, so no fragment reference is needed. Only instances
        // between initView and onDestroyView have a receiver to react.
        BaseApp.getInstance().sendBroadcast(new Intent(REFRESH_WEBVIEW_ACTION));
    }

    private void bindClickListeners() {
        goBackButton.setOnClickListener(toolbarClickListener);
        goForwardButton.setOnClickListener(toolbarClickListener);
        refreshButton.setOnClickListener(toolbarClickListener);
        openOtherButton.setOnClickListener(toolbarClickListener);
    }

    /**
     * Mirrors each received page title into the hosting activity's title; setupWebView supplies
     * its activity context.
     */
    class TitleChromeClient extends DefaultWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateActivityTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Empty titles are ignored. The cast needs the host to be an AppBaseActivity. A null activity,
     * after detach, is skipped.
     */
    private void updateActivityTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            BaseActivity activity = (AppBaseActivity) getActivity();
            if (activity == null)
                return;
            activity.setTitle(title);
        }
    }

    /**
     * Builds the bridges that initJsInterfaces registers, in list order. Some entries are also
     * stored in fields for lifecycle calls. Both menu executors share the same icon, text and
     * layout views, and onLoadStarted hides both on each navigation.
     */
    protected List<JsExecutable> createJsExecutors(WebView webView, Context context) {
        List<JsExecutable> executors = new ArrayList<JsExecutable>();
        executors.add(new ShareJsExecutor(webView));//分享
        executors.add(new CameraJsExecutor(webView));//拍照
        executors.add(new ChatJsExecutor(webView));
        executors.add(new CreditsJsExecutor(webView));
        executors.add(new PluginMsgPushJsExecutor(webView));//消息推送
        executors.add(new LocaltionJsExecutor(webView));//定位
        executors.add(new PayWayJsExecutor(webView));
        executors.add(new ScanBarcodeJsExecutor(webView));//二维码
        executors.add(new NfcJsExecutor(webView));
        executors.add(new ImageViewJsExecutor(webView));//页面显示一个图片
        executors.add(new Html5JsExecutor(webView));

        executors.add(new NetworkStatusJsExecutor(webView));//网络状态
        executors.add(new SelectImageJsExecutor(webView));
        executors.add(new SelectImage1JsExecutor(webView));
        executors.add(new TitleJsExecutor(webView, titleText));
        executors.add(new Html5JsExecutor(webView));
        executors.add(callbackExecutor = new CallbackJsExecutor(webView));
        executors.add(shakeExecutor = new ShakeJsExecutor(webView));//摇一摇
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            executors.add(bleExecutor = new BLEJsExecutor(webView, getContext()));//蓝牙
        }
        executors.add(menuExecutor = new MenuJsExecutor(webView, menuIcon, menuText, menuLayout));//导航条上的菜单
        executors.add(menu1Executor = new Menu1JsExecutor(webView, menuIcon, menuText, menuLayout));//导航条上的菜单
        return executors;
    }

    private void setJsContext(JsExecutable exec, Activity context) {
        exec.setContext(context);
    }

    /**
     * Enables JavaScript and installs either the supplied clients or the defaults. It then sets
     * zoom by density, registers the bridges and loads the page. When offline, it shows the
     * no-network layout instead of loading; the refresh button or the refresh broadcast restores
     * the WebView later.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.requestFocus();

        if (null == webViewClient) {
            webView.setWebViewClient(new PageWebViewClient());
        } else {
            webView.setWebViewClient(webViewClient);
        }
        if (null == webChromeClient) {
            webChromeClient = new TitleChromeClient();
            ((TitleChromeClient) webChromeClient).setActivityContext(getActivity());
            webView.setWebChromeClient(webChromeClient);
        } else {
            webView.setWebChromeClient(webChromeClient);
        }

        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);

        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        // Only exact density matches change the zoom: DENSITY_HIGH (240) gives FAR and DENSITY_LOW
        // (120) gives CLOSE. Anything else, such as 320, keeps MEDIUM.
        int dpi = getResources().getDisplayMetrics().densityDpi;
        switch (dpi) {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            default:
                break;
        }
        settings.setDefaultZoom(zoomDensity);
        webView.setDownloadListener(new DownloadStartListener());//下载请求不做处理


        initJsInterfaces();


        // Re-reads the argument rather than the url field; parseArguments has already rejected a
        // blank value by this point.
        String url = getArguments().getString("URL");
        if (StringUtils.isBlank(url)) {
            url = ServerConfig.getBaseUrl();
        }
        if (!AppUtils.isNetworkAvailable()) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            webView.loadUrl(appendCommonParams(url));
        }
    }

    /**
     * Its empty body means downloads requested by pages are dropped.
     */
    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
        }
    }

    /**
     * Produces the sid cookie value. Each character found in charReplaceMap is swapped for its
     * mapped character, and others pass through unchanged. The result is then Base64-encoded from
     * its UTF-8 bytes. An empty token or an encoding failure shows a toast and returns "", so the
     * cookie becomes "sid=". The toast needs a context, so the fragment must be attached.
     */
    public String encodeCookieValue(String token){
        if(TextUtils.isEmpty(token)){
            CustomToast.showText(getContext(),"用户信息为空");
            return "";
        }
        StringBuilder sb=new StringBuilder();
        for(Character c:token.toCharArray()){
            Character cc=charReplaceMap.get(c);
            if(null!=cc){
                sb.append(cc);
            }else{
                sb.append(c);
            }
        }
        try {
            return Base64.encodeBase64String(sb.toString().getBytes("UTF8"));
        }catch (Exception ex){
            ex.printStackTrace();
            CustomToast.showText(getContext(),"用户信息编码错误");
            return "";
        }

    }


    /**
     * WebView.getUrl returns null while no page has loaded, for example after an offline start.
     */
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean isToolsHidden() {
        return toolsHidden;
    }

    /**
     * 加载页面，百度域名的请求附带认证头
     */
    public void loadPageUrl(String url) {
        int numParams = 1;
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>(numParams);

        if (isBaiduUrl(url) && Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.FROYO)) {
            additionalHttpHeaders.put("Authorization", "Token token=\"" + BaseApp.getInstance().getToken() + "\"");
        }
        webView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Exceptions are swallowed so a URL that handleShareButton cannot parse does not break the
     * page-finished callback.
     */
    protected void onLoadFinished(WebView view, String url) {
        try {
            handleShareButton(url);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Hides both menus at every page start so one page's menu does not carry over;
     * handleShareButton may show it again when loading finishes.
     */
    protected void onLoadStarted(WebView view, String url, Bitmap favicon) {
        menuExecutor.hideMenu();
        menu1Executor.hideMenu();
    }

    /**
     * Starts ACTION_VIEW on the current URL; startActivity throws if no installed app handles it.
     */
    protected void openInBrowser() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView
                .getUrl())));
    }

    /**
     * Sets a session cookie for the given URL that expires one month from now. It is marked secure
     * and httponly for the domain written in the string. Cookie acceptance is turned on first, in
     * case it was off.
     */
    protected void setWebCookie(String url) {
        String sidCookie = "sid=" + encodeCookieValue(
                BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getSession());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        String expires = ";expires=" + dateFormat.format(calendar.getTime());
        String cookie = sidCookie + expires + ";domain=.campus-portal.example;path=/;secure;httponly";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        TraceLog.verbose("设置webView cookie：" + url);
    }

    /**
     * Forwards every result to each executor and to the e-card pay method first, then inspects
     * request code 7701 for a pay result. A successful result only has its payload parsed. A
     * failure other than the two cancel-type codes shows the library's error message. An
     * unparsable result shows a parse-error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (jsExecutors != null) {
            for (JsExecutable exec : jsExecutors) {
                exec.onActivityResult(requestCode, resultCode, data);
            }

        }

        ecardPayMethod.onActivityResult( requestCode,  resultCode,  data);
        TraceLog.debug("&&&&&&&&&&&&&&&&&++++resultCode："+resultCode+"&&&&&&&&&&&&&&&&&++++data："+ data +"++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");

        // 新开普支付的返回结果
        if (requestCode == 7701 && resultCode == Activity.RESULT_OK
                && data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult)) {
            data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
            TraceLog.debug(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult));
            try{
                NCPPayResp payResp = JSON.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult),NCPPayResp.class);
                // The parsed payload of a successful payment is not kept.
                if(payResp != null && payResp.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()){
                    JSON.parseObject(payResp.getPayResult());
                }else if(payResp != null && payResp.getErrCode() != NCPPayResultStatus.PAYERROR_BYCANCEL.errCode()
                        && payResp.getErrCode() != NCPPayResultStatus.WXPAY_PAYERROR_OTHER.errCode()){
                    CustomToast.showText(getContext(),payResp.getErrMsg()).setPosition(Gravity.BOTTOM,0,100).setTextSizeRes(net.drarara.pay.lib.R.dimen.text_24px);
                }

            }catch (Exception ex){
                CustomToast.showText(getContext(),"支付结果解析出错").setPosition(Gravity.BOTTOM,0,100).setTextSizeRes(net.drarara.pay.lib.R.dimen.text_24px);
            }
        }
    }

    /**
     * Releases resources held by bridge objects; this assumes initView ran, since callbackExecutor
     * and ecardPayMethod are dereferenced without checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        callbackExecutor.stop();
        if(bleExecutor!=null){
            bleExecutor.close();
        }
        ecardPayMethod.finish();
    }

    /**
     * Only updates the flag; the toolbar view is not touched.
     */
    public void setToolsHidden(boolean toolsHidden) {
        this.toolsHidden = toolsHidden;
    }

    /**
     * The title must not be null, because toString is called on it.
     */
    public void setTitle(CharSequence title) {
        titleText.setText(title.toString());
    }

    /**
     * A null argument is ignored. The client only takes effect if set before initView runs
     * setupWebView.
     */
    public void setWebChromeClient(WebChromeClient chromeClient) {
        if (null != chromeClient) {
            this.webChromeClient = chromeClient;
        }
    }


    public void setWebViewClient(WebViewClient viewClient) {
        if (null != viewClient) {
            this.webViewClient = viewClient;
        }
    }

    /**
     * Drives the loading UI. The progress bar shows and the refresh button hides while a page
     * loads. When it finishes, the back and forward buttons are enabled from the WebView's
     * history.
     */
    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Becomes true only once, when a remind mark exists and a finished page URL equals the
            // raw argument URL; after that it stays true.
            if (!urlMatched && ObjectUtils.isEqual(FragmentMyFind.this.url,
                    url) && !TextUtils.isEmpty(remindMark)) {
                urlMatched = true;
            }

            progressBar.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            goBackButton.setEnabled(webView.canGoBack());
            goForwardButton.setEnabled(webView.canGoForward());
            onLoadFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);

            onLoadStarted(view, url, favicon);
        }

        /**
         * Routes a URL string. Anything not starting with "classbox" is loaded here through
         * loadPageUrl. A "classbox" URL only launches a browsable VIEW intent when it contains
         * "refresh" and MiscUtils.isEmptyString holds for its "refresh" query parameter.
         */
        class RedirectUrlRunnable implements Runnable {

            private String url;

            public RedirectUrlRunnable(String url) {
                this.url = url;
            }

            public void run() {
                if (!url.startsWith("classbox")) {
                    FragmentMyFind.this.loadPageUrl(url);
                } else {
                    Uri uri = Uri.parse(url);

                    if (url.contains("refresh") && MiscUtils.isEmptyString(uri.getQueryParameter("refresh"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);
                    }
                }
            }
        }

        /**
         * Always returns true, so the WebView never follows a link itself. tel:, sms: and mailto:
         * links open with ACTION_VIEW. Other non-http schemes go out as an intent carrying only
         * the data URI. The "http" prefix also matches https, and those links open
         * JsMethodWebViewActivity with the URL as "webpath". Failures, such as no app for a
         * scheme, are caught, and nothing happens once the fragment is detached.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try{
                if (getActivity() != null) {
                    if (url.startsWith("tel:") || url.startsWith("sms:")
                            || url.startsWith("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } else if(!url.startsWith("http")){
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                JsMethodWebViewActivity.class);
                        intent.putExtra("webpath", url);

                        startActivity(intent);
                    }
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Back and forward are no-ops without history. Refresh shows the WebView again only if the
     * network is up, but reloads the current URL through loadPageUrl either way, so the header
     * rule applies.
     */
    class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.belvaza.common.lib.R.id.go_back:
                    if (!webView.canGoBack())
                        return;
                    webView.goBack();
                    break;
                case R.id.go_forward:
                    if (!webView.canGoForward())
                        return;
                    webView.goForward();
                    break;
                case R.id.refresh:
                    if (AppUtils.isNetworkAvailable()) {
                        noNetworkLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                    loadPageUrl(webView.getUrl());
                    break;
                case R.id.open_other:
                    openInBrowser();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pairs with registration in initView. requireNonNull throws if the fragment is already
     * detached, instead of failing inside unregisterReceiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        activity.unregisterReceiver(refreshReceiver);
    }
    /**
     * Behaves like the toolbar refresh button; refreshWebView triggers it from anywhere in the
     * app.
     */
    private BroadcastReceiver refreshReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(REFRESH_WEBVIEW_ACTION)){
                if (AppUtils.isNetworkAvailable()) {
                    noNetworkLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                loadPageUrl(webView.getUrl());
            }
        }
    };

    /**
     * The shake listener and pay method are only active while the fragment is resumed; onResume
     * restarts them.
     */
    @Override
    public void onPause() {
        super.onPause();
        //关闭摇一摇监听
        shakeExecutor.stopListener();
        ecardPayMethod.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //注册摇一摇监听
        shakeExecutor.startListener();
        ecardPayMethod.onResume();
    }

    /**
     * A static substitution table used only by encodeCookieValue. Its keys are ASCII letters,
     * digits, '=' and '@'. Changing any entry changes every sid cookie value produced.
     */
    static Map<Character,Character> charReplaceMap=new HashMap<Character,Character>(){{
        put('a','C');
        put('b','A');
        put('c','6');
        put('d','B');
        put('e','9');
        put('f','W');
        put('g','f');
        put('h','5');
        put('i','I');
        put('j','T');
        put('k','F');
        put('l','z');
        put('m','E');
        put('n','m');
        put('o','g');
        put('p','s');
        put('q','i');
        put('r','L');
        put('s','2');
        put('t','w');
        put('u','q');
        put('v','U');
        put('w','a');
        put('x','R');
        put('y','d');
        put('z','M');
        put('A','J');
        put('B','O');
        put('C','y');
        put('D','4');
        put('E','e');
        put('F','D');
        put('G','H');
        put('H','n');
        put('I','K');
        put('J','p');
        put('K','0');
        put('L','V');
        put('M','8');
        put('N','S');
        put('O','u');
        put('P','j');
        put('Q','k');
        put('R','o');
        put('S','h');
        put('T','l');
        put('U','7');
        put('V','1');
        put('W','N');
        put('X','3');
        put('Y','Q');
        put('Z','c');
        put('0','t');
        put('1','v');
        put('2','P');
        put('3','r');
        put('4','Y');
        put('5','X');
        put('6','G');
        put('7','b');
        put('8','x');
        put('9','Z');
        put('=','@');
        put('@','=');
    }};

    /**
     * This layout must contain every id that initViews looks up, or the casts there fail.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.browser_find;
    }
}
