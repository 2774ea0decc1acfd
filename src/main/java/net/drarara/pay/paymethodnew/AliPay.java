/*
 * Runs the Alipay SDK's blocking PayTask.pay on a new thread and turns its raw result into a JSON
 * object with memo, resultStatus and result via PayResult2. It then posts onPayResult back to the
 * main thread.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.paymethod.PayResult2;
import net.drarara.pay.utils.LogUtil;

/**
 * 支付宝
 */
public class AliPay extends BasePayMethod {

    /**
     * Tied to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Puts a backslash before each double quote, so say "hi" becomes say \"hi\"; source must not
     * be null.
     */
    private String escapeQuotes(String source) {
        return source.replace("\"", "\\\"");
    }

    @Override
    public void startPay(final String payParam) {
        LogUtil.d(logTag, "发起支付宝参数--->" + payParam);
        LogUtil.d(logTag, "发起支付宝参数1--->" + payParam);

        Thread thread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payParam, true);
                LogUtil.d(logTag, "支付宝结果参数--->" + result);
                PayResult2 payResult = new PayResult2(result);
                final JSONObject rJson = new JSONObject();
                rJson.put("memo", escapeQuotes(payResult.getMemo()));
                rJson.put("resultStatus", escapeQuotes(payResult.getResultStatus()));
                rJson.put("result", escapeQuotes(payResult.getResult()));
                LogUtil.d(logTag, "支付宝结果参数json--->" + rJson.toJSONString());

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(rJson.toJSONString());
                    }
                };
                // onPayResult thus runs on the main thread, not on this worker.
                mainHandler.post(runnable);
            }
        };

        thread.start();
    }
}
