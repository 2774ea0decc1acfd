/*
 * Relays the bank app's payment result into the SDK. The result arrives as a string extra on the
 * launching intent. It is re-sent as an in-process local broadcast, and then the activity closes
 * itself.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import net.drarara.pay.utils.LogUtil;

public class ABCPayResultActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("农行支付结果页面 onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("农行支付结果页面 onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume reads the result carried by this new
        // launch instead of the old one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("农行支付结果页面");
        String abcPayResultStr = getIntent().getStringExtra("from_bankabc_param");
        // With no result extra the activity stays open and sends nothing, so a resume without a
        // result never triggers a broadcast.
        if(!TextUtils.isEmpty(abcPayResultStr)) {

            LogUtil.d("农行支付结果："+abcPayResultStr);

            Intent localIntent = new Intent();
            localIntent.setAction("net.drarara.pay.abc.pay.action");
            localIntent.putExtra("abc_pay_extra_data", abcPayResultStr);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

            LogUtil.d("发送农行支付结果广播...");
            finish();

        }
    }



}
