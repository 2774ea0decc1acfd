/*
 * Loads a web page named by the launching intent into a WebView and wires the page to native
 * features through JavaScript bridge objects. doLoadUrl reads the intent extras for the header
 * title, the hide-title flag and "webpath". It may show a one-time disclaimer dialog, then returns
 * the URL from buildUrl, which adds login query parameters only for pages on the configured server
 * host. createJsExecutables registers the bridges and keeps some in fields so the lifecycle
 * methods can stop, start, close or hide them; the e-card pay bridge is created separately in
 * onCreate. After each page finishes loading, the header's right-hand layout becomes a share
 * button if the URL carries the share query parameter.
 */
package com.belvaza.web.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.web.JsExecutable;
import com.beldatix.web.JsWebviewActivity;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.share.ShareActivity;
import com.belvaza.ui.share.ShareService;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.jsapi.EcardPayJsMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;

/**
 * 用于加载需要和网络参数(主要是插件)但不想配置
 */
public class JsMethodWebViewActivity extends JsWebviewActivity {
    /**
     * These executors are assigned inside createJsExecutables so that finish, onPause, onResume
     * and onPageStarted1 can reach them. bleExecutor is created only on KitKat or later and
     * otherwise stays null; ecardPayMethod is set in onCreate.
     */
    private CallbackJsExecutor callbackExecutor;
    private MenuJsExecutor menuExecutor;
    private Menu1JsExecutor menu1Executor;
    private ImageView shareIcon;
    private View rootView;
    private ShakeJsExecutor shakeExecutor;
    private EcardPayJsMethod ecardPayMethod;
    private BLEJsExecutor bleExecutor;
    /**
     * Set in onCreate and set again in showDisclaimerDialog, which reads and writes the stored
     * disclaimer plugin id through it.
     */
    private ApplicationPreference preferences;

    private String buildUrl(String webpath) {
        // True when the extra is absent or false, so parameters are added by default.
        if (!getIntent().hasExtra("noParam") || !getIntent().getBooleanExtra("noParam", false)) {
            LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            // With no logged-in user bean, an empty LoginUserResult supplies the default customer
            // id, so the parameter is still written.
            loginUser = loginUser != null ? loginUser : new LoginUserResult();
            ApplicationPreference p = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
            // 登录参数只附加到本应用服务器上的页面，其它站点的页面不带 token
            String host = Uri.parse(webpath).getHost();
            // A URL without a host, such as a relative path or "about:blank", or one on another
            // host (compared ignoring case) is returned as is, so the session token only reaches
            // the app's own server.
            if (host == null || !host.equalsIgnoreCase(Uri.parse(p.getServerUrl()).getHost())) {
                return webpath;
            }
            Map<String, String> param = new HashMap<>();
            param.put("customerId", String.valueOf(loginUser.getCustomId()));
            param.put("token", p.getSession());
            param.put("versioncode", String.valueOf(AppUtils.getVersionCode(this)));
            param.put("systemType", "Android");
            param.put("UAinfo", "belvaza");
            StringBuilder sb = new StringBuilder(webpath);
            // An existing query gets "&" and a bare path gets "?", so the first added pair always
            // follows a valid separator.
            if (webpath.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            // i counts the pairs already written, so "&" goes between pairs and never before the
            // first.
            int i = 0;
            for (String key : param.keySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(param.get(key));
                i++;
            }

            return sb.toString();
        }
        return webpath;
    }

    /**
     * Query parameter names read from the finished page URL: the share name switches the share
     * button on, and the other two supply the share title and text.
     */
    public static final String qp_wx_title = "ncptitle";
    public static final String qp_wx_content = "ncpcontent";
    public static final String qp_wx_share = "ncpsharebutton";

    /**
     * Reads the share parameters from the URL passed in by onPageFinished1 and returns without
     * touching the header when the share name is absent. Otherwise it turns the shared setting
     * layout into a share button whose click builds the share data lazily from the same parsed
     * Uri.
     */
    private void registerShareButton(final String url) {
        final Uri uri = Uri.parse(url);
        final Set<String> paramNames = uri.getQueryParameterNames();
        //不支持分享
        if (!paramNames.contains(qp_wx_share)) {
            return;
        }
        final Integer shareImage = R.drawable.icon_default_picture;
        getSetImageView().setImageResource(R.drawable.explorer_btn_share);
        getSettingLayout().setVisibility(View.VISIBLE);
        getSettingLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = "";
                String content = "";
                if (paramNames.contains(qp_wx_title)) {
                    title = uri.getQueryParameter(qp_wx_title);
                }
                if (paramNames.contains(qp_wx_content)) {
                    content = uri.getQueryParameter(qp_wx_content);
                }
                // Missing or empty title and content fall back to fixed default share text.
                title = TextUtils.isEmpty(title) ? "嗨，我在玩校发现了一个好东西，你也来看看吧" : title;
                content = TextUtils.isEmpty(content) ? "来自玩校App的分享" : content;
                // The shared link has token and customerId removed, so a session token never
                // leaves the app inside a shared URL.
                ShareService.ShareBean share = new ShareService.ShareBean(title, content, stripLoginParams(url), shareImage);
                startActivity(ShareActivity.createIntentWithData(JsMethodWebViewActivity.this, share));
            }
        });
    }

    /**
     * 分享的链接去掉登录参数 token、customerId
     */
    public static String stripLoginParams(String url) {
        // The lookbehind only matches a name right after "?" or "&". Each value runs up to the
        // next "&" or "#", and one trailing "&" is consumed with it. For example
        // "h?token=a&id=1&customerId=5" becomes "h?id=1&", and a fragment is kept.
        return url.replaceAll("(?<=[?&])(token|customerId)=[^&#]*&?", "");
    }

    /**
     * Decodes the URL and treats the text after the first "declareData=" as JSON for
     * HoldHarmlessAgreementsInfo. The dialog appears only when the stored plugin id differs from
     * this one. The new id is stored before showing, so the same plugin's disclaimer is shown once
     * until another plugin's id replaces it.
     */
    private void showDisclaimerDialog(String path) {
        try {
            String decodedPath = URLDecoder.decode(path, "UTF-8");
            TraceLog.debug("------免责协议数据" + decodedPath);
            String declareData = decodedPath.split("declareData=")[1].toString();
            HoldHarmlessAgreementsInfo holdHarmlessAgreementsInfo = JSON.parseObject(declareData, HoldHarmlessAgreementsInfo.class);
            preferences = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
            String holdHarmlessDialog = preferences.getHoldHarmlessDialog();
            String pluginId = holdHarmlessAgreementsInfo.getPluginId();
            if (!holdHarmlessDialog.equals(pluginId)) {
                preferences.setHoldHarmlessDialog(pluginId);
                final Dialog dialog = new Dialog(this, cn.drarara.hce.R.style.dialog); //增加主题设置
                dialog.setContentView(R.layout.dialog_agreements);
                TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                tv_content.setText("本服务由" + holdHarmlessAgreementsInfo.getTitle() + "提供。相关服务和责任将由该第三方承担，如有问题请咨询该公司客服。");
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the back key and outside touches do not close it; only the OK
                // button dismisses it.
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the intent that doLoadUrl reads: "webpath" always, "title" only when non-empty.
     * Without a title the header shows "----".
     */
    public static Intent newIntent(Context context, String title, String path) {
        Intent intent = new Intent(context, JsMethodWebViewActivity.class);
        intent.putExtra("webpath", path);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        return intent;
    }

    /**
     * Returns the bridge objects in registration order. Executors needed later are assigned to
     * fields inline. Both menu executors receive the same header image, text and layout that
     * registerShareButton also uses, so whichever writes last decides what the right-hand button
     * shows and does.
     */
    @Override
    protected List<JsExecutable> createJsExecutables(WebView mWeb, Context ctx) {
        List<JsExecutable> result = new ArrayList<JsExecutable>();
        //分享
        result.add(new ShareJsExecutor(mWeb));
        //照相
        result.add(new CameraJsExecutor(mWeb));
        result.add(new ChatJsExecutor(mWeb));
        //积分信息
        result.add(new CreditsJsExecutor(mWeb));
        //插件消息推送
        result.add(new PluginMsgPushJsExecutor(mWeb));
        //原生定位
        result.add(new LocaltionJsExecutor(mWeb));
        //支付方式
        result.add(new PayWayJsExecutor(mWeb));
        //扫一扫
        result.add(new ScanBarcodeJsExecutor(mWeb));
        //NFC
        result.add(new NfcJsExecutor(mWeb));
        result.add(new ImageViewJsExecutor(mWeb));
        result.add(new NetworkStatusJsExecutor(mWeb));
        result.add(new SelectImageJsExecutor(mWeb));
        result.add(new SelectImage1JsExecutor(mWeb));
        result.add(new TitleJsExecutor(mWeb,(android.widget.TextView) getTitleView()));
        //浏览器拓展功能
        result.add(new Html5JsExecutor(mWeb));
        //wanxiao跳转js交互
        result.add(callbackExecutor = new CallbackJsExecutor(mWeb));
        //摇一摇js交互
        result.add(shakeExecutor = new ShakeJsExecutor(mWeb));
        //蓝牙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result.add(bleExecutor = new BLEJsExecutor(mWeb, this));
        }
        //页面动态右上角按钮
        result.add(menuExecutor = new MenuJsExecutor(mWeb, this.getSetImageView(), this.getSetTextView(), this.getSettingLayout()));
        result.add(menu1Executor = new Menu1JsExecutor(mWeb, this.getSetImageView(), this.getSetTextView(), this.getSettingLayout()));
        return result;
    }

    /**
     * 具体实现需要加载的URL页面
     *
     * @return 将要打开的URL地址
     */
    @Override
    protected String doLoadUrl() {
        if(this.getIntent().getExtras()!=null){
            if(this.getIntent().getExtras().getBoolean("isHideTitle")){
                System.out.println("----------------------hideActivity");
                this.toggleHeadTitle(false);
            }
            if(this.getIntent().getExtras().containsKey("title")){
                this.setTitle(this.getIntent().getExtras().getString("title"));
            }else{
                setTitle("----");
            }
            if(this.getIntent().getExtras().containsKey("webpath")){
                String url = this.getIntent().getExtras().getString("webpath");
                if (url.contains("declareData")) {
                    showDisclaimerDialog(url);
                }
                return buildUrl(url);
            }else{
                return "";
            }
        }
        LogUtils.logDebug("没有收到任何参数，无法展示网页");
        return "";
    }

    /**
     * Releases the bridges after super.finish(): the callback executor is stopped, BLE is closed
     * only if it was created, and the pay bridge is finished. It relies on createJsExecutables and
     * onCreate having already run.
     */
    @Override
    public void finish() {
        super.finish();
        callbackExecutor.stop();
        if (bleExecutor != null) {
            bleExecutor.close();
        }
        ecardPayMethod.finish();
    }

    /**
     * Every result goes to the pay bridge first, and only request code 7701 is handled further
     * here. A non-OK result just closes the progress dialog. An OK result carrying the pay extra
     * is parsed as NCPPayResp: success parses the pay result, user cancel and WXPAY_PAYERROR_OTHER
     * stay silent, and other error codes show errMsg in a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ecardPayMethod.onActivityResult(requestCode, resultCode, data);
        TraceLog.debug("&&&&&&&&&&&&&&&&&++++resultCode："+resultCode+"&&&&&&&&&&&&&&&&&++++data："+data+"++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        if (requestCode == 7701) {
            if (resultCode == Activity.RESULT_OK) {
                // 从intent对象中获取支付结果的详细信息,如果用户完成支付的话，返回值为NCPPayResp格式的json字符串
                if (data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult)) {
                    closeProgressDialog();
                    data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
                    TraceLog.debug(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult));
                    try {
                        NCPPayResp wxResponse = JSON.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);

                        if (wxResponse != null && wxResponse.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()) {
                            // 处理微信，支付宝搭建的调用结果
                            JSON.parseObject(wxResponse.getPayResult());
                        } else if (wxResponse != null &&
                                wxResponse.getErrCode() != NCPPayResultStatus.PAYERROR_BYCANCEL.errCode() &&
                                wxResponse.getErrCode() != NCPPayResultStatus.WXPAY_PAYERROR_OTHER.errCode()) {
                            CustomToast.showText(JsMethodWebViewActivity.this, wxResponse.getErrMsg()).setPosition(Gravity.BOTTOM, 0, 100)
                                    .setTextSizeRes(net.drarara.pay.lib.R.dimen.text_24px);
                        }
                    } catch (Exception ex) {
                        CustomToast.showText(JsMethodWebViewActivity.this, "支付结果解析出错").setPosition(Gravity.BOTTOM, 0, 100)
                                .setTextSizeRes(net.drarara.pay.lib.R.dimen.text_24px);
                    }
                }
            } else {
                //wx返回结果异常
                closeProgressDialog();
            }
        }
    }

    /**
     * getWebView() is used only after super.onCreate. The pay bridge is exposed to page scripts
     * under its own bind name. On Lollipop and later, compatibility mixed-content mode lets HTTPS
     * pages load some HTTP subresources.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        setBackSetVisiablity(false);
        ecardPayMethod = new EcardPayJsMethod(this, getWebView());
        getWebView().addJavascriptInterface(ecardPayMethod, ecardPayMethod.getBindName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
    /**
     * Shows the WebView when AppUtils allows it. Share registration is wrapped so a URL that fails
     * to parse cannot break page-finish handling.
     */
    @Override
    protected void onPageFinished1(WebView view, String url) {
        if (AppUtils.shouldShowWebView()) {
            webview.setVisibility(View.VISIBLE);
        }
        try {
            registerShareButton(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both menus at the start of every navigation so buttons set by the previous page do not
     * carry over. The new page must call setMenu again, and registerShareButton may show the
     * layout again on finish.
     */
    @Override
    protected void onPageStarted1(WebView view, String url, Bitmap favicon) {
        this.menuExecutor.hideMenu();
        this.menu1Executor.hideMenu();
    }

    /**
     * The shake listener and the pay bridge are paused here and resumed in onResume, so shake
     * events are only watched while the page is visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.shakeExecutor.stopListener();
        ecardPayMethod.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.shakeExecutor.startListener();
        ecardPayMethod.onResume();
    }

    /**
     * A null title is ignored; other titles go to the custom header via setTitleMessage instead of
     * the Activity's default title.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        this.setTitleMessage(title.toString());
    }
}
