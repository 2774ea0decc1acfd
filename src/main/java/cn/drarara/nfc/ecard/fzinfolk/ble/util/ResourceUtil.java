package cn.drarara.nfc.ecard.fzinfolk.ble.util;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;

/**
 * 按名称取资源 id，资源不存在时为 0
 */
public class ResourceUtil {

	public static int getResourceId(Context context, String type, String name) {
		return ResourceUtils.getResourceId(context, type, name);
	}

	public static int getResId(Context context, String type, String name) {
		return ResourceUtils.getResourceId(context, type, name);
	}
}
