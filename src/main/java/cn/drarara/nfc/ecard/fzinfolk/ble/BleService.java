/*
 * Runs Bluetooth tasks chosen by the int extra "task_action", one intent at a time on the
 * IntentService worker thread. Task 0 checks that the adapter is on and asks to enable it if not.
 * Task 1 does the same and then has the BleSimManager singleton connect. Task 100 closes the
 * shared sim handle. Both Bluetooth tasks first pass isBluetoothReady, which shows a toast and
 * stops the task when BLE, its manager or its adapter is unavailable.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.DebugLog;

public class BleService extends IntentService {
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Checks the BLE feature, caches the BluetoothManager on first success and reads the adapter
     * again on every call, so bluetoothAdapter is non-null whenever this returns true.
     */
    @SuppressLint("NewApi")
    private boolean isBluetoothReady() {
        if (! getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Toast.makeText(this, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "不支持低功耗蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public BleService() {
        super("BleService");
    }

    @Override
    public void onDestroy() {
        Log.e("BleService", "BleService onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Defaults to 100, so an intent without this extra disconnects; values other than 0, 1 and
        // 100 match no case and do nothing.
        int task = intent.getIntExtra("task_action", 100);
        Log.e("BleService", "receive task" + task);
        switch (task) {
            case 0: // 检测蓝牙打开状态
                if (isBluetoothReady()) {
                    if (bluetoothAdapter.isEnabled()) {
                        Log.e("BleService", "Bluetooth is enable.");
                    } else {
                        Log.e("BleService", "Bluetooth is disable.");
                        bluetoothAdapter.enable();
                        Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 1: // 建立蓝牙连接
                if (isBluetoothReady()) {
                    if (bluetoothAdapter.isEnabled()) {
                        Log.e("BleService", "Bluetooth is enable.");
                        BleSimManager.getInstance(getApplicationContext()).connectSim();
                    } else {
                        Log.e("BleService", "Bluetooth is disable.");
                        // When the adapter was off no connection is attempted here; another task 1
                        // must be sent once the radio is on.
                        bluetoothAdapter.enable();
                        Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_LONG).show();
                    }
                } else {
                    DebugLog.logDebug("-------isBle()------" + isBluetoothReady());

                }
                break;
            case 100: // default 断开蓝牙
                // getSim() stays null until connectSim has run with a valid name and PIN and the
                // SDK returned a handle.
                if (BleSimManager.getSim() != null)
                    BleSimManager.getSim().close();
                break;
        }
    }
}
