/*
 * Static helpers for pixel conversion, screen size and NFC state; dpToPx and dip2px both reach
 * MiscUtils.dipToPx.
 */
package com.belvaza.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.nfc.NfcAdapter;
import android.util.DisplayMetrics;

import com.beldatix.mobile.core.context.BeanFactoryHelper;

/**
 * 屏幕尺寸、密度换算
 */
public final class DensityUtils {

	private DensityUtils() {
	}

	/**
	 * dp转像素（四舍五入）
	 */
	public static int dip2px(Context context, float dp) {
		return MiscUtils.dipToPx(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static Point getScreenSize() {
		// System resources need no app context to supply the display metrics.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 设备有NFC且已打开
	 */
	public static boolean isNfcEnabled() {
		// Returns false before the bean factory exists; getDefaultAdapter gives null on devices
		// without NFC.
		if (BeanFactoryHelper.getInstance() == null) {
			return false;
		}
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(BeanFactoryHelper.getInstance().getContext());
		return adapter != null && adapter.isEnabled();
	}
}
