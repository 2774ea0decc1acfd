package cn.drarara.hce.util;

import android.content.Context;

/**
 * 网络状态
 */
public class IOUtils {

	public static boolean networkIsAvailable(Context context) {
		return DeviceUtil.checkNetWorkStatus(context);
	}
}
