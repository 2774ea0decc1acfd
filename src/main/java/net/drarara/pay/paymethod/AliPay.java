/*
 * Runs an Alipay SDK payment on a worker thread and passes the raw result string back through a
 * Handler, where it is mapped to a status or followed by startPayment. goToPay stores context,
 * appId, accCode and the order's businessno before starting the thread, and handleMessage reads
 * them afterwards. The context must be an Activity because PayTask is built from it.
 */
package net.drarara.pay.paymethod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

/**
 *  支付宝支付
 * 
 */
public class AliPay extends AbstractPayMethod {
	
	public Context context;
	
	private final String logTag=getClass().getSimpleName();

	private String appId;
	private String accCode;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					AliPayResult payResult = new AliPayResult((String) msg.obj);

					String resultCode = payResult.getResultStatus(); //支付状态码

					String resultMemo = payResult.getMemo();

					String orderNo = payResult.getResult();
					
					LogUtil.d("xq_drarara_pay", logTag+",支付宝支付结果code="+resultCode+",支付宝支付memo="+resultMemo+",支付宝支付result="+orderNo, new Object[0]);
					// "9000" goes on to startPayment with false and the stored business number.
					// "8000", "6001" and any other code, including null, are reported directly.
					if (TextUtils.equals(resultCode, "9000")) { // 支付成功
						LogUtil.d("xq_drarara_pay", logTag+",支付宝支付成功", new Object[0]);
						String BUSINESS_NO = PrefsUtil.getString(context, "xq_drarara_pay_businessno");
						startPayment(context, BUSINESS_NO, appId, accCode,false);
					} else if(TextUtils.equals(resultCode, "8000")) { // 支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						LogUtil.d("xq_drarara_pay", logTag+",支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）", new Object[0]);
						PayResultNotifier.sendResult(context,
								NCPPayResultStatus.ALIPAY_INPROCESS, null);
					} else if (TextUtils.equals(resultCode, "6001")) { //支付取消
						LogUtil.d("xq_drarara_pay", logTag+",用户取消支付宝支付", new Object[0]);
						PayResultNotifier.sendResult(context,
								NCPPayResultStatus.PAYERROR_BYCANCEL, null);
					} else { // 支付失败
						LogUtil.d("xq_drarara_pay", logTag+",支付宝支付失败", new Object[0]);
						PayResultNotifier.sendResult(context,
								NCPPayResultStatus.ALIPAY_ERROR, null);
					}
					break;
		
			}
		}
	};

	@Override
	public void goToPay(Context context, final String payParamStr, String appId,
			String accCode) {
		
		this.context = context;
		this.appId = appId;
		this.accCode = accCode;
		
		JSONObject obj = JSON.parseObject(payParamStr);
		final String orderInfo = obj.getString("alipayparam");
		LogUtil.d("xq_drarara_pay", logTag+",发起支付宝参数--->"+orderInfo, new Object[0]);
		// Stored before the SDK runs so the handler can read it once the result arrives.
		PrefsUtil.putString(context, "xq_drarara_pay_businessno",
				obj.getString("businessno"));
		
		Thread c = new Thread() {
            public void run() {
              PayTask payTask = new PayTask((Activity) context);

              // pay blocks until the SDK returns, which is why it runs on this separate thread.
              String result = payTask.pay(orderInfo, true); //返回支付宝支付结果
			  
              Message msg = new Message();
              msg.what = 1;
              msg.obj = result;
			  
              // Sending through the handler moves the result string back to the handler's thread.
              AliPay.this.handler.sendMessage(msg);
            }
          };
          c.start();
	}

}
