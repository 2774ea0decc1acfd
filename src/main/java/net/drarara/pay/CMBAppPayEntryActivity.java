/*
 * Launches the bank's app payment through the CMB SDK. It turns every outcome into a local
 * broadcast on one action, with a code and a message. start() puts the app id and request data in
 * the intent, and onCreate builds the API and sends the request. onResp, onActivityResult and a
 * second onResume each report an outcome and finish. The isFinishing() check in onResume stops a
 * cancel being sent once another path has already finished the activity.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.utils.LogUtil;

public class CMBAppPayEntryActivity extends Activity implements CMBEventHandler {

    /**
     * Created only on a fresh onCreate; it stays null when the activity is rebuilt from saved
     * state, so the null checks skip handleIntent then.
     */
    private CMBApi api;
    /**
     * Counts resumes: the first comes right after onCreate, and the second means the user came
     * back from the bank app.
     */
    private int resumeCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult---->requestCode=" + requestCode + " resultCode=" + resultCode);
        // A result code of 0 (Activity.RESULT_CANCELED) with no data intent is reported as a user
        // cancel using the code "cmb_cancel".
        if (resultCode == 0 && data == null) {
            Intent localIntent = new Intent();
            localIntent.setAction("net.drarara.pay.cmbapp.pay.action");
            localIntent.putExtra("cmbapp_pay_result_code", "cmb_cancel");
            localIntent.putExtra("cmbapp_pay_result_msg", "支付取消");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            finish();
        }

        if (api != null) {
            api.handleIntent(data, this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity was recreated after the system reclaimed it,
        // so the payment is reported as interrupted and no new request is sent.
        if (savedInstanceState != null) {
            LogUtil.d("activity被系统回收，结束支付....");
            PayResultNotifier.notifyResult(CMBAppPayEntryActivity.this, NCPPayResultStatus.PAY_INTERRUPT, null);
        } else {
            api = CMBApiFactory.createCMBAPI(this, getIntent().getStringExtra("cmbpay_appid"));
            // The launching intent is passed to the SDK before the request goes out, so the SDK
            // sees it first.
            api.handleIntent(getIntent(), this);

            sendPayRequest();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    /**
     * 响应的返回结果处理
     */
    @Override
    public void onResp(CMBResponse cmbResponse) {
        LogUtil.d("招行app支付结果：code=" + cmbResponse.mRespCode + "  msg=" + cmbResponse.mRespMsg);

        Intent localIntent = new Intent();
        localIntent.setAction("net.drarara.pay.cmbapp.pay.action");
        // The empty-string concatenation sends the response code as a String, matching the String
        // "cmb_cancel" code that the cancel paths send under the same key.
        localIntent.putExtra("cmbapp_pay_result_code", "" + cmbResponse.mRespCode);
        localIntent.putExtra("cmbapp_pay_result_msg", cmbResponse.mRespMsg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 再次回到此页面且未收到结果时按支付取消处理
        resumeCount++;
        // For example, resume 2 with the activity not yet finishing means no response arrived
        // while away, so it is treated as a cancel; if onResp already called finish(),
        // isFinishing() is true and no second broadcast goes out.
        if (resumeCount > 1 && !isFinishing()) {
            Intent localIntent = new Intent();
            localIntent.setAction("net.drarara.pay.cmbapp.pay.action");
            localIntent.putExtra("cmbapp_pay_result_code", "cmb_cancel");
            localIntent.putExtra("cmbapp_pay_result_msg", "支付取消");
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

            finish();
        }
    }

    private void sendPayRequest() {
        String requestData = getIntent().getStringExtra("cmb_pay_request_data");
        CMBRequest cmbRequest = buildRequest(requestData);
        LogUtil.d("getCMBRequest---->" + cmbRequest.mRequestData);
        try {
            api.sendReq(cmbRequest);
        } catch (IllegalArgumentException e) {
            LogUtil.d("sendReq IllegalArgumentException:"+e.getMessage());
            PayResultNotifier.notifyResult(CMBAppPayEntryActivity.this, NCPPayResultStatus.PAYFAIL, null);
            finish();
        }
    }

    /**
     * payKey is stored under the request-data key that sendPayRequest reads back, so these two
     * extra names must stay in step.
     */
    public static void start(Context context, String appID, String payKey){
        Intent intent = new Intent(context, CMBAppPayEntryActivity.class);
        intent.putExtra("cmbpay_appid", appID);
        intent.putExtra("cmb_pay_request_data", payKey);
        context.startActivity(intent);
    }

    private CMBRequest buildRequest(String jsonRequestData) {
        CMBRequest cmbRequest;
        cmbRequest = new CMBRequest();
        //统一支付参数封装
        cmbRequest.mRequestData = "jsonRequestData=" + jsonRequestData;

        /**
         * 招行App跳转地址<br>
         * 设置此参数可从商户移动应用唤起招行App进行支付
         */
        cmbRequest.mCMBJumpUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";

        // H5 payment page set next to the app jump URL, with the method fixed to "pay".
        cmbRequest.mH5Url = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";
        cmbRequest.mMethod = "pay";
        return cmbRequest;

    }
}
