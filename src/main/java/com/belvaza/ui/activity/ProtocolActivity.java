/*
 * Shows a web page below a fixed header. onCreate sets the shared outer layout, optionally styles
 * the status bar, finds the header views and inflates the page layout into the content area. It
 * then sets the header title and loads the address from the "webpath" extra, with extra request
 * headers and an extended user agent. The overridable hook methods at the bottom choose the
 * layouts and the status-bar behavior, so a subclass can change them without touching onCreate.
 */
package com.belvaza.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.util.LogUtils;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppManager;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.widget.RemindLineaLayout;
import com.belvaza.utils.TraceLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ProtocolActivity extends BaseActivity {

    private String webPath;

    private WebView webView;


    /**
     * 白色
     **/
    public static final int WHITE_COLOR = 0xffffff;


    private LinearLayout backLayout;

    private LinearLayout settingLayout;

    private TextView titleText;

    private LinearLayout contentLayout;

    private TextView subtitleText;

    private RelativeLayout headLayout;

    private ImageView settingImage;

    private ImageView backImage;

    private TextView settingText;

    /**
     * Created empty in initViews. Its values are weak references, so the map does not keep the
     * fragments reachable.
     */
    private Map<String, WeakReference<BaseFragment>> fragmentCache;

    private LinearLayout titleContainer;

    private FrameLayout shadowLayout;

    private RemindLineaLayout messageMenu;

    private AppManager headManager;

    private static final String statusBarHeightKey = "status_bar_height";
    private LinearLayout networkTipsLayout;
    private TextView tipsText;


    /**
     * Inflates getLayoutId() with no parent, so any layout params on its root are dropped and
     * replaced here by full width and height with weight 1. This lets the page take the space left
     * in contentLayout. It must run after initViews, which sets contentLayout, and before onCreate
     * looks up the WebView that lives in this inflated layout.
     */
    private void inflateContent() {
        int layoutId = getLayoutId();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        contentLayout.addView(view, params);

    }

    /**
     * Every id here is looked up in the layout from getContentLayoutId, so an override of that
     * hook must still provide them, or the later calls on these fields fail. The back row simply
     * closes the screen through finish.
     */
    private void initViews() {
        fragmentCache = new HashMap<String, WeakReference<BaseFragment>>();
        tipsText = (TextView) findView(R.id.layout_common_textview_tips);
        networkTipsLayout = (LinearLayout) findView(R.id.layout_common_network_tips);
        titleText = (TextView) findView(R.id.activity_head_text_title);
        backLayout = (LinearLayout) findView(R.id.activity_head_linea_back);
        settingLayout = (LinearLayout) findView(R.id.activity_head_linea_settig);
        contentLayout = (LinearLayout) findView(R.id.activity_main_linea_content);
        subtitleText = (TextView) findView(R.id.activity_head_text_subtitle);
        headLayout = (RelativeLayout) findView(R.id.activity_head_main);
        settingImage = (ImageView) findView(R.id.activity_head_image_setting);
        // This id comes from another package's R class rather than this app's.
        backImage = (ImageView) findView(cn.drarara.hce.R.id.activity_head_image_back);
        settingText = (TextView) findView(R.id.activity_head_text_setting);
        titleContainer = (LinearLayout) findView(R.id.activity_head_textTitleContainer);
        shadowLayout = (FrameLayout) findView(R.id.head_shadow);
        messageMenu = (RemindLineaLayout) findView(R.id.activity_head_messageMenu);
        headManager = AppManager.getInstance();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The header text comes from the "title" extra; without that extra it falls back to the
     * literal "WebView".
     */
    private void initTitle() {
        if (getIntent().hasExtra("title")) {
            setTitleText(getIntent().getStringExtra("title"));
        } else {
            setTitleText("WebView");
        }
    }

    /**
     * Applies the same window steps as onCreate to this activity's own window. On Lollipop and
     * later with immersion on, it clears the translucent flag, extends the layout under the status
     * bar and draws the bar transparent.
     */
    private void applyStatusBarStyle(Activity activity) {
        if (this.isImmersiveStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        if (this.shouldUseStatusBar()) {
            StatusBarUtils2.setDefaultStatusBar(this);
        }
    }

    /**
     * Returns the "webpath" extra, or an empty path when that key or all extras are missing; the
     * missing-extras case is also logged. Along the way it sets the activity's own title from
     * "title", or "----" without it. That title is separate from the header text set in initTitle.
     */
    protected String getUrlFromIntent() {
        String filePath = "";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("title")) {
                setTitle(getIntent().getExtras().getString("title"));
            } else {
                setTitle("----");
            }
            if (getIntent().getExtras().containsKey("webpath")) {
                filePath = getIntent().getExtras().getString("webpath");
            }
        } else {
            LogUtils.logDebug("没有收到任何参数，无法展示网页");
        }
        return filePath;
    }


    /**
     * Styling is applied only on KitKat and later.
     */
    public void setupStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyStatusBarStyle(activity);
        }
    }

    protected void setTitleFromRes(int resId) {
        String text = this.getResources().getString(resId);
        titleText.setText(text);
    }

    protected void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outer layout holds the header and the empty content area, and it must be in place
        // before initViews searches it.
        setContentView(getContentLayoutId());
        /**如果是沉浸式状态栏**/
        if (this.isImmersiveStatusBar()) {
            /** 在5.0或者以上，状态栏透明化**/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        if (this.shouldUseStatusBar()) {
            StatusBarUtils2.setDefaultStatusBar(this);
        }

        // Order matters: initViews sets contentLayout and titleText, which inflateContent and
        // initTitle then use.
        initViews();
        inflateContent();
        initTitle();
        // Registers this screen with the shared AppManager instance.
        headManager.pushActivity(this);
        // The WebView belongs to the page layout, so it can only be found after inflateContent.
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webPath = getUrlFromIntent();
        // These headers go only with the loadUrl request below; later navigations inside the page
        // do not get them from this map.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("versioncode", String.valueOf(AppUtils.getVersionCode(this)));
        extraHeaders.put("systemType", "Android");
        extraHeaders.put("UAinfo", "belvaza");
        // Appends to the default agent, e.g. versionName "1.0" gives "<default UA> Belvaza/1.0".
        String newUA = webView.getSettings().getUserAgentString() + " Belvaza/" + AppUtils.getVersionName(this);
        webView.getSettings().setUserAgentString(newUA);
        TraceLog.info("加载webview地址：" + webPath);
        TraceLog.verbose("设置webviewUA：" + newUA);
        webView.loadUrl(webPath, extraHeaders);
    }


    /**
     * Hook for the outer layout. An override must keep the header and content ids that initViews
     * looks up.
     */
    protected int getContentLayoutId() {
        return R.layout.layout_baseacvtivty_content;
    }

    protected boolean shouldUseStatusBar() {
        return true;
    }

    /**
     * Defaults to false, so the transparent-status-bar branches are skipped unless a subclass
     * returns true.
     */
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    /**
     * Hook for the page layout. It must contain R.id.webview, because onCreate casts that view to
     * WebView.
     */
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    /**
     * Pointer capture changes are deliberately ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
