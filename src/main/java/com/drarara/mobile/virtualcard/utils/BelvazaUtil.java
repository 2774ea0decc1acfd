/*
 * Opens an in-app web page by wrapping a URL in the JSON object {"url": ...}, URL-encoding that
 * JSON as UTF-8 and placing it in the data parameter of a custom-scheme URI that an implicit
 * Intent resolves. One overload starts the page for a result from an Activity, with a request code
 * that defaults to REQCODE_OPENWANXIAOWEB. The other starts it plainly from any Context, and the
 * pay-result helper builds its query URL and goes through that plain path. Each returns true only
 * when the start call returned without throwing, and a null Activity or Context gives false.
 */
package com.drarara.mobile.virtualcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.log.LogUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class BelvazaUtil {
    private static String TAG = BelvazaUtil.class.getSimpleName();
    /**
     * Default request code used by the two-argument overload; callers match it in onActivityResult
     * to recognise the page's result.
     */
    public static final int REQCODE_OPENWANXIAOWEB = 9999;

    /**
     * 打开内部H5网页，并获返回值
     *
     * @param act
     * @param url
     * @return
     */
    public static boolean openBelvaZaWebViewForResult(Activity act, String url) {
       return openBelvaZaWebViewForResult(act, url, REQCODE_OPENWANXIAOWEB);
    }
    /**
     * 打开内部H5网页，并获返回值
     *
     * @param act
     * @param url
     * @return
     */
    public static boolean openBelvaZaWebViewForResult(Activity act, String url, int reqcode) {
        boolean b = false;
        if (act != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("url", url);
                String data = "";
                try {
                    // The JSON is encoded whole so that its quotes and braces, and the inner URL's
                    // ?, & and =, cannot break the outer query; e.g. {"url":"a?b=1"} becomes
                    // %7B%22url%22%3A%22a%3Fb%3D1%22%7D.
                    data = java.net.URLEncoder.encode(obj.toJSONString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    data = obj.toJSONString();
                }

                String uri = String.format(Locale.CHINA, "belvaza://17wanxiao.com?page=webBrowser&data=%s", data);
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                // If no activity handles the scheme, the exception thrown here is caught below and
                // the method returns false.
                act.startActivityForResult(intent, reqcode);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public static boolean openBelvaZaWebViewPayResult(Context context, String param){
        if(param!=null){
            // Every '#' is swapped for the fixed token before encoding, so the page receives the
            // token in its place; a null param skips this and fails in the encode step below.
            param=param.replace("#","z300z248y");
        }
        // The pay-result URL is encoded here for reqjson and encoded again as part of data in
        // openBelvaZaWebView.
        String url=VirtualCardConfig.getUrlPayResult()+"?reqjson=%s";
        try {
            // URLEncoder.encode throws NullPointerException for a null param, which is caught
            // below and returns false without opening anything.
            url=String.format(Locale.CHINA,url,java.net.URLEncoder.encode(param,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url=String.format(Locale.CHINA,url,param);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
        // The already-encoded reqjson is encoded a second time when it is wrapped into the data
        // parameter.
        return BelvazaUtil.openBelvaZaWebView(context,url);
    }
    /**
     * 打开内部H5网页
     *
     * @param context
     * @param url
     * @return
     */
    public static boolean openBelvaZaWebView(Context context, String url) {
        boolean b = false;
        if (context != null) {
            try {
                LogUtil.d(TAG, "webview 地址==" + url);
                JSONObject obj = new JSONObject();
                obj.put("url", url);
                String data = "";
                try {
                    data = URLEncoder.encode(obj.toJSONString(), "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    data = obj.toJSONString();
                }

                String uri = String.format(Locale.CHINA, "belvaza://17wanxiao.com?page=webBrowser&data=%s", data);
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }
}
