package com.beldatix.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕显示参数：按屏幕密度给出列表索引等使用的文字大小（像素）
 */
public class ScreenDisplay {
	private final int textSize;

	public ScreenDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.textSize = (int) (12 * dm.scaledDensity);
	}

	public int getTextSize() {
		return textSize;
	}
}
