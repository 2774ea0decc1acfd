/*
 * Hosts an in-app browser screen. onCreate binds the layout views, configures the WebView and its
 * clients, wires up button clicks and the title, then shows either the page or a no-network panel.
 * Every instance is pushed onto a static stack shared by all instances and removed again when it
 * closes, so link handlers can close whole chains of stacked browser screens and flag the
 * survivors to reload on resume. Page links are routed through MyWebViewClient, which maps special
 * paths and marker words in the URL to share, login, open-new, go-back and refresh actions. When
 * offline, the panel can offer a virtual campus card opened from the logged-in user's default
 * bound card.
 */
package com.beldatix.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.web.DefaultWebChromeClient;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.IndexInfoResult;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.rest.entities.login.BindEcardInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.duiba.CreditActivity;
import com.belvaza.ui.common.ShareBaseActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.MiscUtils;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.bbs.JsonCache;
import com.drarara.mobile.VirtualCardHelper;

import java.io.File;
import java.util.List;
import java.util.Stack;

/**
 * Subclasses can install their own clients with setWebViewClient or setWebChromClient, react to
 * page loads through onPageStarted1 and onPageFinished1, and receive share data through
 * setShareInfo.
 */
public class WebViewActivity extends ShareBaseActivity
{
    /** cache dir */
    private String APP_CACAHE_DIRNAME = File.separator + "belvaza" + File.separator + "webcache";
    /** webview */
    protected WebView webview;

    /** back */
    protected ImageButton go_back;
    /** forward */
    protected ImageButton go_forward;
    /** refresh */
    protected ImageButton refresh;
    /** open other app */
    protected ImageButton open_other;
    /** loading layout */
    protected ProgressBar loading, progressBar;
    protected LinearLayout profile_toolbar;

    /** WebViewClient */
    protected WebViewClient mWebViewClient;
    /** WebChromeClient */
    protected WebChromeClient mWebChromeClient;

    boolean pendingLoad = false;

    /**
     * Static, so one listener serves every instance; dbshare and dblogin links are only acted on
     * while it is non-null.
     */
    public static CreditActivity.CreditsListener creditsListener;

    /**
     * Webview Activity stack
     */
    private static Stack<WebViewActivity> activityStack;

    public WebViewActivity()
    {
        super();
    }

    @Override
    protected int setContentViewId()
    {
        return R.layout.browser;
    }

    /**
     * Reads the url extra; onResume reloads this same extra when ifRefresh is set.
     */
    protected String doLoadUrl()
    {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A child opened with startActivityForResult(RequestCode) ends through a dbbackrefresh
        // link with setResult(RequestCode, data), so here it is the result code that carries the
        // value 100; the returned url then becomes lastUrl and replaces the current page.
        if (resultCode == RequestCode)
        {
            if (data.getStringExtra("url") != null)
            {
                lastUrl = data.getStringExtra("url");
                webview.loadUrl(lastUrl);
                ifRefresh = false;
            }

        }
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue dip值
     */
    public static int dip2px(Context context, float dipValue)
    {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 15dp gives
        // 22.5 + 0.5 = 23.0, so 23; at density 2.0, 10dp gives 20.5, truncated to 20.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /*
    * 输入框,按钮等UI控件
    * */
    protected void initWidgets()
    {
        // Every id must exist in R.layout.browser; go_back comes from the library's R class, and
        // WebButtonListener matches it by that same library id.
        webview = (WebView) findViewById(R.id.webview);

        go_back = (ImageButton) findViewById(com.belvaza.common.lib.R.id.go_back);
        go_forward = (ImageButton) findViewById(R.id.go_forward);
        refresh = (ImageButton) findViewById(R.id.refresh);
        loading = (ProgressBar) findViewById(R.id.loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        open_other = (ImageButton) findViewById(R.id.open_other);
        profile_toolbar = (LinearLayout) findViewById(R.id.profile_toolbar);

        mLinearLayout_showNoNetWork = (LinearLayout) findViewById(R.id.showNoNetWork_layout);
        tv_not_network_msg = (TextView) findViewById(R.id.tv_not_network_msg);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_virtual_code = (TextView) findViewById(R.id.tv_virtual_code);

    }

    /*
    * 设置WebView相关属性，比如缓存
    * */
    protected void initWebViewAndSetting()
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 只允许竖屏
        // webview 设置
        WebSettings webSettings = webview.getSettings();
        //关闭应用程序缓存
        webSettings.setAppCacheEnabled(false);
        //设置应用程序缓存模式
        // WebSettings.LOAD_DEFAULT
        // 根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //启用数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The app's private files directory plus /belvaza/webcache; this one path is used for the
        // database, the app cache and the geolocation data.
        String dir = this.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);
        //允许访问文件
        webSettings.setAllowFileAccess(true);

        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 控制缩放控件是否显示
        webSettings.setBuiltInZoomControls(false);
        // Software layering renders this view without hardware acceleration.
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setSupportZoom(false); // 不支持缩放

        // view port attribute if available.
        //To use this setting, your page must include the viewport meta tag in the <head> HTML element,
        //and set the <body> element or any CSS property with '%' unit as value.
        webSettings.setUseWideViewPort(true); // viewport 标签属性

        // 否允许概览模式加载页面。
        // true: the WebView zooms out to fit the whole page.
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否保存表单数据。无论表单的方法是GET还是POST，webview都将在内存中存储最近访问网页的表单数据。
        // 为了清除表单数据持久化,使用WebViewDatabase.clearFormData()
        webSettings.setSaveFormData(true);
        //设置是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 是否启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setSavePassword(true);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);//启用html中的缩放控件

        CookieManager.getInstance().setAcceptCookie(true);

        // The client fields are only read here, so setWebViewClient and setWebChromClient take
        // effect only if called before onCreate reaches this method; otherwise the defaults are
        // installed.
        if (mWebViewClient != null)
        {
            webview.setWebViewClient(mWebViewClient);
        }
        else
        {
            webview.setWebViewClient(new MyWebViewClient());
        }

        if (mWebChromeClient != null)
        {
            webview.setWebChromeClient(mWebChromeClient);
        }
        else
        {
            // The default chrome client is stored back in the field and receives this activity as
            // its context through the DefaultWebChromeClient setter.
            mWebChromeClient = new MyChromeClient();
            ((MyChromeClient) mWebChromeClient).setActivityContext(this);
            webview.setWebChromeClient(mWebChromeClient);
        }
        getIntent().getStringExtra("URL");

        // The WebView does not download files itself; each download URL goes to
        // DownloadListenerImpl.
        webview.setDownloadListener(new DownloadListenerImpl());
    }

    /**
     * 处理定位授权、加载进度和标题的WebChromeClient
     */
    class MyChromeClient extends DefaultWebChromeClient
    {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            final String geoOrigin = origin;
            final GeolocationPermissions.Callback geoCallback = callback;
            // Asks the user before granting location. OK grants it, and both Cancel and dismissing
            // the dialog deny it, so the page's request always gets an answer. The final false
            // argument means the choice is not retained, so the prompt appears again on the next
            // request.
            new AlertDialog.Builder(WebViewActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息，是否允许？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            geoCallback.invoke(geoOrigin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    })
                    .show();
            // Runs as soon as the dialog is shown, not after the user answers, because show() does
            // not block.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void onProgressChanged(WebView view, int progress)
        {
            progressBar.setProgress(progress);
            // The bar stays visible for any value below 100 and is hidden once loading reaches
            // 100.
            if (progress == 100)
            {
                progressBar.setVisibility(View.GONE);

            }
            else
            {
                progressBar.setVisibility(View.VISIBLE);

            }
            super.onProgressChanged(view, progress);
        }

        public void onReceivedTitle(WebView view, String title)
        {
            // Each received page title becomes the activity title.
            WebViewActivity.this.setTitle(title);
        }
    }

    /**
     * Null is ignored, so once a client is set it cannot be cleared back to the default.
     */
    public void setWebViewClient(WebViewClient webViewClient)
    {
        if (webViewClient != null)
        {
            mWebViewClient = webViewClient;
        }
    }

    public void setWebChromClient(WebChromeClient webchromeClient)
    {
        if (webchromeClient != null)
        {
            mWebChromeClient = webchromeClient;
        }
    }

    /**
     * MyWebViewClient
     */
    public class MyWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            try
            {
                // Telephone, SMS and mail links go to the system through ACTION_VIEW.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                // Any other scheme that does not start with http, such as a custom app scheme, is
                // launched as an intent that carries only the URI as its data.
                if (!url.startsWith("http"))
                {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                final Uri uri = Uri.parse(url);

                // A URL equal to lastUrl is loaded in this WebView without checking for special
                // paths or markers.
                if (lastUrl.equals(url))
                {
                    view.loadUrl(url);
                    return true;
                }

                else if (url.startsWith("https://") || url.startsWith("http://"))
                {

                    // /client/dbshare carries its share data in the content parameter as
                    // title|content|img|url, so content=A|B|C|D calls setShareInfo(A, B, C, D).
                    // Any other count of parts is ignored, and because split drops trailing empty
                    // strings, A|B|C| gives three parts and is dropped as well. The page itself
                    // never navigates.
                    if ("/client/dbshare".equals(uri.getPath()))
                    {
                        String content = uri.getQueryParameter("content");
                        if (creditsListener != null && content != null)
                        {
                            String[] value = content.split("\\|");

                            if (value.length == 4)
                                setShareInfo(value[0], value[1], value[2], value[3]);
                        }
                        return true;
                    }
                    else if ("/client/dblogin".equals(uri.getPath()))
                    {
                        //handle login
                        if (creditsListener != null)
                        {
                            // Passed to the listener through the WebView's message queue with the
                            // page's current URL, not the login link; the method then returns true
                            // without loading anything.
                            final WebView webView = view;
                            webView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    creditsListener.onLoginClick(webView, webView.getUrl());
                                }
                            });
                        }
                    }
                    else {


                        //根据url地址规则进行页面打开
                        if (url.contains("dbnewopen")) {
                            // The marker words are tested in this order because later ones are
                            // substrings of earlier ones: dbbackrefresh, dbbackrootrefresh and
                            // dbbackroot all contain dbback, and dbbackrootrefresh contains
                            // dbbackroot. dbnewopen opens the link in a new
                            // JsMethodWebViewActivity with the marker replaced by none, so
                            // .../page?dbnewopen becomes .../page?none, and expects a result under
                            // RequestCode.
                            Intent intent = new Intent();
                            intent.setClass(WebViewActivity.this, JsMethodWebViewActivity.class);
                            intent.putExtra("webpath", url.replace("dbnewopen", "none"));
                            startActivityForResult(intent, RequestCode);
                        } else if (url.contains("dbbackrefresh")) {
                            // Sends the URL with the marker replaced back to the parent, whose
                            // onActivityResult loads it, then closes this screen.
                            String result = url.replace("dbbackrefresh", "none");
                            Intent data = new Intent();
                            data.putExtra("url", result);
                            setResult(RequestCode, data);
                            finishActivity(WebViewActivity.this);
                        } else if (url.contains("dbbackrootrefresh")) {
                            url.replace("dbbackrootrefresh", "none");
                            // With only this screen open, it simply closes. Otherwise the bottom
                            // screen is flagged so that its onResume reloads its original url
                            // extra, and every screen above it is popped and finished.
                            if (activityStack.size() == 1) {
                                finishActivity(WebViewActivity.this);
                            } else {
                                WebViewActivity show = activityStack.get(0);
                                show.ifRefresh = true;
                                finishUpActivity();
                            }
                        } else if (url.contains("dbbackroot")) {
                            url.replace("dbbackroot", "none");
                            // Same as the branch above, except ifRefresh is not set on the bottom
                            // screen.
                            if (activityStack.size() == 1) {
                                finishActivity(WebViewActivity.this);
                            } else {
                                finishUpActivity();
                            }
                        } else if (url.contains("dbback")) {
                            url.replace("dbback", "none");

                            // Closes only this screen; the screen below then runs its own onResume
                            // logic.
                            finishActivity(WebViewActivity.this);
                        } else {
                            // APK links, with or without a query string, are handed to the system
                            // instead of being loaded.
                            if (url.endsWith(".apk") || url.contains(".apk?")) {
                                Intent web_intent = new Intent("android.intent.action.VIEW", uri);
                                startActivity(web_intent);
                                return true;
                            }

                            // After an autologin link, every other stacked screen is flagged to
                            // reload its page when it next resumes.
                            if (url.contains("autologin") && activityStack.size() > 1)
                                setAllActivityDelayRefresh();
                            view.loadUrl(url);
                        }


                    }

                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The spinner replaces the refresh button while a page loads, and onPageFinished swaps
            // them back.
            loading.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            onPageStarted1(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            loading.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);

            // The back and forward buttons follow the WebView history after each load.
            go_back.setEnabled(webview.canGoBack());
            go_forward.setEnabled(webview.canGoForward());

            onPageFinished1(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书校验失败时取消加载
            handler.cancel();
        }
    }

    /**
     * Empty hooks that run after the built-in page start and finish handling, for subclasses to
     * fill in.
     */
    protected void onPageStarted1(WebView view, String url, Bitmap favicon)
    {

    }

    protected void onPageFinished1(WebView view, String url)
    {

    }

    /**
     * 初始化onclick
     */
    private void initOnClick()
    {

        // All of these views share the single WebButtonListener, which tells them apart by view
        // id.
        go_back.setOnClickListener(webButtonListener);
        go_forward.setOnClickListener(webButtonListener);

        refresh.setOnClickListener(webButtonListener);

        open_other.setOnClickListener(webButtonListener);

        tv_refresh.setOnClickListener(webButtonListener);
        tv_virtual_code.setOnClickListener(webButtonListener);
    }

    /**
     * Cached result of isOpenVirtualCard; updateNetworkView refreshes it only while offline.
     */
    protected boolean isOpenVirturalCard = false;

    private void initTitle()
    {
        String loadTitle = "";

        // Falls back to the fixed text WebView when there is no title extra; an extra that is
        // present but null is passed through as null.
        if (getIntent().hasExtra("title"))
        {
            loadTitle = getIntent().getStringExtra("title");
            setTitleMessage(loadTitle);
        }
        else
        {
            loadTitle = "WebView";
            setTitleMessage(loadTitle);
        }

        setBackLineaVisiablity(true);
        setBackSetVisiablity(false);
        setBaseBackButtonShow(true);

        // The back slot shows a close icon and the settings slot a share icon.
        setHeadBackImage(R.drawable.explorer_close);
        setHeadSettingImage(R.drawable.explorer_btn_share);
        setHeadTitleSetClickListener(webButtonListener);

    }

    /**
     * ifRefresh makes onResume reload the intent's url, and delayRefresh makes it reload the
     * current page. Each flag is cleared once used, and ifRefresh takes priority when both are
     * set.
     */
    protected Boolean ifRefresh = false;
    protected Boolean delayRefresh = false;

    private LoginUserResult mLoginUserResult;
    private ApplicationPreference mApplicationPreference;

    @Override
    protected void onCreate()
    {
        // The first instance creates the stack, which then stays for the life of the process;
        // index 0 is the oldest browser screen still open.
        if (activityStack == null)
            activityStack = new Stack<WebViewActivity>();

        // Pushed first, so link handlers that run later find this screen on the stack.
        activityStack.push(this);

        // Login data and preferences come from the bean factory; the virtual card code uses both.
        mLoginUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        mApplicationPreference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        initWidgets();
        initWebViewAndSetting();
        initOnClick();
        initTitle();
        // Runs last because it reads views bound by initWidgets.
        updateNetworkView();

    }


    @Override
    protected void onDestroy()
    {
        // If finishActivity already removed this screen, Stack.remove just returns false here.
        if (activityStack != null)
            activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * 用系统浏览器打开当前页面
     */
    protected void openNewView()
    {
        // Opens the current page URL in an external app that handles ACTION_VIEW for it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webview.getUrl()));
        startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Checks in order: a pending root refresh, then a delayed reload; otherwise it calls the
        // page's onDBNewOpenBack function, if the page defines one, because the screen has become
        // visible again.
        if (ifRefresh)
        {
            String url = getIntent().getStringExtra("url");
            lastUrl = url;
            webview.loadUrl(url);
            ifRefresh = false;
        }
        else if (delayRefresh)
        {
            webview.reload();
            delayRefresh = false;
        }
        else
        {// 4.4版本以上处理的结果
            // evaluateJavascript exists from KitKat (API 19). Older versions run the same script
            // as a javascript: URL, and the empty callback discards the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                webview.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String value)
                    {
                    }
                });
            }
            else
            {
                webview.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
            }
        }
    }

    /**
     * Does nothing unless checkIsBindCard passes. It uses the first card flagged as default; if
     * there is none, or the card has no parameters, only a debug line is logged.
     */
    void openVirtualCampusCard()
    {
        try
        {
            if (checkIsBindCard())
            {
                BindEcardInfo mBindEcardInfo = null;

                List<BindEcardInfo> bindEcardInfoList = mLoginUserResult.getBindEcardInfoObj();
                int size = bindEcardInfoList.size();
                for (int i = 0; i < size; i++)
                {
                    BindEcardInfo tempBindEcardInfo = bindEcardInfoList.get(i);
                    if (tempBindEcardInfo.getDefaultCard())
                    {
                        mBindEcardInfo = tempBindEcardInfo;
                        break;
                    }
                }
                if (mBindEcardInfo != null && mBindEcardInfo.getParam() != null)
                {
                    // Type is 0 normally and 2 when the user has offline code enabled.
                    int type = 0;
                	//判断线下付是否开户
                    if(mLoginUserResult.isOfflineCode()){
                    	type=2;
                    }
                    SchoolInfo mSchoolInfo = BeanFactoryHelper.getInstance().getBean(SchoolInfo.class);
                    // An empty ASN falls back to 0. A non-numeric ASN makes Long.parseLong throw,
                    // and the catch below logs it.
                    String asn = "0";
                    if (TextUtils.isEmpty(mBindEcardInfo.getParam().getAsn()) == false)
                    {
                        asn = mBindEcardInfo.getParam().getAsn();
                    }
                    VirtualCardHelper.open(WebViewActivity.this, mApplicationPreference.getSession(), mLoginUserResult.getDpcode(), mLoginUserResult.getEcardCustomerid(), mLoginUserResult.getMobile(), mLoginUserResult.getName(),
                            mBindEcardInfo.getParam().getOutid(), Long.parseLong(asn), String.valueOf(mLoginUserResult.getCustomCode()), mSchoolInfo.getName(), mSchoolInfo.getIcon(),type);
                }
                else
                    TraceLog.debug("未获取到绑定卡信息");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TraceLog.debug("打开虚拟校园卡失败。");
        }
    }

    // 设置定位数据库路径
    public void setLocation(WebSettings settings)
    {
        // Unlike initWebViewAndSetting, this stores geolocation data in the database directory
        // returned by getDir with mode 0, which is MODE_PRIVATE.
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", 0).getPath());
    }

    // 标记其他页面在返回时刷新
    public void setAllActivityDelayRefresh()
    {
        // Flags every stacked screen except the caller. For example, with three screens open and
        // the caller on top, the two below get delayRefresh and reload their pages when they
        // resume.
        int size = activityStack.size();
        for (int i = 0; i < size; i++)
        {
            if (activityStack.get(i) != this)
                activityStack.get(i).delayRefresh = true;
        }

    }

    /**
     * 移除当前Activity后，finish该Activity
     *
     * @param activity
     */
    @Override
    public void finishActivity(Activity activity)
    {
        // Removes the activity from the shared stack before finishing it; null is ignored.
        if (activity != null)
        {
            activityStack.remove(activity);

            activity.finish();
        }
    }

    /**
     * 移除并关闭堆栈中除最底层以外的所有Activity
     */
    public void finishUpActivity()
    {
        // The size is read once, so the loop pops size-1 times and leaves only index 0. With four
        // screens open, the top three are finished; with an empty or one-entry stack, nothing
        // happens.
        int size = activityStack.size();

        for (int i = 0; i < size - 1; i++)
        {
            activityStack.pop().finish();
        }

    }

    /**
     * 点击返回网页上一页，不杀死当前activity ，没有后退页面了，再杀死当前activity (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 如果有返回页面，返回上一个页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack())
        {
            webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        // The key reaches the base class only when it is not Back or the WebView has no earlier
        // page.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty hook that receives the four parts of a dbshare link.
     */
    protected void setShareInfo(String title, String content, String img, String url)
    {
    }

    /**
     * 下载文件监听器
     */
    class DownloadListenerImpl implements DownloadListener
    {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
        {

            // Each download URL is passed to MiscUtils.openUrl unchanged.
            MiscUtils.openUrl(WebViewActivity.this, url);

        }


    }


    /**
     * 根据网络状态切换网页与无网络提示
     */
    void updateNetworkView()
    {
        // When offline, the panel replaces the WebView, and its message and virtual-code button
        // appear only if the home data lists the virtual card app. When online, the page is shown
        // again. The refresh buttons also call this before reloading.
        if (!AppUtils.isNetworkAvailable())
        {
            mLinearLayout_showNoNetWork.setVisibility(View.VISIBLE);
            webview.setVisibility(View.GONE);
            isOpenVirturalCard = isOpenVirtualCard();
            if (isOpenVirturalCard)
            {
                tv_not_network_msg.setVisibility(View.VISIBLE);
                tv_virtual_code.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_not_network_msg.setVisibility(View.GONE);
                tv_virtual_code.setVisibility(View.GONE);
            }
        }
        else
        {
            mLinearLayout_showNoNetWork.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首页数据中是否开通了虚拟卡应用
     */
    public boolean isOpenVirtualCard()
    {
        boolean isOpen = false;

        // Reads the cached home JSON. Empty JSON, a null parse result or no sub-apps all give
        // false; the first non-null sub-app whose sn is virtualOffCode gives true.
        String jsonStr = JsonCache.getInstance().getHomeJson();
        if (!TextUtils.isEmpty(jsonStr))
        {
            IndexInfoResult mIndexInfoResult = JSON.parseObject(jsonStr, IndexInfoResult.class);
            if (mIndexInfoResult != null)
            {
                List<SubApp> subAppList = mIndexInfoResult.getSubApps();
                if (subAppList != null && subAppList.size() > 0)
                {
                    int size = subAppList.size();
                    for (int i = 0; i < size; i++)
                    {
                        SubApp subApp = subAppList.get(i);
                        if (subApp != null)
                        {
                            if ("virtualOffCode".equals(subApp.getSn()))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return isOpen;
    }

    /**
     * 是否已开通充值并绑定了卡
     */
    private boolean checkIsBindCard()
    {
        // Without recharge and without third-party pay, it shows a toast and returns false.
        // Otherwise it returns whether a card is bound, with no message when none is.
        if (mLoginUserResult.isHasRecharge() == false && mLoginUserResult.isHaveThirdPay() == false)
        {
            CustomToast.showText(SystemApplication.getInstance2(), "企业尚未开通此功能，敬请期待~");
            return false;
        }
        else
        {
            if (mLoginUserResult.getBindCard())
            {
                return true;
            }
            return false;
        }
    }

    /**
     * 网页按钮点击事件监听
     */
    class WebButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // go_back and go_forward return early when the history has nothing in that direction.
            switch (v.getId())
            {
                case com.belvaza.common.lib.R.id.go_back:
                    if (!webview.canGoBack())
                    {
                        return;
                    }
                    webview.goBack();
                    break;
                case R.id.go_forward:
                    if (!webview.canGoForward())
                    {
                        return;
                    }
                    webview.goForward();
                    break;
                // The header settings button, shown with the share icon by initTitle, does the
                // same as open_other.
                case R.id.activity_head_linea_settig:
                case R.id.open_other:
                    openNewView();
                    break;

                // Both refresh controls re-check the network and then reload, so the no-network
                // panel goes away once a connection returns.
                case R.id.refresh:
                case R.id.tv_refresh:
                    updateNetworkView();
                    webview.reload();
                    break;
                case R.id.tv_virtual_code:
                    openVirtualCampusCard();
                    break;
            }
        }

    }

    private LinearLayout mLinearLayout_showNoNetWork;
    private TextView tv_not_network_msg;
    private TextView tv_refresh;
    private TextView tv_virtual_code;

    /**
     * One listener instance is shared by every clickable view and header button.
     */
    private View.OnClickListener webButtonListener = new WebButtonListener();

    /**
     * Compared in shouldOverrideUrlLoading, and set by onActivityResult and onResume.
     */
    protected String lastUrl;
    /**
     * Used both as the request code for dbnewopen screens and as the result code for
     * dbbackrefresh, so parent and child must hold the same value.
     */
    private int RequestCode = 100;
}
