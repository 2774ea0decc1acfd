/*
 * Relay page that an H5 page opens to start a third-party payment. It reads the orderInfo,
 * targetUrl and type extras and hands orderInfo and type to the payment SDK with request code
 * 7701. When the SDK returns, it reads the SDK's JSON result and opens targetUrl in a web view if
 * one was given. finish is overridden, so every exit, including missing order info or a parse
 * error, sends a "payway" JS callback. The callback carries code 0 for a confirmed success and 1
 * otherwise, along with the message and errStr.
 */
package com.belvaza.ui.activity.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.ecard.ThirdWayOrderInfo;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.CallbackParameter;
import com.belvaza.web.api.JsMethodWebViewActivity;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.common.NCPPayResp;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.lib.R;

/**
 * paywayTransfer：H5 调起支付的中转页面
 */
public class PaywayTransferActivity extends Activity {

	public static final String typeExtra = "type";
	public static String targetUrlExtra = "targetUrl";
	public static String orderInfoExtra = "orderInfo";
	private String orderInfo; // 拿此orderInfo唤起对应的支付sdk
	private String targetUrl; // 支付完成后跳转到此url
	private String payType; // 支付类型

	/**
	 * paySuccess starts false, so any exit without a confirmed SUCCESS reports code 1.
	 */
	private boolean paySuccess;
	private String payMessage;
	private String errStr;

	/**
	 * 唤起第三方支付
	 */
	private void callThirdWayPay(String orderInfo,String type){
		try{
			// Parsing into ThirdWayOrderInfo makes malformed order JSON throw, which leads to a
			// toast and finish. The SDK still receives the raw string.
			ThirdWayOrderInfo odrInfo = JSON.parseObject(orderInfo, ThirdWayOrderInfo.class);
			TraceLog.debug("&&&&&&&&&&&&&&&&&++++callThirdWay++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			TraceLog.debug(orderInfo.toString());
			DrararaPay.sendPay(this, orderInfo, type, 7701);
		}catch(Exception ex){
			ex.printStackTrace();
			showToast("订单信息有误"+ex.getMessage());
			finish();
		}
	}


	private void sendPayCallback() {

		CallbackParameter parameter = new CallbackParameter();
		parameter.setType("payway");
		// errStr is wrapped in a JSON object as extra_data, for example {"errStr":"..."}, next to
		// the numeric code and the message.
		parameter.setCode(paySuccess ? 0 : 1);
		parameter.setMessage(payMessage);
		JSONObject obj = new JSONObject();
		obj.put("errStr", errStr);

		parameter.setExtra_data(obj.toJSONString());
		parameter.send(this, "js_callback");
	}

	protected void showToast(String text) {
		CustomToast.showText(getApplicationContext(), text).setPosition(Gravity.BOTTOM, 0, 100).setTextSizeRes(R.dimen.text_24px);
	}

	@Override
	public void finish() {
		// The callback is sent before the activity closes, so every call to finish notifies the H5
		// side.
		sendPayCallback();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TraceLog.debug("&&&&&&&&&&&&&&&&&++++resultCode：" + resultCode + "&&&&&&&&&&&&&&&&&++++data：" + data + "++++&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		// A result is only read for request 7701 with RESULT_OK and the SDK's result extra
		// present. Any other return goes straight to finish with paySuccess still false.
		if (requestCode == 7701 && resultCode == RESULT_OK && data.getExtras().containsKey(DrararaPay.NCPPayIntentExtraResult)) {
			//进行支付结果确定
			data.getStringExtra(DrararaPay.NCPPayIntentExtraResult);
			TraceLog.debug(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult));
			try{
				NCPPayResp nCPPayResp = JSON.parseObject(data.getStringExtra(DrararaPay.NCPPayIntentExtraResult), NCPPayResp.class);
				// SUCCESS sets paySuccess. Cancellation and the other WeChat error codes are
				// silent, and every other failure shows the SDK's message.
				if (nCPPayResp!=null && nCPPayResp.getErrCode() == NCPPayResultStatus.SUCCESS.errCode()) {
					JSON.parseObject(nCPPayResp.getPayResult());
					paySuccess = true;
				} else if(nCPPayResp!=null && nCPPayResp.getErrCode() != NCPPayResultStatus.PAYERROR_BYCANCEL.errCode()
						&& nCPPayResp.getErrCode() != NCPPayResultStatus.WXPAY_PAYERROR_OTHER.errCode()) {
					// 支付失败提示信息
					showToast(nCPPayResp.getErrMsg());
				}

				payMessage = nCPPayResp.getErrMsg();
				errStr = nCPPayResp.getErrStr();
				//这里继续跳转
				if(!TextUtils.isEmpty(targetUrl)){
					Intent intent = new Intent(this, JsMethodWebViewActivity.class);
					intent.putExtra("title", "---");
					intent.putExtra("webpath", targetUrl);
					startActivity(intent);
				}
			}catch(Exception e){
				showToast("支付结果解析出错");
			}
		}
		// finish runs on every result path, so the callback is always sent once the SDK returns.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each extra is read only when present, and a missing extra leaves its field null.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(orderInfoExtra)){
			orderInfo = getIntent().getExtras().getString(orderInfoExtra);
		}
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(targetUrlExtra)){
			targetUrl = getIntent().getExtras().getString(targetUrlExtra);
		}
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey(typeExtra)){
			payType = getIntent().getExtras().getString(typeExtra);
		}
		TraceLog.debug("收到参数：orderInfo=%s, targetUrl=%s, type=%s", orderInfo, targetUrl, payType);

		// With no order info the page finishes at once, and the callback reports failure.
		if(!TextUtils.isEmpty(orderInfo)){
			callThirdWayPay(orderInfo,payType);
		}else{
			finish();
		}
	}

}
