/*
 * Builds service URLs for the virtual card feature by putting a stored base domain into "%s"
 * templates. init must run first: it creates the preference store that getBaseUrl reads, sets the
 * log debug flag and sets up several helper modules. setDebug and release overwrite nine of the
 * templates with other host sets, so their getters format whichever set was applied last. The
 * domain they use is the one saved by setBaseUrl, or DEFAULT_URL when none is saved.
 */
package cn.drarara.conmon.cons;

import android.content.Context;
import android.text.TextUtils;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.util.FileUtils;
import cn.drarara.hce.util.PreferUtil;

import com.drarara.mobile.v8.config.UserConfigV8;
import com.drarara.mobile.v8.config.VirtualCardConfigV8;
import com.drarara.mobile.virtualcard.utils.DeviceUtils;

/**
 * 虚拟卡相关的常量类
 */
public class VirtualCardConfig {

    private static String DEFAULT_URL = "vcard-base.example";

    /**
     * Relative path with two positional placeholders, customer code and session id.
     * getcUnionpayOpencardfrontUrl appends it unformatted, so the caller must fill both.
     */
    public static String UNIONPAY_OPENCARDFRONT_URL = "openCardFront.action?customerCode=%1$s&sessionId=%2$s";

    public static String DRARARA = "app_service.action";
    /**
     * Each host template takes the base domain in its single %s. Getters fill it on every call, so
     * a newly saved domain takes effect on the next call.
     */
    public static String THRID_PAY_HOST = "https://ecardpay.%s/tsm_iface/";

    public static String PAY_RESULT = "api/v1/result.action";
    public static String PAY_RESULT_HOST = "https://vcmessage.%s/";

    public static String TSM_API_HOST = "https://vmcard.%s/tsm_iface/";
    public static String C_HELP_URL = "https://vmcard.%s/help.html";
    public static String C_UNIONPAY_OPENCARDFRONT_URL = "https://ecardpay.%s/unionpay/";
    public static String VirtualCardH5Server = "https://qrcode.%s";
    public static String WebSocketServer = "wss://ecardpay.%s/unionpay/websocket";
    public static String URL_PAY_RESULT = "https://qrcode.%s/vitualcardh5/h5/src/pay-result.html";
    public static String URL_BANKCARDLIST = "https://qrcode.%s/vitualcardh5/h5/src/bankcardlist.html";
    public static String URL_XIEYI = "https://m.%s/h5/html/agreement_campus_code.html";

    public static String getThridPayHost(){
        return String.format(THRID_PAY_HOST,getBaseUrl());
    }

    /**
     * Formats PAY_RESULT_HOST, not PAY_RESULT. After setDebug that template has no %s, so
     * String.format ignores the domain argument and returns the template unchanged.
     */
    public static String getPayResult(){
        return String.format(PAY_RESULT_HOST,getBaseUrl());
    }

    /**
     * Neither setDebug nor release changes these two templates or URL_XIEYI.
     */
    public static String qrcode_introduce = "https://cjwt.%s/help/detailView.html?code=ELNP1ZMX&listId=650";
    public static String VirtualCardHelper = "https://cjwt.%s/help/index.html?code=ELNP1ZMX";

    /**
     * Created lazily by init or setBaseUrl. getBaseUrl calls it without a null check, so one of
     * those two must run first.
     */
    private static PreferUtil preferUtil;
    private static Context mContext;

    /**
     * 取缓存的基础域名，未设置时使用默认域名
     */
    public static String getBaseUrl() {
        String baseUrl = preferUtil.getString(PreferUtil.KEY_CACHE_CARDDATA_URL);
        // A null or empty saved value both fall back to DEFAULT_URL.
        if (TextUtils.isEmpty(baseUrl)) {
            return DEFAULT_URL;
        } else {
            return baseUrl;
        }
    }


    public static void init(Context context, boolean isDebug) {
        mContext = context;
        FileUtils.init(context);
        DeviceUtils.init(context);
        // A repeat call keeps the existing store instead of replacing it.
        if (preferUtil == null) {
            preferUtil = new PreferUtil(mContext);
        }
        if (isDebug) {
            // The flag is set on every call, so a later init with a different isDebug switches
            // logging again.
            LogUtil.LOG_DEBUG = true;
        } else {
            LogUtil.LOG_DEBUG = false;
        }
        DeviceUtils.init(context);
        VirtualCardConfigV8.init(context);
        UserConfigV8.init(context);
    }


    public static void setBaseUrl(String baseUrl) {
        if (preferUtil == null) {
            preferUtil = new PreferUtil(mContext);
        }
        // No cached copy of the domain is kept; getters pick up the saved value because they read
        // the preference on each call.
        preferUtil.saveString(PreferUtil.KEY_CACHE_CARDDATA_URL, baseUrl);
    }

    public static String getTsmApiHost() {
        return String.format(TSM_API_HOST, getBaseUrl());
    }

    public static String getcHelpUrl() {
        return String.format(C_HELP_URL, getBaseUrl());

    }

    public static String getUrlPayResult() {
        return String.format(URL_PAY_RESULT, getBaseUrl());
    }


    public static String getcUnionpayOpencardfrontUrl() {
        return String.format(C_UNIONPAY_OPENCARDFRONT_URL, getBaseUrl()) + UNIONPAY_OPENCARDFRONT_URL;

    }

    public static String getVirtualCardH5Server() {
        return String.format(VirtualCardH5Server, getBaseUrl());
    }

    public static String getWebSocketServer() {
        return String.format(WebSocketServer, getBaseUrl());
    }

    public static String getUrlBankcardlist() {
        return String.format(URL_BANKCARDLIST, getBaseUrl());
    }

    public static String getQrCodeIntroduce()
    {
        return String.format(qrcode_introduce, getBaseUrl());
    }
    public static String getVirtualCardHelper()
    {
        return String.format(VirtualCardHelper, getBaseUrl());
    }



    public static String getUrlXieyi(){
        return String.format(URL_XIEYI, getBaseUrl());
    }

    /**
     * Restores the nine templates to the values they are declared with.
     */
    public static void release() {
        TSM_API_HOST = "https://vmcard.%s/tsm_iface/";
        THRID_PAY_HOST = "https://ecardpay.%s/tsm_iface/";
        PAY_RESULT_HOST = "https://vcmessage.%s/";
        C_HELP_URL = "https://vmcard.%s/help.html";
        C_UNIONPAY_OPENCARDFRONT_URL = "https://ecardpay.%s/unionpay/";
        VirtualCardH5Server = "https://qrcode.%s";
        WebSocketServer = "wss://ecardpay.%s/unionpay/websocket";
        URL_PAY_RESULT = "https://qrcode.%s/vitualcardh5/h5/src/pay-result.html";
        URL_BANKCARDLIST = "https://qrcode.%s/vitualcardh5/h5/src/bankcardlist.html";
    }

    /**
     * Switches the same nine templates to another host set, several of them plain http or ws on
     * port 8090. The change is held only in static fields, is not saved to preferences, and lasts
     * until release is called.
     */
    public static void setDebug() {
        TSM_API_HOST = "https://uattsm.%s/vmcard/tsm_iface/";
        THRID_PAY_HOST = "http://uattsm.%s:8090/vcardpay/tsm_iface/";
        PAY_RESULT_HOST = "http://203.0.113.21:8090/";
        C_HELP_URL = "https://uattsm.%s/vmcard/help.html";
        C_UNIONPAY_OPENCARDFRONT_URL = "http://uattsm.%s:8090/vcardpay/unionpay/";
        VirtualCardH5Server = "https://zhou.%s";
        WebSocketServer = "ws://uattsm.%s:8090/vcardpay/unionpay/websocket";
        URL_PAY_RESULT = "http://zhou.%s/vitualcardh5/h5/src/pay-result.html";
        URL_BANKCARDLIST = "http://zhou.%s/vitualcardh5/h5/src/bankcardlist.html";
    }
}
