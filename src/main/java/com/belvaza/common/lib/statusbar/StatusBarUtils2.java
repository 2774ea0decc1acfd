/*
 * Styles the status bar and navigation bar of an activity's window according to the API level and
 * the ROM reported by RomUtils. The public entry points setDefaultStatusBar, setStatusBarStyle,
 * setSystemUiStyle and setThemeStatusBar each branch on API 23 and up, API 21 to 22, and below 21,
 * where nothing is changed. On 23 and up they try setMiuiStatusBarDarkMode, then
 * setFlymeStatusBarDarkMode, for dark icons and fall back to SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only
 * when both return false. On 21 to 22 icon color changes only through setOppoStatusBarDarkMode or
 * DarkModeUtils.
 */
package com.belvaza.common.lib.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarUtils2 {


    public static String getBuildProp(String prop) {
        try {
            Properties props = new Properties();
            // Parses build.prop from the system root directory as a Properties file; a missing
            // key, unreadable file or any other exception yields an empty string.
            props.load(new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop")));
            return props.getProperty(prop, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取顶部状态栏高度
     */
    public static int getStatusBarHeight(Context activity) {
        int result = 0;
        // Looks up the framework dimension status_bar_height; getIdentifier returns 0 when it does
        // not exist, and the height then stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取默认的状态栏颜色
     */
    public static int getDefaultStatusBarColor() {
        // Matches the colors setDefaultStatusBar applies: white on API 23 and up, white on API 21
        // and 22 only where dark icons are set, gray elsewhere. For example an isOppo ROM
        // reporting V3.0 gets white on API 22 but gray on API 21, because that check requires
        // LOLLIPOP_MR1.
        int statusBarColor = Color.GRAY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarColor = Color.WHITE;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && RomUtils.isFlyme()) {
                statusBarColor = Color.WHITE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && RomUtils.isOppo() && "V3.0".equals(RomUtils.getRomVersion())) {
                statusBarColor = Color.WHITE;
            }
        }
        return statusBarColor;
    }

    public static void setDefaultStatusBar(Activity activity) {
        /**
         * 设置系统状态栏样式
         * MIUI
         * Flyme
         * oppo L、6.0
         * 5.0-
         */
        Logger2.verbose("--设置默认色");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.verbose("--6.0及以上");
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.WHITE);
            // A white bar needs dark icons: the two vendor setters are tried first, and only when
            // both fail is the light-status-bar flag ORed into the existing flags, so other
            // visibility flags are kept.
            if (setMiuiStatusBarDarkMode(activity, true)) {
                Logger2.verbose("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, true)) {
                Logger2.verbose("--Flyme");
            } else {
                int oldSystemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
                activity.getWindow().getDecorView().setSystemUiVisibility(oldSystemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 修改原有的状态
            }
            // White navigation bar with dark buttons; setNavigationBarColor only acts on API 26
            // and up.
            setNavigationBarColor(activity, true, Color.WHITE);
        } else
            //android-5.0 设置状态栏 oppo、 FLYME 状态栏不开放；
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger2.verbose("--5.0");
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.GRAY);
                // On API 21 and 22 the bar turns from gray to white only on the ROMs that get a
                // dark-icon call here; elsewhere icons stay light on a gray bar.
                if (RomUtils.isOppo()) {
                    setOppoStatusBarDarkMode(activity, true);
                    activity.getWindow().setStatusBarColor(Color.WHITE);
                }
                if (RomUtils.isFlyme()) {
                    DarkModeUtils.setDarkModeCompat(activity, true);
                    activity.getWindow().setStatusBarColor(Color.WHITE);
                }
            } else {
                Logger2.verbose("--5.0以下");

            }

    }


    /**
     * 适配android 8的底部导航条颜色
     */
    public static void setNavigationBarColor(Activity activity, boolean lightNavBar, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches OR into the existing flags, so neither clears
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR once set; false adds
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY instead.
            activity.getWindow().setNavigationBarColor(color);
            int oldSystemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (lightNavBar) {
                activity.getWindow().getDecorView().setSystemUiVisibility(oldSystemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);// 修改原有的导航栏的深色
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(oldSystemUiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * 修改MIUI的状态栏文字颜色
     */
    private static boolean setMiuiStatusBarDarkMode(Activity activity,
                                                    boolean darkmode) {
        // Above API 23 this setter always reports failure, so callers move on to the next setter
        // or the standard flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return false;
        }
        // On exactly API 23 a build.prop code_time value at or above 1499904000 also reports
        // failure; an absent value skips this check.
        String version = getBuildProp("ro.miui.version.code_time");
        if (!TextUtils.isEmpty(version)) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                if (Long.parseLong(version) >= (1499904000L)) {
                    return false;
                }
            }
        }
        // Reflection loads a ROM-specific LayoutParams class, reads its static dark-mode flag, and
        // calls setExtraFlags(value, mask) on the window: passing the flag sets it, passing 0 with
        // the same mask clears it.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams
                    .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",
                    int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag
                    : 0, darkModeFlag);

        } catch (Exception e) {
            // Any reflection failure returns false so the caller falls back to the next approach.
            return false;
        }
        return true;
    }


    /**
     * 修改FLYME 状态栏文字颜色
     */
    private static boolean setFlymeStatusBarDarkMode(Activity activity,
                                                     boolean darkMode) {
        boolean result = false;
        if (activity != null) {
            try {
                // Edits a private int field of the window's LayoutParams: the static bit is ORed
                // in for dark icons or masked out for light ones, and setAttributes pushes the
                // changed params back to the window.
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        // DarkModeUtils.setDarkModeCompat runs only after the reflection above succeeded.
        if (result) {
            DarkModeUtils.setDarkModeCompat(activity, darkMode);
        }
        return result;
    }


    //修改oppo 状态栏文字颜色
    public static boolean setOppoStatusBarDarkMode(Activity activity, boolean darkMode) {
        // Only an isOppo ROM with version V3.0 on API 22 is handled; every other case logs and
        // returns false without touching the window.
        if (!RomUtils.isOppo()) {
            Logger2.info("not oppo");
            return false;
        } else {
            Logger2.info("rom is oppo");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.info(">=M");
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if ("V3.0".equals(RomUtils.getRomVersion())) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The light-status-bar bit is set or cleared on a copy of the current flags, so
                // all other flags keep their values.
                int oldSystemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
                if (darkMode) {
                    oldSystemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    oldSystemUiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(oldSystemUiFlags);// 修改原有的状态栏的深色
                return true;
            } else {
                Logger2.info("!=V3.0");
            }
        } else {
            Logger2.info("<=L");
        }
        return false;
    }


    /**
     * 适配Android 6.0 以上及MIUI
     *
     * @param themeTint ：
     *                  true 自动根据状态栏颜色选择主题模式（默认支持 MIUI , FLYME）
     *                  false 不会自动根据状态栏颜色选择主题模式,匹配状态栏颜色，改变系统状态栏字体颜色
     * @param darkMode  ： true 将系统状态栏的字体改成黑色
     *                  false 将系统状态栏的字体改成白色
     * @param color     ：将系统状态栏 改成该颜色
     */
    public static void setStatusBarStyle(Activity activity, boolean themeTint, boolean darkMode, int color) {
        Logger2.verbose("--设置默认色");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.verbose("--6.0及以上");
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With themeTint the color is not set here: if neither vendor setter succeeds,
            // setThemeStatusBar makes the bar transparent, and if one does, the bar keeps its
            // current color.
            if (!themeTint) {
                activity.getWindow().setStatusBarColor(color);
            }
            if (setMiuiStatusBarDarkMode(activity, darkMode)) {
                Logger2.verbose("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, darkMode)) {
                Logger2.verbose("--Flyme");
            } else {
                if (themeTint) {
                    setThemeStatusBar(activity, darkMode);
                } else {
                    // Unlike setDefaultStatusBar, these calls replace the whole visibility value
                    // with a single flag instead of ORing, so flags set earlier are dropped.
                    if (darkMode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 修改原有的状态栏的深色
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            }
        } else {
            //android-5.0 设置状态栏 oppo、 FLYME 状态栏不开放；
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger2.verbose("--5.0");
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                if (!themeTint) {
                    // On API 21 and 22 the passed color is used only on isOppo or isFlyme ROMs;
                    // any other ROM gets gray whatever color was passed.
                    if (RomUtils.isOppo()) {
                        setOppoStatusBarDarkMode(activity, darkMode);
                        activity.getWindow().setStatusBarColor(color);
                    } else if (RomUtils.isFlyme()) {
                        DarkModeUtils.setDarkModeCompat(activity, darkMode);
                        activity.getWindow().setStatusBarColor(color);
                    } else {
                        activity.getWindow().setStatusBarColor(Color.GRAY);
                    }
                } else {
                    setThemeStatusBar(activity, darkMode);
                }

            } else {
                Logger2.verbose("--5.0以下");

            }
        }

    }

    /**
     * 自定义状态栏和底部虚拟按钮
     *
     * @param statusDarkMode     true dark
     */
    public static void setSystemUiStyle(Activity activity, int statusColor, boolean statusDarkMode, int navigationBarColor, boolean navigationLight) {
        Logger2.verbose("--设置系统UI样式");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger2.verbose("--6.0及以上");
            // Layout flags follow the colors: a transparent status color keeps LAYOUT_STABLE with
            // LAYOUT_FULLSCREEN, any other keeps only LAYOUT_FULLSCREEN, and on API 26 and up a
            // transparent navigation color adds LAYOUT_HIDE_NAVIGATION.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (statusColor != Color.TRANSPARENT) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationBarColor == Color.TRANSPARENT) {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            // A translucent status bar ignores the color given to setStatusBarColor, so that flag
            // is cleared first.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 清除透明状态栏
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);

            //设置状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.getWindow().setNavigationBarColor(navigationBarColor);
            }


            if (setMiuiStatusBarDarkMode(activity, statusDarkMode)) {
                Logger2.verbose("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, statusDarkMode)) {
                Logger2.verbose("--Flyme");
            } else {
                // Light flags are ORed into the local visibility value and the whole value is set
                // again. Example on API 26 with both colors transparent and both light options
                // true: LAYOUT_STABLE, LAYOUT_FULLSCREEN, LAYOUT_HIDE_NAVIGATION, LIGHT_STATUS_BAR
                // and LIGHT_NAVIGATION_BAR. When a vendor setter succeeds, navigationLight is not
                // applied.
                if (statusDarkMode) {
                    visibility |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 修改原有的状态栏的深色
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationLight) {
                    visibility |= (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);// 修改原有的导航栏的深色
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
            }
        }
        //android-5.0 设置状态栏 oppo、 FLYME 状态栏不开放；
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger2.verbose("--5.0");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 清除透明状态栏
            // Color.TRANSPARENT is 0, so this is the same transparency test as above; a
            // transparent color gives a full-screen layout with a transparent bar, any other color
            // gives gray and the passed color is not used.
            if (statusColor == 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.GRAY);
            }

            // Both dark-mode calls run on every ROM here; setOppoStatusBarDarkMode has no effect
            // unless the ROM is isOppo with V3.0 on API 22.
            setOppoStatusBarDarkMode(activity, statusDarkMode);
            DarkModeUtils.setDarkModeCompat(activity, statusDarkMode);
        } else {
            Logger2.verbose("--5.0以下");
        }
    }


    /**
     * 匹配系统主题
     */
    public static void setThemeStatusBar(Activity activity, boolean darkMode) {
        Logger2.verbose("--设置主题色");

        //android_6.0 设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Logger2.verbose("--6.0及以上");
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 清除透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content is laid out behind a transparent status bar so the layout background shows
            // through it.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (setMiuiStatusBarDarkMode(activity, darkMode)) {
                Logger2.verbose("--MIUI");
            } else if (setFlymeStatusBarDarkMode(activity, darkMode)) {
                Logger2.verbose("--Flyme");
            } else {
                // The flags read here already include the two layout flags just set; dark mode ORs
                // in the light-status-bar flag, otherwise IMMERSIVE_STICKY.
                int oldSystemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
                if (darkMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            oldSystemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 修改原有的状态栏的深色
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            oldSystemUiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }

        } else {
            //android-5.0 设置状态栏 oppo、 FLYME 状态栏不开放；
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger2.verbose("--5.0");
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

                // On API 21 and 22 only isOppo and isFlyme ROMs get an icon change; others keep
                // light icons on the transparent bar.
                if (RomUtils.isOppo()) {
                    setOppoStatusBarDarkMode(activity, darkMode);
                }
                if (RomUtils.isFlyme()) {
                    DarkModeUtils.setDarkModeCompat(activity, darkMode);
                }
            } else {
                Logger2.verbose("--5.0以下");
            }
        }

    }

}
