/*
 * Base receiver that passes the payid2 extra of payment-result broadcasts to the subclass's
 * getonpayresult.
 */
package cn.drarara.android.sdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 支付结果广播接收类
 */
public abstract class NewCapOnpayResult extends BroadcastReceiver 
{
    /**在广播中取得支付结果*/
    public static String resultaction="cn.newcap.action.paybroadcast2";

    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	// Any other action is ignored.
    	if(intent.getAction().equals("cn.newcap.action.paybroadcast2"))
    	{
    		getonpayresult(intent.getStringExtra("payid2"));
    	}
    }
    
    public abstract void getonpayresult(String str);
}
