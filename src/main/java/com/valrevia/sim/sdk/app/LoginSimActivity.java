/*
 * Runs a bluetooth authorization step for the host app and hands the resulting name and password
 * back through ValreviaSim. onCreate checks whether the companion package is installed. If it is,
 * loadVeriCard starts one of that package's activities for a result; otherwise loadH5 shows an
 * authorization page in a WebView. The outcome arrives in receiveInfo or, on cancel, in
 * receiveNoInfo. receiveInfo is reached from onActivityResult on RESULT_OK or from page script
 * through the bluetoothShare interface. Both methods notify the ValreviaSim instance if one exists
 * and finish the activity.
 */
package com.valrevia.sim.sdk.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valrevia.sim.util.SimConfig;
import com.valrevia.sim.sdk.ValreviaSim;

public class LoginSimActivity extends Activity {
    /**
     * Set once in onCreate. It decides which of the two flows runs.
     */
    private boolean vericardInstalled = false;
    private WebView webView; // WebView 组件
    /**
     * Preferences file and key that loadH5 reads the authorization base URL from.
     */
    public static final String PREF_NAME = "com.beldatix.myapp.app.pref";
    public static final String AUTH_URL_KEY = "app.remote.sim_auth_url";


    /**
     * Scheme and authority of the configured base URL, followed by a single slash, with the path
     * dropped. It is set in loadH5 before loadUrl, so the client's first check already sees it.
     */
    private String authBase;

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns false, letting the WebView load the URL in place, only for URLs that start
            // with authBase. Any other URL, or any URL while authBase is null, returns true. That
            // cancels the load, and this client does nothing else with it.
            return authBase == null || url == null || !url.startsWith(authBase);
        }
    }

    /**
     * Builds the page URL by plain concatenation onto the stored base, so the base needs a
     * trailing slash for index.do or connectFail.do to become a path segment. Tag 0 loads index.do
     * with appPackage and appKey query values. Tags 1 and 2 both load connectFail.do. The tag must
     * be 0, 1 or 2, because sb stays null for any other value.
     */
    public void loadH5(Integer tag, String packageName, String appKey) {
        webView = new WebView(this); // 初始化WebView
        webView.setWebViewClient(new WebClient());    // 设置应用内部链接不跳转
        // 允许WebView使用JavaScript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置项：蓝牙授权页面地址（应用设置文件中的 app.remote.sim_auth_url），未设置时用固定地址
        String base = getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).getString(AUTH_URL_KEY, "http://203.0.113.10:6625/app-admin/app/authBluetooth/");
        Uri authUri = Uri.parse(base);
        // Keeps only the origin of the base, so that navigation to other paths on the same host is
        // still loaded inside the WebView.
        authBase = authUri.getScheme() + "://" + authUri.getEncodedAuthority() + "/";
        StringBuilder sb = null;
        switch (tag) {
            case 0: {
                // 存储
                sb = new StringBuilder(base + "index.do?");
                sb.append("appPackage=").append(packageName).append("&")
                        .append("appKey=").append(appKey);
                break;
            }
            case 1: {
                // 设置
                sb = new StringBuilder(base + "connectFail.do");
                break;
            }
            case 2: {
                // 错误
                sb = new StringBuilder(base + "connectFail.do");
                break;
            }
        }

        // 加载需要显示的网页
        webView.loadUrl(sb.toString());
        // 设置本地对象与js交互
        webView.addJavascriptInterface(this, "bluetoothShare");
        setContentView(webView);
    }

    /**
     * Requires an appKey of at least 10 characters. A null or shorter key shows a toast and
     * returns, leaving the activity open with no content view and no callback to ValreviaSim.
     */
    public void loadVeriCard(Integer tag, String packageName, String appKey) {
        if (appKey == null || appKey.length() < 10) {
            Toast.makeText(this, "appkey is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent;

        // Each tag picks an activity in the companion package and a request code: 0 gives
        // AppLoginActivity with 100, 1 gives SetBleActivity with 101 plus toSet, and 2 gives
        // ErrorActivity with 102 plus toContact. All three pass pacName and appKey. Any other tag
        // starts nothing.
        switch (tag) {
            case 0: {
                // 存储
                intent = new Intent();//创建Intent对象
                // A failure to start the activity, such as a missing or non-exported component, is
                // only printed. The activity then stays open and never reports a result.
                try {
                    intent.setComponent(new ComponentName("com.valrevia.vc", "com.valrevia.vc.ui.export.AppLoginActivity"));
                    Log.e("LoginVeriCardActivity", "appKey:toGet");
                    intent.putExtra("pacName", packageName);
                    intent.putExtra("appKey", appKey);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                // 设置
                intent = new Intent();//创建Intent对象
                try {
                    intent.setComponent(new ComponentName("com.valrevia.vc", "com.valrevia.vc.ui.export.SetBleActivity"));
                    Log.e("LoginVeriCardActivity", "appKey:toSet");
                    intent.putExtra("pacName", packageName);
                    intent.putExtra("appKey", appKey);
                    intent.putExtra("toSet", true);
                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                // 错误
                intent = new Intent();//创建Intent对象
                try {

                    intent.setComponent(new ComponentName("com.valrevia.vc", "com.valrevia.vc.ui.export.ErrorActivity"));

                    Log.e("LoginVeriCardActivity", "appKey:toContact");
                    intent.putExtra("pacName", packageName);
                    intent.putExtra("appKey", appKey);
                    intent.putExtra("toContact", true);
                    startActivityForResult(intent, 102);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("LoginVeriCardActivity", "onActivityResult requestCode:" + requestCode);
        Log.e("LoginVeriCardActivity", "onActivityResult resultCode:" + resultCode);
        // Dispatches on resultCode first. RESULT_OK with request code 100, 101 or 102 reads the
        // name and pwd extras and passes them to receiveInfo. RESULT_CANCELED for any request goes
        // to receiveNoInfo. Any other combination is only logged, and the activity stays open.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 100:
                    case 101:
                    case 102: {
                        // Expects a non-null result Intent on RESULT_OK. Missing extras arrive as
                        // null and are stored and passed on as null.
                        String bleName = data.getStringExtra("name");
                        String blePwd = data.getStringExtra("pwd");

                        receiveInfo(bleName, blePwd);
                    }
                    break;
                }
                break;
            case RESULT_CANCELED:
                receiveNoInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        vericardInstalled = SimConfig.isPackageInstalled(this, "com.valrevia.vc");
        String appKey = getIntent().getStringExtra("appKey");

        String packageName = SimConfig.getPackageName(this);

        // Defaults to tag 0, the index.do or AppLoginActivity path, when the extra is absent.
        Integer tag = getIntent().getIntExtra("tag", 0);

        if (vericardInstalled) {
            loadVeriCard(tag, packageName, appKey);
        } else {
            loadH5(tag, packageName, appKey);
        }
    }

    /*
     *  传递到h5界面方法
     */
    @JavascriptInterface
    public void receiveInfo(String bleName, String blePwd) {
        // Runs on the main thread when called from onActivityResult. When page script calls it,
        // Android runs it on a WebView background thread instead. It stores both values in
        // sp_vericard, passes them to ValreviaSim if an instance exists, then finishes the
        // activity.
        Log.e("LoginVeriCardActivity", "receiveInfo");
        Log.e("LoginVeriCardActivity", "bleName:" + bleName);
        SharedPreferences.Editor editor = getSharedPreferences("sp_vericard", Activity.MODE_PRIVATE).edit();
        // Both puts go through the same editor. The first commit writes bleName, and the second
        // writes blePwd.
        editor.putString("bleName", bleName).commit();
        editor.putString("blePwd", blePwd).commit();
        ValreviaSim valreviaSimInterface = ValreviaSim.getInstance();
        if (valreviaSimInterface != null) {
            valreviaSimInterface.onGetParams(bleName, blePwd);
        }
        // 将返回参数移交外部并finish
        finish();
    }


    /**
     * Reached here only on RESULT_CANCELED. It signals that no parameters were obtained and closes
     * the activity.
     */
    public void receiveNoInfo() {
        ValreviaSim valreviaSimInterface = ValreviaSim.getInstance();
        if (valreviaSimInterface != null) {
            valreviaSimInterface.onGetNoParams();
        }

        Log.e("LoginVeriCardActivity", "receiveNoInfo:" + SimConfig.getPackageName(this));
        finish();
    }
}
