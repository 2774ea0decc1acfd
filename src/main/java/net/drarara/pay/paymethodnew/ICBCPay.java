/*
 * Pays either through the bank SDK, when isInstalled reports any of three package names, or by
 * posting a form to payUrl in WebViewActivity. Both routes share one local receiver registered for
 * four result actions. The first broadcast it gets is turned into a string for onPayResult, after
 * which the API is released and the receiver unregistered. Input is a JSON object with top-level
 * appid, merName, payAmount, merID and payUrl, plus a nested payParam object holding the six
 * request fields.
 */
package net.drarara.pay.paymethodnew;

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
import net.drarara.pay.utils.AppInstallChecker;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.webview.WebViewActivity;

/**
 * 工行支付，app支付和wap支付
 */
public class ICBCPay extends BasePayMethod {
    private ICBCPayReceiver receiver;
    /**
     * Created in each startPay; the receiver releases the API through it once a result arrives.
     */
    private ICBCPAPIFactory apiFactory;
    private ICBCAPI icbcApi;

    //region支付结果广播接收者
    class ICBCPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("收到工行支付结果广播-----" + "action=" + action);

            if ("net.drarara.pay.icbc.pay.action".equals(action)) {
                String data = intent.getStringExtra("icbc_pay_extra_data");
                LogUtil.d("工行支付结果-----" + data);

                // The literal "error" is passed unchanged; any other non-empty value is parsed as
                // JSON and its tranCode forwarded, so {"tranCode":"1"} gives "1".
                if ("error".equals(data)) {
                    onPayResult(data);
                } else {
                    // A null or empty extra reports nothing, yet the API is still released and the
                    // receiver unregistered below.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        data = jsonObject.getString("tranCode");
                        onPayResult(data);
                    }
                }
            } else if (net.drarara.pay.paymethod.WXPay.ReceiverActionName.equals(action)) {
                String data = intent.getStringExtra(net.drarara.pay.paymethod.WXPay.ReceiverExtraName);
                onPayResult(data);
            } else if ("net.drarara.pay.alipay.action".equals(action)) {
                String data = intent.getStringExtra("alipay_extra_data");
                onPayResult(data);
            } else if (WebViewActivity.RESULT_ACTION.equals(action)) {
                String data = intent.getStringExtra(WebViewActivity.RESULT_DATA);
                LogUtil.d("工行Wap支付结果回调code:" + data);
                onPayResult(data);
            }

            // Runs for every delivered broadcast, since each matches one of the four filtered
            // actions, so the first one ends the session.
            if (apiFactory != null) {
                apiFactory.releaseICBCAPI(ICBCPay.this.context);
            }
            LocalBroadcastManager.getInstance(ICBCPay.this.context).unregisterReceiver(this);
        }
    }
    //endregion

    @Override
    public void startPay(String payParamStr) {
        LogUtil.d("调起工行支付 payParamStr = " + payParamStr);

        JSONObject jsonObject = JSON.parseObject(payParamStr);

        // Factory and API exist before either route is chosen, so the receiver's release applies
        // to the WAP route as well.
        apiFactory = new ICBCPAPIFactory();

        apiFactory.getVersion();

        icbcApi = apiFactory.createICBCAPI(getContext());

        receiver = new ICBCPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.drarara.pay.icbc.pay.action");
        filter.addAction(net.drarara.pay.paymethod.WXPay.ReceiverActionName);
        filter.addAction("net.drarara.pay.alipay.action");
        filter.addAction(WebViewActivity.RESULT_ACTION);

        // Registered before either route launches so no result broadcast is missed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        LogUtil.d("example_pay", ",注册工行支付结果广播");

        String wxAppID = jsonObject.getString("appid");
        String shopname = jsonObject.getString("merName");
        String totalamount = jsonObject.getString("payAmount");
        String shopcode = jsonObject.getString("merID");
        LogUtil.d("example_pay", "shopname=" + shopname //
                + "\n totalamount=" + totalamount //
                + "\n shopcode=" + shopcode //
        );

        // These six fields feed both the form body and the SDK requests.
        JSONObject objPayParam = jsonObject.getJSONObject("payParam");
        String clientType = objPayParam.getString("clientType");
        String interfaceName = objPayParam.getString("interfaceName");
        String interfaceVersion = objPayParam.getString("interfaceVersion");
        String tranData = objPayParam.getString("tranData");
        String merSignMsg = objPayParam.getString("merSignMsg");
        String merCert = objPayParam.getString("merCert");

        LogUtil.d("example_pay", "clientType=" + clientType //
                + "\n interfaceName=" + interfaceName //
                + "\n interfaceVersion=" + interfaceVersion //
                + "\n tranData=" + tranData //
                + "\n merSignMsg=" + merSignMsg //
                + "\n merCert=" + merCert //
        );

        boolean appInstalled = AppInstallChecker.isInstalled((Activity) getContext(), "com.icbc") //
                || AppInstallChecker.isInstalled((Activity) getContext(), "com.icbc.emallmobile") //
                || AppInstallChecker.isInstalled((Activity) getContext(), "com.icbc.im");

        // The WAP route runs only when every isInstalled call returns false.
        if (!appInstalled) {
            LogUtil.d("------------工行app未安装,打开wap支付------------");
            String payUrl = jsonObject.getString("payUrl");

            // With no payUrl, ICBC_PAY_URL_ERROR is notified and the method returns without
            // opening a page.
            if (TextUtils.isEmpty(payUrl)) {
                PayResultNotifier.notifyResult(context, NCPPayResultStatus.ICBC_PAY_URL_ERROR, null);
                return;
            }

            // Builds an ampersand-joined form body in a fixed order; only tranData, merSignMsg and
            // merCert are URL-encoded, so a tranData of "a b+c" is sent as "a+b%2Bc".
            StringBuilder stringBuilder = new StringBuilder();
            try {
                stringBuilder.append("interfaceName=");
                stringBuilder.append(interfaceName);
                stringBuilder.append("&");
                stringBuilder.append("interfaceVersion=");
                stringBuilder.append(interfaceVersion);
                stringBuilder.append("&");
                stringBuilder.append("tranData=");
                stringBuilder.append(URLEncoder.encode(tranData, "UTF-8"));
                stringBuilder.append("&");
                stringBuilder.append("merSignMsg=");
                stringBuilder.append(URLEncoder.encode(merSignMsg, "UTF-8"));
                stringBuilder.append("&");
                stringBuilder.append("merCert=");
                stringBuilder.append(URLEncoder.encode(merCert, "UTF-8"));
                stringBuilder.append("&");
                stringBuilder.append("clientType=");
                stringBuilder.append(clientType);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
                PayResultNotifier.notifyResult(context, NCPPayResultStatus.ICBC_PAY_URL_ERROR, null);
            }
            String postData = stringBuilder.toString();

            // The page is loaded with a POST of that body; the receiver's RESULT_ACTION branch
            // reads a RESULT_DATA code.
            Intent intent = WebViewActivity.newPostIntent(getContext(), payUrl, postData);
            ((Activity) getContext()).startActivityForResult(intent, 4444);
        } else {//打开工行APP支付
            LogUtil.d("------工行app 已安装-------");
            // PayReq gets the five request fields and ThirdPayReq gets the same five plus
            // clientType; both are stored on the ReqManager instance from getInstance before
            // handleReq is called.
            PayReq payReq = new PayReq();
            payReq.setInterfaceName(interfaceName);
            payReq.setInterfaceVersion(interfaceVersion);
            payReq.setTranData(tranData);
            payReq.setMerSignMsg(merSignMsg);
            payReq.setMerCert(merCert);
            ReqManager.getInstance().setICBCPayReq(payReq);

            ThirdPayReq thirdPayReq = new ThirdPayReq();
            thirdPayReq.setClientType(clientType);
            thirdPayReq.setInterfaceName(interfaceName);
            thirdPayReq.setInterfaceVersion(interfaceVersion);
            thirdPayReq.setTranData(tranData);
            thirdPayReq.setMerCert(merCert);
            thirdPayReq.setMerSignMsg(merSignMsg);
            ReqManager.getInstance().setThirdPayReq(thirdPayReq);

            // ShopInfo is filled from the top-level fields, with appid set as the WX app id.
            ShopInfo shopinfo = new ShopInfo();
            shopinfo.setShopName(shopname);
            shopinfo.setTotalAmount(totalamount);
            shopinfo.setShopCode(shopcode);
            shopinfo.setWXAppid(wxAppID);

            LogUtil.d("发起工行支付请求.................");
            ReqManager.getInstance().handleReq(getContext(), shopinfo);
        }
    }

}
