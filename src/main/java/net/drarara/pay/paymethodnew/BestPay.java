/*
 * Registers a broadcast receiver and starts the SDK's PaymentTask with the raw parameter string.
 * On the result action the receiver unregisters and hands the integer result code, as a string, to
 * onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bestpay.app.PaymentTask;

import net.drarara.pay.utils.LogUtil;

public class BestPay extends BasePayMethod {
    /**
     * Action and extra names are read from net.drarara.pay.paymethod.BestPay, so this class
     * listens for the same broadcast names.
     */
    public static String best_pay_result_action = net.drarara.pay.paymethod.BestPay.ReceiverActionName;
    public static String best_pay_result_data = net.drarara.pay.paymethod.BestPay.ReceiverExtraName;

    @Override
    public void startPay(String payParam) {
        LogUtil.d(logTag, "翼支付支付参数--->" + payParam);
        BestPayReceiver bestPayReceiver = new BestPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(best_pay_result_action);
        // Goes through Context.registerReceiver rather than LocalBroadcastManager, so broadcasts
        // from outside the app's local bus reach it too.
        context.registerReceiver(bestPayReceiver, filter);
        LogUtil.d(logTag, "注册翼支付结果广播");
        PaymentTask paymentTask = new PaymentTask((Activity) context);
        paymentTask.pay(payParam);
    }

    class BestPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(logTag, "BestPayResultBroadcastReceiver,action--->" + action);

            if (best_pay_result_action.equals(action)) {
                LogUtil.d(logTag, "BestPayResultBroadcastReceiver,Activity=" + context);
                context.unregisterReceiver(this);
                LogUtil.d(logTag, "BestPayResultBroadcastReceiver,---unregisterReceiver------------");

                // A missing extra yields -999, so onPayResult always gets a numeric string, in
                // that case "-999".
                int r = intent.getIntExtra(best_pay_result_data, -999);
                LogUtil.d(logTag, "翼支付结果回调code:" + r);

                onPayResult(String.valueOf(r));
            }
        }
    }
}
