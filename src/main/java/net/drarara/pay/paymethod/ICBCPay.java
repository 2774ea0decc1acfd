/*
 * Sends a payment either through the bank SDK, when any of three packages is installed, or by
 * posting the signed request fields to a web page in WebViewActivity. pay2 registers one
 * PayResultReceiver for four actions: the bank's own result, WXPay's, an alipay action and
 * WebViewActivity's. A result arriving on any of these channels therefore reaches the same
 * receiver. The receiver maps each code either to a query through startPayment, using the business
 * number stored in preferences, or to a direct notification. It then unregisters itself and
 * releases the API through apiFactory. Its fields are set by pay2, so pay2 must run before any
 * broadcast arrives.
 */
package net.drarara.pay.paymethod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ShopInfo;
import com.icbc.paysdk.model.ThirdPayReq;
import com.icbc.paysdk.services.ReqManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.paymethod.base.AbstractPayMethod;
import net.drarara.pay.utils.AppInstallChecker;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.utils.PrefsUtil;
import net.drarara.pay.webview.WebViewActivity;

public class ICBCPay extends AbstractPayMethod {
	private Context context;
	private PayResultReceiver receiver;
	private String appId;
	private String accCode;
	/**
	 * Kept in a field so the receiver can call releaseICBCAPI on the same factory after a result.
	 */
	private ICBCPAPIFactory apiFactory;
	private ICBCAPI icbcApi;

	@Override
	public void pay2(Context context, String payParamStr, String appId, String accCode) {
		LogUtil.d("调起工行支付 payParamStr = " + payParamStr);
		this.appId = appId;
		this.accCode = accCode;
		this.context = context;
		JSONObject payParamObj = JSON.parseObject(payParamStr);
		apiFactory = new ICBCPAPIFactory();
		apiFactory.getVersion();
		icbcApi = apiFactory.createICBCAPI(context);
		receiver = new PayResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.drarara.pay.icbc.pay.action");
		filter.addAction(WXPay.ReceiverActionName);
		filter.addAction("net.drarara.pay.alipay.action");
		//---------------WAP
		filter.addAction(WebViewActivity.RESULT_ACTION);
		// Registration comes before both launch paths, so the SDK flow and the web page flow
		// report to the same receiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		LogUtil.d("xq_drarara_pay", ",注册工行支付结果广播", new Object[0]);
		
		String appid = payParamObj.getString("appid");
		String shopname = payParamObj.getString("merName");
		String totalamount = payParamObj.getString("payAmount");
		String shopcode = payParamObj.getString("merID");
		LogUtil.d("xq_drarara_pay", "shopname=" + shopname + "\n totalamount=" + totalamount + "\n shopcode=" + shopcode, new Object[0]);

		// The six request fields come from the nested payParam object. Shop name, amount, merchant
		// code and appid are read from the top level of payParamStr.
		com.alibaba.fastjson.JSONObject params = payParamObj.getJSONObject("payParam");
		
		
		String clientType = params.getString("clientType");
		String interfaceName = params.getString("interfaceName");
		String interfaceVersion = params.getString("interfaceVersion");
		String tranData = params.getString("tranData");
		String merSignMsg = params.getString("merSignMsg");
		String merCert = params.getString("merCert");

		LogUtil.d("xq_drarara_pay", "clientType=" + clientType + "\n interfaceName=" + interfaceName + "\n interfaceVersion=" + interfaceVersion
				+ "\n tranData=" + tranData + "\n merSignMsg=" + merSignMsg + "\n merCert=" + merCert, new Object[0]);

		// The cast requires pay2 to be given an Activity context; any other Context throws
		// ClassCastException here.
		Activity activity = (Activity) context;
		// Finding any one of the three packages is enough to choose the SDK path.
		if (AppInstallChecker.isInstalled(activity, "com.icbc") || AppInstallChecker.isInstalled(activity, "com.icbc.emallmobile") || AppInstallChecker.isInstalled(activity, "com.icbc.im")) {
			LogUtil.d("------工行app 已安装-------");
			PayReq req = new PayReq();

			req.setInterfaceName(interfaceName);
			req.setInterfaceVersion(interfaceVersion);
			req.setTranData(tranData);
			req.setMerSignMsg(merSignMsg);
			req.setMerCert(merCert);
			// Five shared fields are set on both PayReq and ThirdPayReq, and ThirdPayReq also gets
			// clientType. Both requests are stored on the ReqManager singleton before handleReq is
			// called with shopInfo.
			ReqManager.getInstance().setICBCPayReq(req);

			ThirdPayReq thirdPayReq = new ThirdPayReq();
			thirdPayReq.setClientType(clientType);
			thirdPayReq.setInterfaceName(interfaceName);
			thirdPayReq.setInterfaceVersion(interfaceVersion);
			thirdPayReq.setTranData(tranData);
			thirdPayReq.setMerCert(merCert);
			thirdPayReq.setMerSignMsg(merSignMsg);
			ReqManager.getInstance().setThirdPayReq(thirdPayReq);

			ShopInfo shopInfo = new ShopInfo();
			shopInfo.setShopName(shopname);
			shopInfo.setTotalAmount(totalamount);
			shopInfo.setShopCode(shopcode);
			// The top-level "appid" value is passed to the SDK through setWXAppid.
			shopInfo.setWXAppid(appid);

			LogUtil.d("发起工行支付请求.................");
			ReqManager.getInstance().handleReq(context, shopInfo);
		} else {
			LogUtil.d("------------工行app未安装,打开wap支付------------");
			//打开web支付
			String wapUrl = payParamObj.getString("payUrl");
			if(!TextUtils.isEmpty(wapUrl)){
				// Builds a form body such as
				// interfaceName=N&interfaceVersion=V&tranData=T&merSignMsg=S&merCert=C&clientType=K.
				// Only tranData, merSignMsg and merCert are URL-encoded as UTF-8; the other values
				// are appended raw.
				StringBuilder sb = new StringBuilder();
				try {
					sb.append("interfaceName=").append(interfaceName).append("&");
					sb.append("interfaceVersion=").append(interfaceVersion).append("&");
					sb.append("tranData=").append(URLEncoder.encode(tranData, "UTF-8")).append("&");
					sb.append("merSignMsg=").append(URLEncoder.encode(merSignMsg, "UTF-8")).append("&");
					sb.append("merCert=").append(URLEncoder.encode(merCert, "UTF-8")).append("&");
					sb.append("clientType=").append(clientType);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					PayResultNotifier.notifyResult(this.context, NCPPayResultStatus.ICBC_PAY_URL_ERROR, null);
				}
				// The page is opened with request code 4444. Its outcome is handled by the
				// receiver through the RESULT_ACTION broadcast.
				activity.startActivityForResult(WebViewActivity.newPostIntent(context, wapUrl, sb.toString()), 
						4444);
			}else{
				// A missing or empty payUrl reports ICBC_PAY_URL_ERROR and opens no page.
				PayResultNotifier.notifyResult(this.context, NCPPayResultStatus.ICBC_PAY_URL_ERROR, null);
			}
		}
	}

	class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("收到工行支付结果广播-----action=" + action);
			// Becomes true only for bank tranCode "1" and web page code "1". It is the final flag
			// passed to startPayment.
			boolean toClosePage = false;
			// set only on paths that go on to query the payment result
			boolean toQuery = false;
			// Holds the business number from preferences. It stays empty unless a query path sets
			// it.
			String json = "";
			if ("net.drarara.pay.icbc.pay.action".equals(action)) {
				String resultCode = intent.getStringExtra("icbc_pay_extra_data");
				LogUtil.d("工行支付结果-----" + resultCode);
				String other = "error";
				if ("error".equals(resultCode)) {
					PayResultNotifier.notifyResultWithExtra(ICBCPay.this.context, NCPPayResultStatus.PAYFAIL, other, null);
				} else if (!TextUtils.isEmpty(resultCode)) {
					// The extra is parsed as JSON. tranCode "1" queries with the flag true, "4"
					// reports a cancel, and any other value reports PAYFAIL. For example,
					// {"tranCode":"2"} gives the extra text "交易结果code=2".
					JSONObject obj = JSON.parseObject(resultCode);
					String tranCode = obj.getString("tranCode");
					// An empty JSON object sends no notification and starts no query, but the
					// receiver is still unregistered below.
					if (obj.size() > 0) {
						if ("1".equals(tranCode)) {
							toQuery = true;
							toClosePage = true;
							json = PrefsUtil.getString(ICBCPay.this.context, "xq_drarara_pay_businessno");
						} else if ("4".equals(tranCode)) {
							PayResultNotifier.notifyResult(ICBCPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
						} else {
							other = "交易结果code=" + tranCode;
							PayResultNotifier.notifyResultWithExtra(ICBCPay.this.context, NCPPayResultStatus.PAYFAIL, other, null);
						}
					}
				}
			} else if (WXPay.ReceiverActionName.equals(action)) {
				String code = intent.getStringExtra(WXPay.ReceiverExtraName);
				// Code "0" queries with the flag false, "-2" reports a cancel, and anything else,
				// including a missing extra, reports WXPAY_PAYERROR_OTHER.
				if ("0".equals(code)) {
					//支付成功
					LogUtil.d("xq_drarara_pay", "工行微信支付,收到微信支付结果广播,微信返回code=0,支付成功", new Object[0]);
					toQuery = true;
					json = PrefsUtil.getString(ICBCPay.this.context, "xq_drarara_pay_businessno");
				} else {
					if ("-2".equals(code)) {
						LogUtil.d("xq_drarara_pay", "工行微信支付,收到微信支付结果广播,微信返回code=-2,用户取消支付", new Object[0]);
						PayResultNotifier.notifyResult(ICBCPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
					} else {
						LogUtil.d("xq_drarara_pay", "工行微信支付,收到微信支付结果广播,微信返回code=" + code + ",支付失败", new Object[0]);
						PayResultNotifier.notifyResult(ICBCPay.this.context, NCPPayResultStatus.WXPAY_PAYERROR_OTHER, null);
					}
				}
			} else if ("net.drarara.pay.alipay.action".equals(action)) {
				String code = intent.getStringExtra("alipay_extra_data");
				// Code "9000" queries with the flag false, "6001" reports a cancel, and any other
				// value reports PAYFAIL.
				if ("9000".equals(code)) {
					LogUtil.d("xq_drarara_pay", "工行支付宝支付,收到支付宝支付结果广播,返回9000,成功", new Object[0]);
					toQuery = true;
					json = PrefsUtil.getString(ICBCPay.this.context, "xq_drarara_pay_businessno");
				} else if ("6001".equals(code)) {
					LogUtil.d("xq_drarara_pay", "工行支付宝支付,收到支付宝支付结果广播,返回6001,用户取消支付", new Object[0]);
					PayResultNotifier.notifyResult(ICBCPay.this.context, NCPPayResultStatus.PAYERROR_BYCANCEL, null);
				} else {
					LogUtil.d("xq_drarara_pay", "工行支付宝支付,收到支付宝支付结果广播,支付失败返回：" + code, new Object[0]);
					PayResultNotifier.notifyResult(ICBCPay.this.context, NCPPayResultStatus.PAYFAIL, null);
				}
			} else if (WebViewActivity.RESULT_ACTION.equals(action)) {
				String code4WAP = intent.getStringExtra(WebViewActivity.RESULT_DATA);
				LogUtil.d("工行Wap支付结果回调code:" + code4WAP);
				// Code "2" queries with the flag false and "1" queries with it true. Any other
				// code neither queries nor notifies.
				if ("2".equals(code4WAP)) {
					toQuery = true;
					json = PrefsUtil.getString(context, "xq_drarara_pay_businessno");
					LogUtil.d("工行Wap支付成功，查询支付结果BUSINESS_NO:" + json);
				} else if ("1".equals(code4WAP)) {
					toQuery = true;
					toClosePage = true;
					json = PrefsUtil.getString(context, "xq_drarara_pay_businessno");
					LogUtil.d("工行Wap支付点击返回按钮，查询支付结果BUSINESS_NO:" + json);
				} 
			}

			// This is the only place startPayment is called, so every success path uses the appId
			// and accCode stored by pay2.
			if (toQuery) {
				startPayment(ICBCPay.this.context, json, appId, accCode, toClosePage);
			}
			
			// The receiver unregisters after any broadcast it receives, so one receiver handles
			// one result. A later broadcast on another of the four actions is no longer received.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			if(apiFactory != null){
				apiFactory.releaseICBCAPI(ICBCPay.this.context);
			}
		}
	}
}
