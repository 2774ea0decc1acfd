/*
 * Receives payment SDK callbacks: onCreate builds an IWXAPI from the app id string resource and
 * passes it the launching intent, and the API reports back through onReq or onResp. A response of
 * type 5 is relayed as a local broadcast carrying its error code as a string, after which the
 * activity finishes; any other response leaves it open.
 */
package com.belvaza.enterprise.standard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belvaza.enterprise.standard.R;

import net.drarara.pay.paymethod.WXPay;

/**
 *
 * 微信页面回调.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

    public static final String logTag = "xq_drarara_pay";

    private final String className = getClass().getSimpleName();

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(logTag, className + ",微信支付回调activity---->onCreate");
        String appid = getResources().getString(R.string.weixin_appid);
        Log.d(logTag, className + ",微信appId---->" + appid);
        wxApi = WXAPIFactory.createWXAPI(this, appid);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
        Log.d(logTag, className + ",onReq ");

    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        Log.d(logTag, className + ",weixin onPayFinish, errCode = " + baseResp.errCode);
        // 5: pay response
        if (baseResp.getType() == 5)
        {
            Log.d(logTag, className + ",收到微信支付结果回调");
            Intent tIntent = new Intent();
            // Receivers registered for WXPay.ReceiverActionName read the code as text, so an
            // errCode of 0 arrives as "0".
            tIntent.putExtra(WXPay.ReceiverExtraName, baseResp.errCode + "");
            tIntent.setAction(WXPay.ReceiverActionName);
            // The broadcast stays within this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(tIntent);
            finish();
        }
    }
}
