/*
 * Static settings and helpers for the SDK. It holds the BLE UUIDs and the packet sizes that
 * PacketSplitter and PacketUnpacker share. It also provides the package lookups LoginSimActivity
 * uses and a key derivation built on BleUtil.hexToBytes.
 */
package com.valrevia.sim.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valrevia.sim.sdk.ble.BleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SimConfig {
    public static final UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID rxCharUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID txCharUuid = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static UUID genericAccessUuid = UUID.fromString("00001800-0000-1000-8000-00805F9B34FB");
    private static UUID deviceNameUuid = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    /**
     * Whole packet size including the header byte, while payloadSize is the data part. Framing
     * relies on packetLength being payloadSize + 1, and both fields are public and mutable, so
     * they must change together.
     */
    public static int packetLength = 101;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Lists the installed packages visible to this app and checks for an exact name match. On
     * Android 11 and later, package visibility rules can hide packages, so a hidden package reads
     * as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        int i = 0;
        PackageManager packageManager = context.getPackageManager();
        List installedPackages = packageManager.getInstalledPackages(0);
        List packageNames = new ArrayList();
        if (installedPackages != null) {
            while (i < installedPackages.size()) {
                packageNames.add(((PackageInfo) installedPackages.get(i)).packageName);
                i++;
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Drops the first 10 characters of dataString, appends keyString, and decodes the result as
     * hex. The first 4 bytes go to offsets 0, 4 and 8, and bytes 12–15 stay 0. Example: a seed
     * starting 11 22 33 44 gives 11223344 repeated three times, then four zero bytes. Needs at
     * least 10 characters in dataString and 4 decoded bytes.
     */
    public static byte[] deriveKey(String dataString, String keyString) {
        byte[] seed = BleUtil.hexToBytes(new StringBuilder(String.valueOf(dataString.substring(10))).append(keyString).toString());
        byte[] key = new byte[16];
        System.arraycopy(seed, 0, key, 0, 4);
        System.arraycopy(seed, 0, key, 4, 4);
        System.arraycopy(seed, 0, key, 8, 4);
        return key;
    }

    /**
     * Returns the application label as PackageManager resolves it from the app's own
     * ApplicationInfo.
     */
    public static String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(packageManager).toString();
    }

    public static int payloadSize = 100;
}
