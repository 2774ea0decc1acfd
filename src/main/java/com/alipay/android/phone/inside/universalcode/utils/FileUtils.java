/*
 * Writes and reads whole files as UTF-8 text. writeStringToFile puts the file in the rootPath
 * subfolder of the app's internal files directory, creating folders as needed and replacing
 * earlier contents. readFileToString takes any File and returns its bytes decoded as one string.
 * Both log and swallow failures and report them as false or null.
 */
package com.alipay.android.phone.inside.universalcode.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    private final static String logTag = "FileUtils";

    /**
     * Returns false at once for an empty name. Any failure while building the path, creating the
     * file or writing is logged and also yields false.
     */
    public static boolean writeStringToFile(String fileName, String rootPath, String textToWrite) {
        FileOutputStream os = null;
        Context context = LauncherApplication.a();
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        try {

            String filePath = context.getFilesDir().getAbsolutePath() + File.separator + rootPath + File.separator;

            File file = new File(filePath, fileName);
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            // The stream is opened without append mode, so it truncates the file and the file
            // holds only textToWrite afterwards.
            os = new FileOutputStream(file);
            os.write(textToWrite.getBytes("UTF-8"));
            // Closing here means true is returned only after the stream is closed. The finally
            // block covers the paths that fail before this line.
            os.close();
            return true;
        } catch (Throwable e) {
            LoggerFactory.f().d(logTag, "写异常");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LoggerFactory.f().d(logTag, "os关闭失败");
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a null or missing file, and also when reading or decoding throws.
     */
    public static String readFileToString(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        String data = null;
        try {
            // The buffer is sized from file.length() cast to int, so the whole file is meant to
            // land in one array.
            byte[] whole = new byte[Long.valueOf(file.length()).intValue()];
            in = new FileInputStream(file);
            in.read(whole);
            data = new String(whole, "UTF-8");
        } catch (Throwable e) {
            LoggerFactory.f().d(logTag, "读异常");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LoggerFactory.f().d(logTag, "os关闭失败");
                }
            }
        }
        return data;
    }
}
