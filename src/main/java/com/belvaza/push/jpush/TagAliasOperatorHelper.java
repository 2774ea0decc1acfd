package com.belvaza.push.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 手机号码、标签检查等推送设置的回执处理：只记录结果，失败时记录错误码
 */
public class TagAliasOperatorHelper {
	private static final String TAG = "TagAliasOperatorHelper";
	private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

	private TagAliasOperatorHelper() {
	}

	public static TagAliasOperatorHelper getInstance() {
		return instance;
	}

	public void handleMobileNumberResult(Context context, JPushMessage message) {
		log("mobile number", message);
	}

	public void handleCheckTagResult(Context context, JPushMessage message) {
		log("check tag", message);
	}

	private void log(String operation, JPushMessage message) {
		if (message.getErrorCode() == 0) {
			Log.d(TAG, operation + " success, sequence=" + message.getSequence());
		} else {
			Log.e(TAG, operation + " failed, errorCode=" + message.getErrorCode());
		}
	}
}
