/*
 * Opens the wallet cashier page, where startPay's parameter is the URL itself rather than JSON. A
 * receiver records each RESULT_ACTION broadcast in pageResult while the page is open. When the
 * host activity calls handleActivityResult after the page closes, it takes and clears the static
 * current instance, unregisters that receiver and forwards pageResult.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import net.drarara.pay.webview.WebViewActivity;

/**
 * 钱包支付（0901）：打开收银台地址，页面关闭后（请求码 4）回调页面结果（"2" 完成，"1" 离开）
 */
public class WmxyWalletPay extends BasePayMethod {

    private static WmxyWalletPay current;
    /**
     * Defaults to "1", so a page that closes without broadcasting reports "1". A later broadcast
     * overwrites an earlier one.
     */
    private String pageResult = "1";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageResult = intent.getStringExtra(WebViewActivity.RESULT_DATA);
        }
    };

    protected int getRequestCode() {
        return 4;
    }

    @Override
    public void startPay(String payUrl) {
        current = this;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(WebViewActivity.RESULT_ACTION));
        ((Activity) context).startActivityForResult(WebViewActivity.newGetIntent(context, payUrl), getRequestCode());
    }

    public static void handleActivityResult(Activity activity, int resultCode, Intent data) {
        WmxyWalletPay payMethod = current;
        current = null;
        if (payMethod != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payMethod.receiver);
            payMethod.onPayResult(payMethod.pageResult);
        }
    }
}
