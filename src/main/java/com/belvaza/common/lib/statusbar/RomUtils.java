/*
 * Identifies the vendor ROM by probing ROM-specific system properties through getprop in a fixed
 * order, caching the outcome in two static fields. isRom runs detection once and afterwards only
 * compares against the cached name. getRomName and getRomVersion start detection with an empty
 * argument when nothing is cached yet. The isXxx helpers wrap isRom with one constant each.
 */
package com.belvaza.common.lib.statusbar;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 识别设备的ROM厂商及版本
 */

public class RomUtils {
    private static final String TAG = "Rom";

    public static final String ROM_MIUI       = "MIUI";
    public static final String ROM_EMUI       = "EMUI";
    public static final String ROM_FLYME      = "FLYME";
    public static final String ROM_OPPO       = "OPPO";
    public static final String ROM_SMARTISAN  = "SMARTISAN";
    public static final String ROM_VIVO       = "VIVO";
    public static final String ROM_QIKU       = "QIKU";
    private static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";

    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
    /**
     * Both fields are filled together by the first isRom call and never reset, so detection runs
     * once per process.
     */
    private static String romName;
    private static String romVersion;

    public static boolean isRom(String romName){
        // Once a name is cached, every later call is a plain string comparison with no process
        // launches.
        if (RomUtils.romName != null) {
            return RomUtils.romName .equals(romName);
        }
        // Each probe assigns romVersion as a side effect; the first property with a non-empty
        // value wins, so a device answering several probes is classified by the earliest branch.
        if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_MIUI_VERSION))) {
            RomUtils.romName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_EMUI_VERSION))) {
            RomUtils.romName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_OPPO_VERSION))) {
            RomUtils.romName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_VIVO_VERSION))) {
            RomUtils.romName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty(PROP_SMARTISAN_VERSION))) {
            RomUtils.romName = ROM_SMARTISAN;
        } else {
            // When no property answers, Build.DISPLAY is searched case-insensitively for the
            // ROM_FLYME text and is kept as the version.
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains(ROM_FLYME)) {
                RomUtils.romName = ROM_FLYME;
            } else {
                romVersion = "unknown";
                // Otherwise the version is the literal unknown and the name is the upper-cased
                // manufacturer; this is the only branch that can cache a value like ROM_QIKU or
                // 360.
                RomUtils.romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return RomUtils.romName .equals(romName);
    }

    public static String getRomName(){
        if(romName == null){
            isRom("");
        }
        return romName;
    }


    /**
     * 通过getprop读取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop command and returns the first line of its output, which is null
            // when the command prints nothing; callers test it with TextUtils.isEmpty, which
            // treats null and empty alike.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + propName, ex);
            // An I/O failure is logged and reported as null, which callers also treat as absent.
            return null;
        }finally {
            if(input != null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static String getRomVersion(){
        if(romVersion == null){
            isRom("");
        }
        return romVersion;
    }

    /**
     * 奇酷、360
     */
    public static boolean isQiku() {
        // Checks two names because neither comes from the property probes; both can only be cached
        // by the manufacturer fallback.
        return isRom(ROM_QIKU)||isRom("360");
    }

    /**
     * 华为
     */
    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }

    /**
     * 魅族
     */
    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    /**
     * 小米
     */
    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }

    /**
     * OPPO
     */
    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    /**
     * 锤子
     */
    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    /**
     * VIVO
     */
    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }
}
