/*
 * Broadcast receiver for group operations, defining two action strings that tell a successful
 * group operation apart from a failed one.
 */
package com.drarara.mobile.ncp.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 群操作通知广播
 * 
 *
 */
public class GroupOperateReceiver extends BroadcastReceiver {

	public static final String GROUP_OPERATE_SUCCESS = "group.operate.success";
	public static final String GROUP_OPERATE_FAILED = "group.operate.failed";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	}

}
