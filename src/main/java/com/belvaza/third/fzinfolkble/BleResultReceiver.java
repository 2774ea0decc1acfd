/*
 * Turns two app-internal broadcasts into ResultListener callbacks. register stores the listener
 * and registers the inner BroadcastReceiver for both actions. For each received intent, the
 * KEY_RES_DATA extra is parsed from JSON into a BelvaZaLKInfoBean and passed on with the
 * KEY_RES_OUTID extra. unregister must be called only after register on the same Context, since it
 * unregisters the receiver unconditionally.
 */
package com.belvaza.third.fzinfolkble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.task.bean.BelvaZaLKInfoBean;

import com.alibaba.fastjson.JSON;

public class BleResultReceiver {

	private Context context;
	private ResultListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_LK_SUCCESS")) {
				String outerId = intent.getStringExtra("KEY_RES_OUTID");
				String data = intent.getStringExtra("KEY_RES_DATA");
				BelvaZaLKInfoBean info = JSON.parseObject(data, BelvaZaLKInfoBean.class);
				if(listener != null){
					listener.onLkSuccess(outerId, info);
				}
			}else if (intent.getAction().equals("cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS")) {
				String outerId = intent.getStringExtra("KEY_RES_OUTID");
				String data = intent.getStringExtra("KEY_RES_DATA");
				BelvaZaLKInfoBean info = JSON.parseObject(data, BelvaZaLKInfoBean.class);
				if(listener != null){
					listener.onLkSuccess(outerId, info);
				}
				if(listener != null){
					listener.onZeroChargeSubsidy(outerId, info);
				}
			}
		}
	};
	
	public BleResultReceiver(Context context){
		this.context = context;
	}
	
	public void register(ResultListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_LK_SUCCESS");
		filter.addAction("cn.drarara.nfc.ecard.fzinfolk.ble.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so other apps cannot
		// deliver these actions to it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	public void unregister(){
		context.unregisterReceiver(receiver);
	}
	
	public static interface ResultListener{
		abstract void onLkSuccess(String outerId, BelvaZaLKInfoBean info);
		abstract void onZeroChargeSubsidy(String outerId, BelvaZaLKInfoBean info);
	}

}
