/*
 * Static helpers that style an Activity's status and navigation bars according to the API level.
 * Below Lollipop they only log; from Lollipop up to M they set a window bar colour; from M up they
 * also set icon tint. Tint is first tried through two reflection-based vendor hooks,
 * setStatusBarDarkModeForMIUI and then setStatusBarLightModeForFlyme. Only when both report false
 * does the code fall back to system UI visibility flags. Apart from setNavigationStyle, which ORs
 * into the current flags, these helpers replace the whole visibility flag set, so a later call can
 * clear navigation bits set by an earlier one.
 */
package cn.drarara.hce.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import cn.drarara.conmon.net.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * 状态栏与导航栏样式工具，兼容MIUI、Flyme的状态栏图标颜色设置
 */
public class StatusBarColorHelper
{

	/**
	 * Looks up the platform dimension by name; the result stays 0 when the resource id is not
	 * found.
	 */
	public static int getStatusBarHeight(Context context)
	{// 获取状态栏高度
		int result = 0;
		int resourceId = context.getResources()
				.getIdentifier("status_bar_height", "dimen",
						"android");
		if (resourceId > 0)
		{
			result = context.getResources()
					.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 获取系统的状态栏颜色
	 */
	public static int getStatusColor()
	{
		// White only from M up, where the light status bar flag can give dark icons on a white
		// bar; earlier versions get gray.
		int color;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			color = Color.WHITE;
		}
		else
		{
			color = Color.GRAY;
		}
		return color;
	}

	/**
	 * 设置状态栏颜色及图标颜色，full 为 true 时状态栏透明
	 */
	public static void setStatusColor(Activity activity, boolean full, boolean isLight, int color)
	{
		LogUtil.v("--设置默认色");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			LogUtil.v("--5.0以下");
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			LogUtil.v("--5.0");
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have an
			// effect. On this API range the color argument is ignored in favour of gray, and full
			// leaves the bar colour untouched.
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (!full)
			{
				activity.getWindow().setStatusBarColor(Color.GRAY);
			}
		}
		else
		{
			LogUtil.v("--6.0及以上");
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (!full)
			{
				activity.getWindow().setStatusBarColor(color);
			}
			// setStatusBarDarkModeForMIUI returns false at once above API 23, so from API 24 up
			// only the Flyme hook or the platform flags can apply the tint.
			if (StatusBarColorHelper.setStatusBarDarkModeForMIUI(activity, isLight))
			{
				LogUtil.v("--MIUI");
			}
			else if (StatusBarColorHelper.setStatusBarLightModeForFlyme(activity, isLight))
			{
				LogUtil.v("--Flyme");
			}
			else
			{
				if (full)
				{
					// With full true, setTansparent repeats the window setup and the vendor
					// attempts before choosing its own flags.
					setTansparent(activity, isLight);
				}
				else
				{
					if (isLight)
					{
						activity.getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					}
					else
					{
						// IMMERSIVE_STICKY alone replaces every visibility flag, which clears
						// LIGHT_STATUS_BAR and leaves the default light icons.
						activity.getWindow().getDecorView().setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			}
		}
	}

	public static void setDefauleColor(Activity activity)
	{
		LogUtil.v("--设置默认色");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			LogUtil.v("--5.0以下");
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			LogUtil.v("--5.0");
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(Color.GRAY);
		}
		else
		{
			LogUtil.v("--6.0及以上");
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(Color.WHITE);
			// Passing true asks each hook for dark icons to match the white bar set just above.
			if (StatusBarColorHelper.setStatusBarDarkModeForMIUI(activity, true))
			{
				LogUtil.v("--MIUI");
			}
			else if (StatusBarColorHelper.setStatusBarLightModeForFlyme(activity, true))
			{
				LogUtil.v("--Flyme");
			}
			else
			{
				activity.getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	/**
	 * 设置虚拟导航菜单栏颜色及图标样式
	 * isLightIcon  false: 白色图标  true：黑色图标
	 */
	public static void setNavigationStyle(Activity activity, boolean isLightIcon, int color)
	{
		// Limited to API 26 and up, where SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			activity.getWindow().setNavigationBarColor(color);
			int systemUI = activity.getWindow().getDecorView()
					.getSystemUiVisibility();
			// Both branches only add bits to the current flags; neither clears
			// SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.
			if (isLightIcon)
			{
				activity.getWindow().getDecorView().setSystemUiVisibility(
						systemUI | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);//黑色
			}
			else
			{
				activity.getWindow().getDecorView().setSystemUiVisibility(
						systemUI | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	/**
	 * 设置MIUI状态栏
	 *
	 * @param activity 期望修改其状态栏文字颜色的Activity。
	 * @param isBlack  是否将状态栏文字颜色设置为黑色。
	 *                 true 黑色
	 *                 false 白色
	 * @return 设置成功返回true，失败返回false。
	 */

	static private boolean setStatusBarDarkModeForMIUI(Activity activity, boolean isBlack)
	{
		// Returning false above API 23 sends callers on to the next hook or to the platform flags.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			return false;
		}
		boolean result = false;
		Class<?> clazz = activity.getWindow().getClass();
		try
		{
			int darkModeFlag;
			// Any class, field or method missing on this device throws, and the exception is
			// caught, so false reports an unsupported device.
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			// The flag read from the field is always the second argument; the first is that flag
			// for black text or 0 for white.
			extraFlagField.invoke(activity.getWindow(), isBlack? darkModeFlag : 0, darkModeFlag);
			result = true;
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * 设置Flyme状态栏
	 *
	 * @param activity 期望修改其状态栏文字颜色的Activity。
	 * @param isBlack  是否将状态栏文字颜色设置为黑色 true 黑色 false 白色
	 * @return 设置成功返回true，失败返回false。
	 */
	private static boolean setStatusBarLightModeForFlyme(Activity activity, boolean isBlack)
	{
		boolean result = false;
		// A null activity returns false without touching anything.
		if (activity != null)
		{
			try
			{
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class
						.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class
						.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The bit comes from a static field, so it is read with null; the flag word is
				// read from this window's attributes object.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (isBlack)
				{
					value |= bit;
				}
				else
				{
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The bit is changed on the attributes object, and setAttributes is what applies
				// it to the window.
				activity.getWindow().setAttributes(lp);
				result = true;
			}
			catch (Exception ignored)
			{
			}
		}
		return result;
	}

	/**
	 * 设置底部全屏虚拟菜单栏
	 */
	public static void setSystemUITransparent(Activity activity,
											  int mStatusColor, boolean isStatusLightMode , int colorNavigation , boolean isLightMode )
	{
		LogUtil.v("--设置系统UI样式");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			LogUtil.v("--5.0以下");
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			LogUtil.v("--5.0");
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// On this API range, a transparent colour lays content under the status bar; any other
			// colour is replaced by gray. The icon-mode and navigation arguments are ignored here.
			if (mStatusColor == Color.TRANSPARENT)
			{
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
			else
			{
				activity.getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				activity.getWindow().setStatusBarColor(Color.GRAY);
			}
		}
		else
		{
			LogUtil.v("--6.0及以上");
			// LAYOUT_FULLSCREEN is always set, so content always extends behind the status bar;
			// LAYOUT_STABLE only comes with a transparent status colour. Example: both colours
			// transparent on API 26 give FULLSCREEN | STABLE | HIDE_NAVIGATION.
			int vis = mStatusColor == Color.TRANSPARENT ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
					: (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				if (colorNavigation == Color.TRANSPARENT)
				{
					vis = vis | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				}
			}
			// Translucent status is cleared so the explicit status bar colour set below takes
			// effect.
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().getDecorView().setSystemUiVisibility(vis);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(mStatusColor);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				activity.getWindow().setNavigationBarColor(colorNavigation);
			}

			// When a vendor hook succeeds, only the layout flags set above remain and neither
			// light flag is added.
			if (StatusBarColorHelper.setStatusBarDarkModeForMIUI(activity, isStatusLightMode))
			{
				LogUtil.v("--MIUI");
			}
			else if (StatusBarColorHelper.setStatusBarLightModeForFlyme(
					activity, isStatusLightMode))
			{
				LogUtil.v("--Flyme");
			}
			else
			{
				if(isStatusLightMode)
				{
					vis = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					if(isLightMode)
					{
						vis = vis | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; //黑色
					}
				}
				// This replaces the earlier call with the same layout bits plus any light status
				// or navigation bits.
				activity.getWindow().getDecorView().setSystemUiVisibility(vis);
			}
		}
	}

	/**
	 * 设置状态栏透明--包括颜色、图标
	 *
	 * @param activity  设置状态栏的堆栈
	 * @param isDarkMode 图标颜色  false: 白色图标  true：黑色图标
	 */
	public static void setTansparent(Activity activity, boolean isDarkMode)
	{
		LogUtil.v("--设置主题色");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			LogUtil.v("--5.0以下");
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			LogUtil.v("--5.0");
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//内容延伸到状态栏下
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		else
		{
			LogUtil.v("--6.0及以上");//android 6.0
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//内容延伸到状态栏下
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			//透明化
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			// Each hook is first probed with false, which also resets the icons to white, and on
			// success it is called again with the requested mode.
			if (StatusBarColorHelper.setStatusBarDarkModeForMIUI(activity, false))
			{
				LogUtil.v("--MIUI");
				setStatusBarDarkModeForMIUI(activity, isDarkMode);
			}
			else if (StatusBarColorHelper.setStatusBarLightModeForFlyme(activity, false))
			{
				LogUtil.v("--Flyme");
				setStatusBarLightModeForFlyme(activity, isDarkMode);
			}
			else
			{
				// The light status flag is combined with the layout flags because this call
				// replaces the ones set above, and content has to stay under the bar.
				if (isDarkMode)
				{
					//图标--黑色
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					);
				}
				else
				{
					//图标--白色
					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					);
				}
			}

		}
	}

}
