/*
 * Bluetooth helpers in two layers. Static methods check BLE support and adapter state, launch the
 * pairing screen and turn the radio on. Instances wrap an ISharkeyFunc to open and close a
 * secure-element channel and exchange APDU commands as hex strings. The static manager and adapter
 * fields are shared by all static checks: each check fetches the manager once and then refreshes
 * the adapter. A typical exchange is openSEChannel, then one or more transceiveAPDU calls, then
 * closeSEChannel.
 */
package com.drarara.mobile.ncp.ble.watchdata.util;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.drarara.mobile.ncp.ble.watchdata.PairActivity;
import com.drarara.mobile.ncp.ble.watchdata.base.FZBaseBLEActivity;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.garbebex.sharkey.sdk.ISharkeyFunc;
import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;

import java.util.List;

/**
 * 蓝牙工具类
 *
 */
public class BluetoothUtil {

    private ISharkeyFunc sharkeyFunc;
    /**
     * Cached on the first successful lookup and reused afterwards, whatever Context later calls
     * pass.
     */
    private static BluetoothManager bluetoothManager;
    /**
     * Reassigned by isBle, isBlueToothEnable and openBlueTooth on every call that gets past the
     * manager lookup.
     */
    private static BluetoothAdapter bluetoothAdapter;

    public BluetoothUtil(ISharkeyFunc sharkeyFunc) {
        this.sharkeyFunc = sharkeyFunc;
    }

    /**
     * 蓝牙权限检测
     */
    public static boolean CheckBlueTooth(Context context) {
        // isBle must run first, because it assigns the bluetoothAdapter that the enabled check
        // reads next. When isBle fails it has already shown its own toast, and the else branch
        // adds a second one.
        if (BluetoothUtil.isBle(context)) {
            if (bluetoothAdapter.isEnabled()) {
                Log.e(context.getClass().getSimpleName(), "Bluetooth is enable."); // 支持蓝牙并且已打开
                return true;
            } else {
                Log.e(context.getClass().getSimpleName(), "Bluetooth is disable."); // 蓝牙没有打开
                Toast.makeText(context, "请打开蓝牙", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(context, "您的手机不支持蓝牙BLE，请更换手机后重试！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Registers the given Application as the provider FZBaseBLEActivity reads; the anonymous
     * provider returns it on every call.
     */
    public static void InitApplication4Ble(final Application application) {
        FZBaseBLEActivity.setApplicationListener(new FZBaseBLEActivity.ApplicationProvider() {
            @Override
            public Application getApplication() {
                return application;
            }
        });
    }

    /**
     * The five strings are stored as extras in argument order under fixed keys. The receiving
     * activity sees only the key names, so callers must keep this argument order.
     */
    public static void StartBleActivity(Context context, String proj, String mobilephone, String custid, String sessionid,String schoolName) {
        Intent intent = new Intent(context, PairActivity.class);

        intent.putExtra("KEY_PARAM_CUSTOMERCODE", proj);
        intent.putExtra("KEY_PARAM_UNITCODE", mobilephone);
        intent.putExtra("KEY_PARAM_MOBILE", custid);
        intent.putExtra("KEY_PARAM_USERID", sessionid);
        intent.putExtra("KEY_PARAM_SCHOOLNAME", schoolName);

        context.startActivity(intent);
    }

    /**
     * Puts the same extras as StartBleActivity; the result comes back to the calling activity's
     * onActivityResult under requestCode.
     */
    public static void StartBleActivityForResult(Activity context, String proj, String mobilephone, String custid, String sessionid,String schoolName,int requestCode) {

        Intent intent = new Intent(context, PairActivity.class);

        intent.putExtra("KEY_PARAM_CUSTOMERCODE", proj);
        intent.putExtra("KEY_PARAM_UNITCODE", mobilephone);
        intent.putExtra("KEY_PARAM_MOBILE", custid);
        intent.putExtra("KEY_PARAM_USERID", sessionid);
        intent.putExtra("KEY_PARAM_SCHOOLNAME", schoolName);

        context.startActivityForResult(intent,requestCode);

    }

    /**
     * Returns a new wrapper on each call; nothing is cached.
     */
    public static BluetoothUtil getInstants(ISharkeyFunc sharkeyFunc) {
        return new BluetoothUtil(sharkeyFunc);
    }

    /**
     * 判断手机是否支持BLE功能
     */
    public static boolean isBle(Context context) {

        // Each failure path shows a short toast and returns false. True means the feature flag,
        // the manager and an adapter were all found.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Toast.makeText(context, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(context,  "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 判断蓝牙是否已经打开
     */
    public static boolean isBlueToothEnable(Context context) {
        // Does the same lookups as isBle but without toasts, so it can be polled quietly. False
        // covers both missing BLE support and a disabled adapter.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.isEnabled();

    }

    /**
     * 打开蓝牙
     */
    public static void openBlueTooth(Context context) {

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Toast.makeText(context, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(context, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        // enable() only starts the switch-on; the adapter may still be off when this method
        // returns.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        } else {
            DebugUtil2.logDebug("BluetoothUtil", "蓝牙已经打开了");
        }
    }


    /**
     * Returns 0 when the SDK result code is 0 and -1 otherwise. Unlike closeSEChannel, exceptions
     * from the SDK are not caught here and reach the caller.
     */
    public int openSEChannel() {
        if (sharkeyFunc.apdu().openChannel().getRes() == 0) {
            Log.d("BluetoothUtil", "open channel success");
            return 0;
        } else {
            Log.e("BluetoothUtil", "open channel fail");
            return -1;
        }
    }

    /**
     * Any exception is caught and reported as -1, so this can run in a finally block without
     * replacing the caller's own result.
     */
    public int closeSEChannel() {

        try {
            if (sharkeyFunc.apdu().closeChannel().getRes() == 0) {
                Log.d("BluetoothUtil", "close channel success");
                return 0;
            } else {
                Log.e("BluetoothUtil", "close channel fail");
                return -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Converts the hex text to bytes and delegates; the byte overload converts back to hex because
     * the SDK call takes a string.
     */
    public byte[] transceiveAPDU(String apdu) {
        byte[] bB = HexUtil.hexToBytes(apdu);
        return transceiveAPDU(bB);
    }

    /**
     * 发送APDU指令，返回第一条响应的字节
     */
    public byte[] transceiveAPDU(byte[] command) {

        byte[] responBytes;

        if (command == null) {
            Log.e("transceiveAPDU", "byte command is null");
            return null;
        }

        // Only the first response string is returned, and any further entries are ignored. A
        // nonzero result code, a null list or an empty list all give null.
        ApduRes apduRes = sharkeyFunc.apdu().sendAndReceiveApdu(HexUtil.bytesToHex(command));
        if (apduRes.getRes() == 0) {
            List<String> apduResps = apduRes.getApduResps();
            if (apduResps == null || apduResps.size() <= 0) {
                Log.e("BluetoothUtil", "receive null apdu resp");
                return null;
            } else {
                String apduResp = apduResps.get(0);
                Log.i("scanFuncDemo", "send apdu success,receive apdu resp:" + apduResp);
                responBytes = HexUtil.hexToBytes(apduResp);
                return responBytes;
            }

        } else {
            Log.e("BluetoothUtil", "send apdu fail");
            return null;
        }
    }
}
