/*
 * Launches payment through IPOSUtils when isAPKFileExist reports true, and receives the outcome as
 * a Message on a Handler. The order number is wrapped in an ORDERSESSION tag and passed to iPay
 * with request code 622890 and the handler. A message whose what equals 622890 triggers
 * startPayment with the business_no parsed in pay2; any other what reports PAY_ERROR. The handler
 * reads fields set by pay2, so pay2 must run first.
 */
package net.drarara.pay.paymethod;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinofen.b2c.api.core.IPOSUtils;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;

public class MHBPay extends AbstractPayMethod {
	private Context context;
	private final String tag = getClass().getSimpleName();
    private IPOSUtils posUtils;
    /**
     * Empty until pay2 parses business_no. The handler passes it to startPayment.
     */
    String businessNo = "";

    private String appId;
    private String accCode;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so MHBPay must be
	 * created on a thread that has one.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Matches the request code passed to iPay in pay2.
                case 622890:
                    startPayment(context, businessNo, appId, accCode, false);
                    break;
                default:
                	PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_ERROR, null);
            }
        }
    };

	@Override
	public void pay2(Context context, String payParamStr, String appId, String accCode) {
		this.context = context;
		this.appId = appId;
		this.accCode = accCode;
		LogUtil.d("xq_drarara_pay", tag + ",mhbpay goToPay-->payParamStr:" + payParamStr + ",appid:" + appId + ",acccode:" + accCode, new Object[0]);
		posUtils = new IPOSUtils(this.context);
        if (posUtils.isAPKFileExist()) {
            JSONObject payParamObj = JSON.parseObject(payParamStr);
            String orderNo = payParamObj.getString("order_no");
            businessNo = payParamObj.getString("business_no");
            // For example, order_no "A1" becomes "<ORDERSESSION>A1</ORDERSESSION>".
            String orderSession = "<ORDERSESSION>" + orderNo + "</ORDERSESSION>";
            try {
                posUtils.iPay(orderSession, 622890, handler);
            } catch (Exception e) {
                // If iPay throws, PAY_EXCEPTION is reported and the method returns without logging
                // the launch.
                PayResultNotifier.notifyResult(context, NCPPayResultStatus.PAY_EXCEPTION, null);
                return;
            }
            LogUtil.d("xq_drarara_pay", tag + ",=========================调起和包=========================", new Object[0]);
        } else {
            PayResultNotifier.notifyResult(context, NCPPayResultStatus.MHBPAY_UNINSTALL, null);
        }
	}
}
