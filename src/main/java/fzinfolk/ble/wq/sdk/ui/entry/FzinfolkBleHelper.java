/*
 * Starts a Bluetooth band page and listens for its result broadcasts. The static start hands the
 * Application to the Bluetooth utility and then opens the page. An instance built on an Activity
 * registers one receiver for the two success actions, turns each broadcast's extras into an outer
 * id and an info bean, and passes both to the ResultListener. Each register should be matched by
 * one unregister on the same Activity; unregister with no prior register throws
 * IllegalArgumentException from the platform.
 */
package fzinfolk.ble.wq.sdk.ui.entry;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.ble.watchdata.FZinfoLKActivityBLE;
import com.drarara.mobile.ncp.ble.watchdata.util.BluetoothUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.task.bean.BelvaZaLKInfoBean;

/**
 * 手环蓝牙领款入口：start 打开配对页；实例用于接收领款、补助冲零成功的广播
 */
public class FzinfolkBleHelper {

	private Context context;
	private ResultListener listener;
	/**
	 * A single receiver per helper instance, so register and unregister always act on the same
	 * object.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String outerId = intent.getStringExtra(FZinfoLKActivityBLE.KEY_RES_OUTID);
			String data = intent.getStringExtra(FZinfoLKActivityBLE.KEY_RES_DATA);
			// 补助冲零的广播不带数据，只有学工号
			BelvaZaLKInfoBean info = data == null ? null : JSON.parseObject(data, BelvaZaLKInfoBean.class);
			// When data is missing, or empty or "null" text that parses to null, a new bean
			// holding only the outer id is passed on.
			if (info == null) {
				info = new BelvaZaLKInfoBean();
				info.setOutId(outerId);
			}
			// Broadcasts that arrive before any listener is set are dropped.
			if (listener == null) {
				return;
			}
			// Any other action falls through with no callback.
			if (FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_LK_SUCCESS.equals(intent.getAction())) {
				listener.onLkSuccess(outerId, info);
			} else if (FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS.equals(intent.getAction())) {
				listener.onZeroChargeSubsidy(outerId, info);
			}
		}
	};

	public FzinfolkBleHelper(Activity activity) {
		this.context = activity;
	}

	/**
	 * 打开手环配对页，参数依次为组织机构代码、系统编码、手机号、用户id、学校名称
	 */
	public static void start(Context context, String customerCode, String unitCode, String mobile, String userId, String schoolName) {
		// 配对页的基类从 ApplicationProvider 取 Application，须先设置
		BluetoothUtil.InitApplication4Ble((Application) context.getApplicationContext());
		BluetoothUtil.StartBleActivity(context, customerCode, unitCode, mobile, userId, schoolName);
	}

	public void register(ResultListener listener) {
		// The listener is stored before registering, so a broadcast delivered right after
		// registration already finds it.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_LK_SUCCESS);
		filter.addAction(FZinfoLKActivityBLE.ACTION_BROADCAST_BLE_ZEROCHARGESUBSIDY_SUCCESS);
		// The flag exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
		// reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	public interface ResultListener {
		void onLkSuccess(String outerId, BelvaZaLKInfoBean info);

		void onZeroChargeSubsidy(String outerId, BelvaZaLKInfoBean info);
	}
}
