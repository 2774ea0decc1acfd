/*
 * Passes the raw parameter string and one listener to CcbMorePay. On failure the listener shows a
 * toast and reports an empty result; on success it turns the result map into a JSON string. Both
 * go to onPayResult.
 */
package net.drarara.pay.paymethodnew;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ccb.ccbnetpay.CcbMorePay;
import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

import net.drarara.pay.utils.LogUtil;

/**
 * 建行龙支付
 */
public class CCBDragonPay extends BasePayMethod {

    /**
     * Created once per instance and reused by every startPay call.
     */
    CcbPayResultListener payResultListener = new CcbPayResultListener() {
        /**
         * 支付失败，提示失败信息并回传空结果
         *
         * @param s 失败信息
         **/
        @Override
        public void onFailed(String s) {
            LogUtil.d(logTag, "建行龙支付失败 --" + s);
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            // The empty string is the failure value; the message reaches only the toast and log.
            onPayResult("");
        }

        /**
         * 支付成功，将结果转为JSON回传
         *
         * @param map 支付结果
         **/
        @Override
        public void onSuccess(Map<String, String> map) {
            LogUtil.d(logTag, "建行龙支付成功 --" + map);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                LogUtil.d(logTag, "key --" + entry.getKey() + "  value --" + entry.getValue());
            }

            JSONObject jsonObject = new JSONObject();
            // Each entry becomes a string field, so {code=0} becomes {"code":"0"}.
            if (map != null) {
                for (String key : map.keySet()) {
                    jsonObject.put(key, map.get(key));
                }
            }
            onPayResult(jsonObject.toJSONString());
        }
    };

    @Override
    public void startPay(String payParam) {
        LogUtil.d(logTag, "调起建行龙支付，参数：" + payParam);
        CcbMorePay.getInstance().pay((Activity) context, payParam, payResultListener);//调起建行支付界面
        LogUtil.d(logTag, "调起建行支付界面，结束");
    }
}
