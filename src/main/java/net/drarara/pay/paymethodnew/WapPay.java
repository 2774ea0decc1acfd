/*
 * Opens payurl in WebViewActivity and relays the page's result code as the channel result, with no
 * platform query. The receiver is registered before the page starts and unregisters itself on the
 * first broadcast, so each startPay yields at most one result.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

/**
 * 手机网页支付（银联、建行 wap）：回调页面结果（"2" 支付完成，"1" 离开页面）
 */
public class WapPay extends BasePayMethod {

    @Override
    public void startPay(String payParam) {
        LogUtil.d(logTag, "网页支付参数--->" + payParam);
        String url = JSON.parseObject(payParam).getString("payurl");
        if (TextUtils.isEmpty(url)) {
            // An empty or missing URL goes to PayResultNotifier as H5PAY_URL_NULL, and onPayResult
            // is not called on this path.
            PayResultNotifier.notifyResult(context, NCPPayResultStatus.H5PAY_URL_NULL, null);
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new WapPayReceiver(),
                new IntentFilter(WebViewActivity.RESULT_ACTION));
        ((Activity) context).startActivityForResult(WebViewActivity.newGetIntent(context, url), 3333);
    }

    class WapPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters with the page context stored by init, the same manager used to register.
            LocalBroadcastManager.getInstance(WapPay.this.context).unregisterReceiver(this);
            onPayResult(intent.getStringExtra(WebViewActivity.RESULT_DATA));
        }
    }
}
