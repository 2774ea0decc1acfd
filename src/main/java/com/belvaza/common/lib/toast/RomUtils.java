/*
 * Detects the Flyme and MIUI system builds and passes toasts on to ToastHelper. Flyme is found
 * from the build display id read with the getprop command, and MIUI from keys in the system
 * build.prop file.
 */
package com.belvaza.common.lib.toast;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 系统ROM的相关
 * 
 */
public class RomUtils {

    private static final String MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE = "ro.miui.internal.storage";

    public static boolean isFlyme() {
        final String display = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(display)) {
            return false;
        }
        // The lowercase check catches "Flyme" in any letter case.
        return display.contains("flyme") || display.toLowerCase().contains("flyme");
    }

    public static String getSystemProperty(final String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs getprop in a child process and keeps only the first output line; no output
            // gives null, and so does an IOException.
            final java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (final IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                }
            }
        }
        return line;
    }

    public static boolean isMiui() {
        try {
            final Properties prop = new Properties();
            // build.prop is read from the system root directory; any read or parse failure counts
            // as not MIUI.
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // Any one of the three MIUI keys being present is enough to return true.
            if (prop.getProperty(MIUI_VERSION_CODE, null) == null && prop.getProperty(MIUI_VERSION_NAME, null) == null
                    && prop.getProperty(MIUI_STORAGE, null) == null) {
                return false;
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        // A null context returns without showing anything.
        if (context == null) {
            return;
        }
        ToastHelper.showText(context, msg);
    }

}
