/*
 * Switches status bar icons between dark and light and sets the bar color. At class load it probes
 * through reflection for a vendor Activity method setStatusBarDarkIcon, the statusBarColor field
 * of the window attributes and the light-status-bar View flag. setStatusBarDarkMode picks the
 * path: the int vendor method if present, or else it judges the color's luminance and uses the
 * boolean vendor method, the light flag or Meizu window flags. A lookup that fails leaves its
 * field null or zero, and the matching path is skipped or does nothing.
 */
package com.belvaza.common.lib.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtils {

    private static Method darkIconIntMethod;
    private static Method darkIconBoolMethod;
    private static Field statusBarColorField;
    private static int lightStatusBarFlag;

    static {
        // Each lookup sits in its own try, so one missing member does not stop the others from
        // being found.
        try {
            darkIconIntMethod = Activity.class.getMethod("setStatusBarDarkIcon", Integer.TYPE);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            darkIconBoolMethod = Activity.class.getMethod("setStatusBarDarkIcon", Boolean.TYPE);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bit from the named field, sets or clears it in meizuFlags, and returns true only
     * when the value changed; a missing field or any other error returns false.
     */
    private static boolean setMeizuFlag(WindowManager.LayoutParams l, String field, boolean enabled) {
        boolean result = false;
        try {
            Field darkFlag = l.getClass().getDeclaredField(field);
            darkFlag.setAccessible(true);
            int bit = darkFlag.getInt(l);

            Field meizuFlags = l.getClass().getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int oldFlags = meizuFlags.getInt(l);
            int newFlags;
            if (enabled) {
                newFlags = oldFlags | bit;
            } else {
                newFlags = oldFlags & ~bit;
            }

            if (oldFlags != newFlags) {
                meizuFlags.setInt(l, newFlags);
                result = true;
            }
        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isDarkColor(int color, int cutoff) {
        return luminance(color) < cutoff;
    }

    private static void setStatusBarColor(Window window, int color) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                // Writing and calling setAttributes only on a change avoids a window update when
                // the color is already set.
                if (statusBarColorField.getInt(attributes) != color) {
                    statusBarColorField.set(attributes, color);
                    window.setAttributes(attributes);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setStatusBarDarkMode(Activity activity, int color) {
        if (darkIconIntMethod != null) {
            try {
                darkIconIntMethod.invoke(activity, color);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {

            // On the 0 to 255 luminance scale, only colors below 50 count as dark: black does,
            // while 0x336699 scores 92 and does not.
            boolean isDarkColor = isDarkColor(color, 50);
            if (statusBarColorField != null) {

                // Both arguments are the darkness result, so when the boolean vendor method is
                // absent, the light flag is set only for dark colors.
                setDarkModeInternal(activity, isDarkColor, isDarkColor);
                applyStatusBarColor(activity.getWindow(), color);
            } else {

                setDarkModeCompat(activity, isDarkColor);
            }
        }
    }

    public static void setDarkModeCompat(Activity activity, boolean mode) {

        // setLower is true here, so the light-flag fallback always runs when the boolean vendor
        // method is absent.
        setDarkModeInternal(activity, mode, true);
    }

    private static void setDarkModeInternal(Activity activity, boolean result, boolean setLower) {
        if (darkIconBoolMethod != null) {
            try {
                darkIconBoolMethod.invoke(activity, result);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (setLower) {
            setLightStatusBar(activity.getWindow(), result);
        }
    }

    private static void setLightSystemUiFlag(View decor, boolean enabled) {

        int vis = decor.getSystemUiVisibility();
        int newVis;
        if (enabled) {
            newVis = vis | lightStatusBarFlag;
        } else {
            newVis = vis & ~lightStatusBarFlag;
        }
        // If the flag lookup failed, lightStatusBarFlag is 0, so newVis equals vis and nothing is
        // changed.
        if (newVis != vis) {
            decor.setSystemUiVisibility(newVis);
        }
    }

    public static void applyStatusBarColor(Window window, int color) {
        try {

            setStatusBarColor(window, color);
            // Above Lollipop MR1, that is from API 23, the light flag is always turned on whatever
            // the color.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                View decor = window.getDecorView();
                setLightSystemUiFlag(decor, true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏深色浅色切换
     *
     * @param light
     * @param window
     */
    @SuppressLint("InlinedApi")
    public static void setLightStatusBar(Window window, boolean light) {
        // Below Android 6 the Meizu window flag is toggled; from Android 6 the decor's light flag
        // is set and the bar color is made transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WindowManager.LayoutParams params = window.getAttributes();
            setMeizuFlag(params, "MEIZU_FLAG_DARK_STATUS_BAR_ICON", light);
        } else {
            final View decor = window.getDecorView();
            if (decor != null) {
                setLightSystemUiFlag(decor, light);
                setStatusBarColor(window, Color.TRANSPARENT);
            }
        }
    }

    /**
     * 获取颜色的亮度
     *
     * @param color 颜色值
     * @return luminance
     */
    public static int luminance(@IntRange(from = 0, to = 0xffffff) int color) {
        // Alpha is masked out, so 0xFF336699 scores the same as 0x336699.
        int red = (0xff0000 & color) >> 16;
        int green = (0xff00 & color) >> 8;
        int blue = 0x0000ff & color;

        // The weights 38, 75 and 15 sum to 128, so the shift by 7 keeps the result in 0 to 255,
        // and white gives 255. For 0x336699: (51*38 + 102*75 + 153*15) >> 7 = 11883 >> 7 = 92.
        return (red * 38 + green * 75 + blue * 15) >> 7;

    }
}
