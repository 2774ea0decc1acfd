/*
 * Singleton that connects the BLE SIM using a saved name and PIN, and mirrors the SDK's connection
 * callbacks into static state. That state is the sim handle, which BleService closes through
 * getSim, and the connected flag, whose changes are announced as a ConnectionStateEvent on the
 * default EventBus.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrevia.sim.sdk.ValreviaSim;
import com.valrevia.sim.sdk.ValreviaSimCallback;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.DebugLog;
import de.greenrobot.event.EventBus;

public class BleSimManager implements ValreviaSimCallback {

    private static ValreviaSim sim;

    public static ValreviaSim getSim() {
        return sim;
    }

    /**
     * 是否连接
     *
     */
    public static boolean connected;

    private BleSimManager(Context context) {
        this.context = context;
    }

    /**
     * 连接
     */
    public void connectSim() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nz_ble_sim", Context.MODE_PRIVATE);
        String bleName = sharedPreferences.getString("bleName", "");
        String blePin = sharedPreferences.getString("blePin", "");
        // Both the name and the PIN must be exactly six characters; a missing or wrong-length
        // value returns before the sim is initialized.
        if (bleName==null||bleName.length()!=6||blePin==null||blePin.length()!=6)
            return;

        sim = ValreviaSim.initialize(context, this);
        if (sim != null) {
            // Each successful call replaces the static handle; the device name is the saved name
            // after a BLESIM prefix, e.g. 123456 becomes BLESIM123456.
            sim.connect("BLESIM"+bleName, blePin);
        }
    }


    @Override
    public void onMsgBack(String packageName, String appName) {
    }

    @Deprecated
    @Override
    public void onMsgWrite(int status) {
    }

    @Deprecated
    @Override
    public void onMsgBack(byte[] result) {
    }

    @Override
    public void onConnectionStateChange(int result) {
        DebugLog.logIfNotEmpty("mtcle", "连接状态"+result);
        // Only state 16 counts as connected; every other code clears the flag.
        if (16==result){ connected = true; }else { connected = false; }
        EventBus.getDefault().post(new ConnectionStateEvent(result));
    }

    private static BleSimManager instance;
    private Context context;

    /**
     * Synchronized so racing first calls create one instance; only the first call's context is
     * kept and later ones are ignored.
     */
    public synchronized static BleSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleSimManager(context);
        }
        return instance;
    }
}
