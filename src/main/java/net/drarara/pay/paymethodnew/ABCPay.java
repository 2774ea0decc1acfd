/*
 * Starts a bank payment from a JSON parameter string and waits for the outcome on a local
 * broadcast. A receiver for two actions is registered first. Then either the installed-app branch
 * hands the token to an external call, or the URL is opened in WebViewActivity. Whichever
 * broadcast arrives first is handled: the receiver unregisters itself and passes a status string
 * to onPayResult.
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
import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

public class ABCPay extends BasePayMethod {

    @Override
    public void startPay(String payParamStr) {
        LogUtil.d("调起农行支付 payParamStr = " + payParamStr);
        // Registered before anything is launched so an early result broadcast is not missed; each
        // call creates its own receiver.
        ABCPayReceiver abcPayReceiver = new ABCPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.drarara.pay.abc.pay.action");
        filter.addAction(WebViewActivity.RESULT_ACTION);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(abcPayReceiver, filter);
        LogUtil.d("注册农行支付结果广播");

        // TOKEN feeds the app branch and request_content is the page URL; a missing key reads as
        // null.
        JSONObject jsonObject = JSON.parseObject(payParamStr);
        String appid = jsonObject.getString("appid");
        String tokenId = jsonObject.getString("TOKEN");
        String url = jsonObject.getString("request_content");
        String activityName = "net.drarara.pay.ABCPayResultActivity";
        LogUtil.d("activity name ：" + activityName);

        //已安装农行掌银时调起掌银，否则打开网页支付
        if (f.b.a.a.c((Activity) getContext())) {
            LogUtil.d("已安装农行掌银客户端，调起农行掌银 TokenID=" + tokenId);
            f.b.a.a.e((Activity) getContext(), getContext().getPackageName(), activityName, "pay", tokenId);
        } else {
            // With no URL, ABCPAY_URL_ERROR is notified and no page opens.
            if (TextUtils.isEmpty(url)) {
                PayResultNotifier.notifyResult(getContext(), NCPPayResultStatus.ABCPAY_URL_ERROR, null);
                return;
            }
            Intent intent = WebViewActivity.newGetIntent(getContext(), url);
            ((Activity) getContext()).startActivityForResult(intent, 3333);
        }
    }

    class ABCPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("收到支付结果广播 action=" + action);
            if ("net.drarara.pay.abc.pay.action".equals(action)) {
                // Unregistering on the first result means this receiver reports at most once.
                LocalBroadcastManager.getInstance(ABCPay.this.context).unregisterReceiver(this);
                String result = intent.getStringExtra("abc_pay_extra_data");
                LogUtil.d("收到农行支付结果广播数据：Result=" + result);

                String status = "";
                String detail = "";
                // The result is split on ampersands and each pair is matched by substring, with
                // STT checked before Msg; for example "STT=0000&Msg=ok" gives status "0000" and
                // detail "ok". A null or empty result leaves status as the empty string.
                if (!TextUtils.isEmpty(result)) {
                    String[] resultStrings = result.trim().split("&");
                    for (int i = 0; i < resultStrings.length; i++) {
                        if (resultStrings[i].contains("STT")) {
                            status = resultStrings[i].replace("STT=", "").trim();
                        } else if (resultStrings[i].contains("Msg")) {
                            detail = resultStrings[i].replace("Msg=", "").trim();
                        }
                    }
                }
                LogUtil.d("STT=" + status + " Msg=" + detail);

                onPayResult(status);
            } else if (WebViewActivity.RESULT_ACTION.equals(action)) {
                LocalBroadcastManager.getInstance(ABCPay.this.context).unregisterReceiver(this);
                // The web branch passes RESULT_DATA as is, with no STT parsing.
                String code = intent.getStringExtra(WebViewActivity.RESULT_DATA);
                onPayResult(code);
            }
        }
    }
}
