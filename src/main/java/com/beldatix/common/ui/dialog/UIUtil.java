/*
 * Shows and dismisses a blocking dialog through the Activity managed-dialog API, using id 4369 for
 * both calls. It also throttles clicks with one static timestamp shared by all callers.
 */
package com.beldatix.common.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.beldatix.common.utils.Compatibility;
import com.beldatix.mobile.core.util.LogUtils;

public abstract class UIUtil {
	
	private static long lastClickTime;
	
	public static void unblock(Activity activity){
		LogUtils.logDebugWithTag("UIUtil", "unblock");
		try{
			activity.dismissDialog(4369);
		}catch(Exception e){}
	}
	
	/**
	 * Returns true within 800 ms of the last accepted click. For example, a click accepted at 1000
	 * and a call at 1500 give true without moving the mark, so rapid taps cannot stretch the
	 * window.
	 */
	public static boolean isRepeatedClick(){
		long currentTimerClick = System.currentTimeMillis();
		long time = currentTimerClick - lastClickTime;
		if(0L < time && time < 800L )
			return true;
		else
			lastClickTime = currentTimerClick;
		return false;
	}
	
	public static void block(Activity activity){
		blockWithMessage(activity,null);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void blockWithMessage(Activity activity,String msg){
		LogUtils.logDebugWithTag("UIUtil", "block");
		try{
			Bundle bundle = new Bundle();
			bundle.putString("message", msg);
			// Only API 8 and up accept the Bundle, so on older devices the dialog opens without
			// the message.
			if(Compatibility.isApiLevelAtLeast(Build.VERSION_CODES.FROYO))
				activity.showDialog(4369,bundle);
			else
				activity.showDialog(4369);
		}catch(Exception e){
			LogUtils.logDebugWithTag("UIUtil", e.getMessage());
		}
	}
}
