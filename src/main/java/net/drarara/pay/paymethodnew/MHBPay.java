/*
 * Pays through IPOSUtils. checkAvailable creates the instance and reports MHBPAY_UNINSTALL when
 * isAPKFileExist is false. startPay wraps order_no in an ORDERSESSION tag and hands it to iPay
 * with a message code and this handler. checkAvailable must run first, since startPay uses the
 * instance it creates. A thrown exception is reported as PAY_EXCEPTION through PayResultNotifier.
 */
package net.drarara.pay.paymethodnew;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinofen.b2c.api.core.IPOSUtils;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

/**
 * 和包支付：回调和包返回的结果
 */
public class MHBPay extends BasePayMethod {

    private IPOSUtils posUtils;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The same code passed to iPay. Only a message with this code has its text
                // forwarded as the channel result; any other code goes to PayResultNotifier as
                // PAY_ERROR and bypasses the callback.
                case 622890:
                    onPayResult((String) msg.obj);
                    break;
                default:
                    PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_ERROR, null);
            }
        }
    };

    @Override
    public NCPPayResultStatus checkAvailable() {
        posUtils = new IPOSUtils(context);
        return posUtils.isAPKFileExist() ? NCPPayResultStatus.SUCCESS : NCPPayResultStatus.MHBPAY_UNINSTALL;
    }

    @Override
    public void startPay(String payParam) {
        LogUtil.d(logTag, "和包支付参数--->" + payParam);
        JSONObject payParamObj = JSON.parseObject(payParam);
        String orderSession = "<ORDERSESSION>" + payParamObj.getString("order_no") + "</ORDERSESSION>";
        try {
            posUtils.iPay(orderSession, 622890, handler);
        } catch (Exception e) {
            PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_EXCEPTION, null);
        }
    }
}
