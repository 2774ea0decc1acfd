/*
 * Starts a BestPay SDK payment with the JSON parameters flattened into a query string and waits
 * for the result on a broadcast registered with the Activity. goToPay stores ids and context, puts
 * a new BestPayResultReceiver in the static receiver field, stores ORDERSEQ as the business number
 * and calls PaymentTask.pay. The receiver acts only on ReceiverActionName, unregisters itself, and
 * either reports a cancel or calls startPayment with true.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bestpay.app.PaymentTask;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;

/**
 * 翼支付支付
 *
 */
public class BestPay extends AbstractPayMethod {
	
	/**
	 * 翼支付广播名称
	 */
	public static  String ReceiverActionName = "new.drarara.action.bestpay.broadcast.result";
	
	public static  String ReceiverExtraName = "new.drarara.action.bestpay.broadcast.Extra.code";
	
	private final String logTag=getClass().getSimpleName();

	/**
	 * Static, so each goToPay call replaces the previous reference. Each receiver still reaches
	 * the BestPay instance that created it.
	 */
	public static BestPayResultReceiver receiver;
	private String appId;
	private String accCode;
	private Context context;

	@Override
	public void goToPay(Context context, String payParamStr, String appId,
			String accCode) {
		this.appId=appId;
		this.accCode=accCode;
		this.context=context;
		
		LogUtil.d("xq_drarara_pay", logTag+",bestpay goToPay-->payParamStr:"+payParamStr+",appid:"+appId+",acccode:"+accCode, new Object[0]);
		
		// 翼支付结果广播接收者
		receiver = new BestPayResultReceiver();
		// 注册广播结果根据实际规则制定的标志
		IntentFilter filter = new IntentFilter();
		filter.addAction(ReceiverActionName); 
		Activity activity = (Activity) context;
		
		// Registered on the Activity rather than on LocalBroadcastManager, so the result must
		// arrive as a regular broadcast. onReceive unregisters through the context it is given.
		activity.registerReceiver(receiver, filter);
		LogUtil.d("xq_drarara_pay", logTag+",注册翼支付结果广播", new Object[0]);
		
        PaymentTask task = new PaymentTask(activity);
        StringBuffer buffer = new StringBuffer();
        JSONObject obj = JSON.parseObject(payParamStr);
        PrefsUtil.putString(context, "xq_drarara_pay_businessno", obj.getString("ORDERSEQ"));

        // Example: keys A=1 and B=2 build "A=1&B=2&", and deleteCharAt removes the trailing "&" to
        // give "A=1&B=2", in the key set's iteration order.
        for (Object key : obj.keySet()) {
            buffer.append(key).append("=").append(obj.get(key)).append("&");
        }
        task.pay(buffer.deleteCharAt(buffer.length() - 1).toString());
        
        LogUtil.d("xq_drarara_pay", logTag+",请求参数："+ buffer.toString(), new Object[0]);
        LogUtil.d("xq_drarara_pay", logTag+",=========================发起翼支付=========================", new Object[0]);
		
	}
	

	/**
	 * 翼支付结果广播接收者
	 * 
	 *
	 */
	 class BestPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			String action = intent.getAction();
			LogUtil.d("xq_drarara_pay", "BestPayResultBroadcastReceiver,action--->"+action, new Object[0]);
			if (!ReceiverActionName.equals(action)) return;
			
			
			LogUtil.d("xq_drarara_pay", "BestPayResultBroadcastReceiver,Activity="+context, new Object[0]);
			context.unregisterReceiver(this);
			
			LogUtil.d("xq_drarara_pay", "BestPayResultBroadcastReceiver,---unregisterReceiver------------", new Object[0]);

			// -99999 is returned when the extra is absent. Only 0 counts as a cancel, so a missing
			// extra also leads to startPayment with true.
			int code = intent.getIntExtra(ReceiverExtraName, -99999);
			LogUtil.d("xq_drarara_pay", logTag+",翼支付结果回调code:"+ code, new Object[0]);
			
			if (code == 0) {
				// 放弃支付
				PayResultNotifier.sendResult(BestPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
			} else {
				String BUSINESS_NO = PrefsUtil.getString(BestPay.this.context, "xq_drarara_pay_businessno");
				startPayment(BestPay.this.context, BUSINESS_NO,BestPay.this.appId,BestPay.this.accCode,true);
			}
		}
	}

}
