package cn.drarara.hce.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 视图工具
 */
public class ViewUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按下、获取焦点、不可用、普通四种状态的背景，资源 id 为 -1 时该状态不设置
	 */
	public static StateListDrawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
		Drawable unable = idUnable == -1 ? null : context.getResources().getDrawable(idUnable);
		bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
		bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
		bg.addState(new int[]{android.R.attr.state_enabled}, normal);
		bg.addState(new int[]{android.R.attr.state_focused}, focused);
		bg.addState(new int[]{android.R.attr.state_window_focused}, unable);
		bg.addState(new int[]{}, normal);
		return bg;
	}
}
